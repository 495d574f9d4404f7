package com.dranolor.support.utils;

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
			if (values.length == 0)
				return null;
			StringBuilder sb = new StringBuilder(String.valueOf(values[0]));
			for (int i = 1; i < values.length; i++)
				sb.append(',').append(values[i]);
			return sb.toString();
		}
		return value == null ? null : value.toString();
	}
}
