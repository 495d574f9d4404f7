/*
 * Turns a form value, either a single object or a String array from a parameter map, into one
 * string.
 */
package com.dranolor.support.utils;

import org.apache.commons.lang.StringUtils;

/**
 * Web 表单值的转换
 */
public class HtmlFormUtils {

	/**
	 * 表单值转为一个字符串：String[]（如 request.getParameterMap() 中的值）用 "," 连接，空数组为 null
	 */
	public static String getParameterString(Object value) {
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			// {"a", "b"} gives "a,b". Values that are not arrays fall back to toString, and null
			// stays null.
			return values.length == 0 ? null : StringUtils.join(values, ',');
		}
		return value == null ? null : value.toString();
	}
}
