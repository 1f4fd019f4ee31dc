/*
 * Turns a JSON rule group into a Groovy boolean expression. build reads the business-object code
 * from expand and checks for an empty rule list. Otherwise it hands the JSON to the library, with
 * parseGroup as group parser and this builder as rule parser. Rule texts are joined with || or &&
 * inside parentheses, and each rule becomes a null-safe read, a comparison and a quoted or numeric
 * literal. The bo field is the state shared between build and parse.
 */
package com.lc.ibps.components.querybuilder.support.builder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.itfsw.query.builder.support.builder.AbstractBuilder;
import com.itfsw.query.builder.support.filter.IRuleFilter;
import com.itfsw.query.builder.support.model.IGroup;
import com.itfsw.query.builder.support.model.IRule;
import com.itfsw.query.builder.support.model.JsonRule;
import com.itfsw.query.builder.support.model.enums.EnumBuilderType;
import com.itfsw.query.builder.support.parser.IGroupParser;
import com.itfsw.query.builder.support.parser.IRuleParser;
import com.itfsw.query.builder.support.parser.JsonRuleParser;
import com.lc.ibps.components.querybuilder.model.result.ScriptQueryResult;

/**
 * Compiles a jQuery-QueryBuilder rule group into a Groovy boolean expression. A field "f" is read
 * as {@code bo?.get('f')} when the expand map names the business object ("bo": its code, or a map
 * with the code as "key"), a field "a.b" as {@code a?.get('b')}, otherwise as script variable f: the
 * script runs with the business objects bound under their codes. Rules of type integer or double
 * compare as numbers, all others as text.
 */
public class ScriptBuilder extends AbstractBuilder implements IRuleParser {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Business-object code set by build(rulesJson, expand); when non-null, a field without a dot
	 * is read from this object.
	 */
	private String bo;

	public ScriptBuilder(IGroupParser groupParser, List<IRuleFilter> filters) {
		this(groupParser, new ArrayList<>(), filters);
	}

	/**
	 * The list is created in the public constructor because this cannot be referenced before
	 * super; this builder is then added to the same list object given to super.
	 */
	private ScriptBuilder(IGroupParser groupParser, List<IRuleParser> parsers, List<IRuleFilter> filters) {
		super(groupParser, parsers, filters);
		parsers.add(this);
	}

	public ScriptQueryResult build(String rulesJson, Map<String, Object> expand) throws Exception {
		Object b = expand == null ? null : expand.get("bo");
		// "bo" may be the code itself or a map holding it under "key". A null expand or a missing
		// entry leaves bo null, so fields become plain script variables. Any other non-String
		// value fails the cast.
		bo = (String) (b instanceof Map ? ((Map<?, ?>) b).get("key") : b);
		return build(rulesJson);
	}

	@Override
	public ScriptQueryResult build(String rulesJson) throws IOException {
		// A missing "rules" array also has size 0, so an absent list and an empty one both give
		// the empty query without calling the library parser.
		boolean empty = MAPPER.readTree(rulesJson).path("rules").size() == 0;
		return new ScriptQueryResult(empty ? "" : (String) parse(rulesJson), rulesJson);
	}

	@Override
	protected EnumBuilderType getBuilderType() {
		// the library's filters know SQL and MongoDB only; a script takes values as SQL does
		return EnumBuilderType.SQL;
	}

	public static Object parseGroup(IGroup group, JsonRuleParser parser) {
		// Any condition other than OR, compared case-insensitively and including null, joins with
		// &&; for example, AND over rules r1 and r2 gives "(r1 && r2)".
		StringJoiner joiner = new StringJoiner("OR".equalsIgnoreCase(group.getCondition()) ? " || " : " && ", "(", ")");
		for (JsonRule rule : group.getRules()) {
			joiner.add((String) parser.parse(rule));
		}
		// When not is set, the whole parenthesised group is negated, e.g. "!(r1 || r2)"; a null
		// not counts as false.
		return Boolean.TRUE.equals(group.getNot()) ? "!" + joiner : joiner.toString();
	}

	@Override
	public boolean canParse(IRule rule) {
		return true;
	}

