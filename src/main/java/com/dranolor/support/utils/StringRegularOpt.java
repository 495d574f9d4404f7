/*
 * Decides whether a flag string means true; only "1" is compared exactly, and a null argument
 * matches none of the equals calls.
 */
package com.dranolor.support.utils;

/**
 * 字符串规则判断
 */
public class StringRegularOpt {

	/**
	 * "T"、"Y"、"1"、"true"、"yes"（不分大小写）为真，其他值和 null 为假
	 */
	public static boolean isTrue(String str) {
		return "T".equalsIgnoreCase(str) || "Y".equalsIgnoreCase(str) || "1".equals(str)
				|| "true".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str);
	}
}
