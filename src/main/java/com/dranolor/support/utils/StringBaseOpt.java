/*
 * String helpers: a blank test, zero padding, and the next value of a code whose trailing digits
 * act as a counter.
 */
package com.dranolor.support.utils;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串基本操作
 */
public class StringBaseOpt {

	/**
	 * null 或只有空白字符时为 true
	 */
	public static boolean isNvl(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 左边补 0 到 len 长，不截断；如 ("7",4) 得 "0007"
	 */
	public static String fillZeroForString(String str, int len) {
		// leftPad leaves strings already len long or longer untouched, and gives null for a null
		// str.
		return StringUtils.leftPad(str, len, '0');
	}

	/**
	 * 下一个编码：末尾的数字加一并保持位数，如 "0041" 得 "0042"，"A09" 得 "A10"，"99" 得 "100"
	 */
	public static String nextCode(String code) {
		int p = code.length();
		// p moves left past trailing digits. For "A09", p stops at 1, digits is "09", 9 + 1 = 10
		// is padded to width 2 to give "10", and the result is "A10".
		while (p > 0 && Character.isDigit(code.charAt(p - 1)))
			p--;
		String digits = code.substring(p);
		// With no trailing digits, "1" is padded to width 0 and so appended unchanged: "AB" gives
		// "AB1". BigInteger keeps long digit runs from overflowing.
		String num = digits.length() == 0 ? "1"
				: new BigInteger(digits).add(BigInteger.ONE).toString();
		return code.substring(0, p) + fillZeroForString(num, digits.length());
	}
}
