package com.lc.ibps.base.db.mybatis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Runs raw SQL on the DataSource, in the current Spring transaction.
 */
@Component
public class MybatisTemplateProvider {
	private static final Pattern PARAM = Pattern.compile("#\\{p(\\d+)\\}");

	@Resource
	private DataSource dataSource;

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/** Each SQL in map order: once without parameters for a null or empty list, else batched over the positional rows. */
	public void execute(Map<String, List<Object[]>> sqls) {
		for (Map.Entry<String, List<Object[]>> e : sqls.entrySet()) {
			if (e.getValue() == null || e.getValue().isEmpty()) {
				jdbc().update(e.getKey());
			} else {
				jdbc().batchUpdate(e.getKey(), e.getValue());
			}
		}
	}

	/** DML whose placeholders #{p<i>} take params[i]. */
	public void execute(String sql, Object... params) {
		List<Object> args = new ArrayList<Object>();
		jdbc().update(toJdbc(sql, params, args), args.toArray());
	}

	/** Rows of a select whose placeholders #{p<i>} take params[i], as maps with lower-case column keys. */
	public List<Map<String, Object>> query(String sql, Object... params) {
		List<Object> args = new ArrayList<Object>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : jdbc().queryForList(toJdbc(sql, params, args), args.toArray())) {
			Map<String, Object> lower = new LinkedHashMap<String, Object>();
			row.forEach((k, v) -> lower.put(k.toLowerCase(), v));
			rows.add(lower);
		}
		return rows;
	}

	/** The SQL with each #{p<i>} turned into ?, its value params[i] added to args. */
	private static String toJdbc(String sql, Object[] params, List<Object> args) {
		Matcher m = PARAM.matcher(sql);
		StringBuffer jdbcSql = new StringBuffer();
		while (m.find()) {
			args.add(params[Integer.parseInt(m.group(1))]);
			m.appendReplacement(jdbcSql, "?");
		}
		m.appendTail(jdbcSql);
		return jdbcSql.toString();
	}
}
