package com.lc.ibps.components.querybuilder;

import com.itfsw.query.builder.AbstractQueryBuilderFactory;
import com.itfsw.query.builder.support.filter.DatetimeConvertFilter;
import com.lc.ibps.components.querybuilder.support.builder.ScriptBuilder;

/** Builders that compile jQuery-QueryBuilder rules into script conditions (see ScriptBuilder). */
public class ScriptBuilderFactory extends AbstractQueryBuilderFactory {

	public ScriptBuilderFactory() {
		// dates stay the text of the rule; the library's validation and number conversion apply
		filters.removeIf(f -> f instanceof DatetimeConvertFilter);
		groupParser = ScriptBuilder::parseGroup;
	}

	@Override
	public ScriptBuilder builder() {
		return new ScriptBuilder(groupParser, filters);
	}
}