	@Override
	public Object parse(IRule rule, JsonRuleParser parser) {
		// The field gets the bo prefix only when it has no dot and bo is set: with bo "order",
		// "amount" becomes order.amount, while "cust.name" stays as it is and reads
		// cust?.get('name').
		String[] path = (rule.getField().contains(".") || bo == null ? rule.getField() : bo + "." + rule.getField()).split("\\.");
		StringBuilder sb = new StringBuilder(path[0]);
		for (int i = 1; i < path.length; i++) {
			sb.append("?.get(").append(literal(path[i], false)).append(')');
		}
		String s = sb.append("?.toString()").toString();
		boolean num = "integer".equals(rule.getType()) || "double".equals(rule.getType());
		// Numbers: ?: first maps an empty string to null, then the text becomes BigDecimal; the
		// rule amount greater 5 gives ((order?.get('amount')?.toString() ?: null) as BigDecimal) >
		// 5.
		String x = num ? "((" + s + " ?: null) as BigDecimal)" : s;
		Object v = rule.getValue();
		switch (rule.getOperator()) {
		case "equal":
			return x + " == " + literal(v, num);
		case "not_equal":
			return x + " != " + literal(v, num);
		case "less":
			return x + " < " + literal(v, num);
		case "less_or_equal":
			return x + " <= " + literal(v, num);
		case "greater":
			return x + " > " + literal(v, num);
		case "greater_or_equal":
			return x + " >= " + literal(v, num);
		case "in":
			return in(x, v, num);
		case "not_in":
			return "!" + in(x, v, num);
		case "between":
			return between(x, v, num);
		case "not_between":
			return "!" + between(x, v, num);
		case "begins_with":
			// A missing value gives null through safe navigation, and null == true is false, so it
			// fails begins_with and passes not_begins_with; the other text operators work the same
			// way.
			return s + "?.startsWith(" + literal(v, false) + ") == true";
		case "not_begins_with":
			return s + "?.startsWith(" + literal(v, false) + ") != true";
		case "contains":
			return s + "?.contains(" + literal(v, false) + ") == true";
		case "not_contains":
			return s + "?.contains(" + literal(v, false) + ") != true";
		case "ends_with":
			return s + "?.endsWith(" + literal(v, false) + ") == true";
		case "not_ends_with":
			return s + "?.endsWith(" + literal(v, false) + ") != true";
		case "is_empty":
			// Null and the empty string both count as empty here, while is_null below matches only
			// null.
			return "(" + s + " ?: '') == ''";
		case "is_not_empty":
			return "(" + s + " ?: '') != ''";
		case "is_null":
			return s + " == null";
		case "is_not_null":
			return s + " != null";
		default:
			throw new IllegalArgumentException("Unknown rule operator: " + rule.getOperator());
		}
	}

	private static String in(String x, Object v, boolean num) {
		// For example, values a and b give ['a', 'b'].any { it == x }; values wraps a single value
		// into a one-element list.
		StringJoiner joiner = new StringJoiner(", ", "[", "].any { it == " + x + " }");
		for (Object o : values(v)) {
			joiner.add(literal(o, num));
		}
		return joiner.toString();
	}

	private static String between(String x, Object v, boolean num) {
		List<?> list = new ArrayList<>(values(v));
		// The first two values are inclusive bounds, and the parentheses let not_between's "!"
		// negate both comparisons; fewer than two values throws IndexOutOfBoundsException.
		return "(" + x + " >= " + literal(list.get(0), num) + " && " + x + " <= " + literal(list.get(1), num) + ")";
	}

	private static Collection<?> values(Object v) {
		return v instanceof Collection ? (Collection<?>) v : Collections.singletonList(v);
	}

	private static String literal(Object v, boolean num) {
		if (v == null) {
			return "null";
		}
		if (num) {
			// Numeric literals pass through BigDecimal, so "1e3" prints as 1000 and non-numeric
			// text throws NumberFormatException.
			return new BigDecimal(v.toString()).toPlainString();
		}
		// Backslashes are doubled before the quotes and line breaks are escaped, so the
		// backslashes those escapes add are not doubled again; for example, it's becomes 'it\'s'.
		return "'" + v.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
	}
}
