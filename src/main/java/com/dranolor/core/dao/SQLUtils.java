/*
 * Cuts a trailing order by clause off a query string; the keyword pair is matched without regard
 * to case and across any run of whitespace.
 */
package com.dranolor.core.dao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SQLUtils {
	private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 去掉语句末尾的 order by 子句；子查询括号内的 order by 不动
	 */
	public static String removeOrderBy(String sql) {
		Matcher m = ORDER_BY.matcher(sql);
		int pos = -1;
		// Only the start of the last match is kept, because an earlier order by can only belong to
		// a subquery.
		while (m.find())
			pos = m.start();
		if (pos < 0)
			return sql;
		String tail = sql.substring(pos);
		// Unbalanced parentheses in the tail show the match sits inside a subquery. For example,
		// "from A where x in (select y from B order by y)" leaves the tail "order by y)", which
		// has 0 "(" and 1 ")", so the query is returned unchanged.
		if (StringUtils.countMatches(tail, "(") != StringUtils.countMatches(tail, ")"))
			return sql;
		return sql.substring(0, pos);
	}
}
