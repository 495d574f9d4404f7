/*
 * Helpers that turn Java values into SQL or HQL literal text and tidy loose input. Strings become
 * quoted literals with doubled single quotes, dates become Oracle TO_DATE calls, string arrays
 * become IN lists, and search text becomes a LIKE pattern. The converters map null, blank or
 * unparsable input to an empty string, zero or null instead of throwing. makeKeyValue derives the
 * next key and left-pads it with zeros.
 */
package com.dranolor.core.dao;

import com.dranolor.support.utils.DatetimeOpt;
import com.dranolor.support.utils.StringBaseOpt;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HQLUtils {
	/**
	 * 记录日志
	 */
	protected static Log logger = LogFactory.getLog(HQLUtils.class);

	/**
	 * Trims the value, then doubles each single quote; null gives the empty literal ''. Example:
	 * O'Neil becomes 'O''Neil'.
	 */
	public static String buildHqlStringForSQL(String value) {
		if (value == null)
			return "''";
		else
			return "'" + StringUtils.replace(value.trim(), "'", "''") + "'";
	}

	public static String buildHqlDateStringForOracle(Date value) {
		return "TO_DATE('" + DatetimeOpt.convertDateToString(value, "yyyy-MM-dd") + "','yyyy-MM-dd')";
	}

	public static String buildHqlDateTimeStringForOracle(Date value) {
		// The Java pattern HH is the 24-hour clock, which matches Oracle's hh24, so afternoon
		// times are kept.
		return "TO_DATE('" + DatetimeOpt.convertDateToString(value, "yyyy-MM-dd HH:mm:ss")
				+ "','yyyy-MM-dd hh24:mi:ss')";
	}

	public static String filterHtml(String str) {
		if(str == null)
			return "";
		String trimmed = str.trim();
		StringBuffer strBuffer = new StringBuffer(trimmed.length());
		for (int i = 0; i < trimmed.length(); i++) {
			char ch = trimmed.charAt(i);
			// Works in one pass, one char at a time, so text that is already escaped gets escaped
			// again. Example: "&lt;" becomes "&amp;lt;".
			if (ch == '<')
				strBuffer.append("&lt;");
			else if (ch == '>')
				strBuffer.append("&gt;");
			else if (ch == '"')
				strBuffer.append("&quot;");
			else if (ch == '&')
				strBuffer.append("&amp;");
			else
				strBuffer.append(ch);
		}
		return strBuffer.toString();
	}
	
	public static String trimString(String str) {
		return (str == null) ? "" : str.trim();
	}

	public static String object2String(Object o) {
		if (null == o)
			return "";
		return trimString(o.toString());
	}

	/**
	 * True for null, and for any object whose toString trims to empty, such as "  ".
	 */
	public static boolean isNvlForObject(Object o) {
		return (o == null || "".equals(object2String(o)));
	}

	/**
	 * Any parse failure, such as null, "12.5" or a number out of int range, yields 0, so it cannot
	 * be told apart from a real zero.
	 */
	public static int convertStrToInt(String strVal) {
		int nResult = 0;
		try {
			nResult = Integer.parseInt(strVal);
		} catch (Exception e) {
			nResult = 0;
		}
		return nResult;
	}

	public static long convertStrToLong(String strVal) {
		long nResult = 0;
		try {
			nResult = Long.parseLong(strVal);
		} catch (Exception e) {
			nResult = 0;
		}
		return nResult;
	}

	/**
	 * The text is trimmed before parsing, so " 42 " gives 42, while "abc" gives null.
	 */
	public static Long convertObject2Long(Object o) {
		if (isNvlForObject(o))
			return null;
		Long dResult = null;
		try {
			dResult = Long.valueOf(object2String(o));
		} catch (Exception e) {
			dResult = null;
		}
		return dResult;
	}

	public static Double convertObject2Double(Object o) {
		if (isNvlForObject(o))
			return null;
		Double dResult = null;
		try {
			dResult = Double.valueOf(object2String(o));
		} catch (Exception e) {
			dResult = null;
		}
		return dResult;
	}

	/**
	 * 将字符串转化成 sql中的 字符串列表 ('abc','edg')
	 */
	public static String convertStringsByQuote(String[] strings) {
		StringBuffer sb = new StringBuffer("(");
		// A null or empty array, or one of blank elements only, gives ('') so an IN clause stays
		// valid. Elements for which StringBaseOpt.isNvl is true are skipped.
		if (isNvlForObject(strings)==false && strings.length!=0){
			boolean first = true;
			for (int i = 0; i < strings.length; i++) {
				if (StringBaseOpt.isNvl(strings[i]) == false) {
					if (!first)
						sb.append(",");
					sb.append(buildHqlStringForSQL(strings[i]));
					first = false;
				}
			}
			// If first is still true, every element was blank, so the result is the same
			// placeholder as for an empty array. Example: {"a","","b'c"} gives ('a','b''c').
			if (first)
				return "('')";
			sb.append(")");
			return sb.toString();
		} else {
			return "('')";
		}
	}
	
	/**
	 * 生成新的键值 按照默认的格式 生成
	 * @param keyValue 原始id （可以为空）
	 * @param codeLen id 的长度 （根据需要 为id 中添加0从而达到需要的长度）
	 * @return 新的键值
	 */
	public static String makeKeyValue(String keyValue, int codeLen) {
		String sKey;
		if (StringBaseOpt.isNvl(keyValue))
			sKey = "1";
		else
			sKey = StringBaseOpt.nextCode(keyValue);
		

		// Padding only adds zeros, so a key already longer than codeLen is returned unchanged.
		// Example: a null keyValue with codeLen 4 gives "1", then "0001".
		if (codeLen > 0) {
			for (int sl = sKey.length(); sl < codeLen; sl++)
				sKey = "0" + sKey;
		}
		return sKey;
	}
	
	/**
	 * 生成 like 匹配串：空格和制表符变成 %，去除引号和尖括号，首尾加 %
	 */
	public static String getMatchString(String sMatch) {
		StringBuilder sRes = new StringBuilder("%");
		// preChar starts as '%' so that leading whitespace adds no extra % and runs of spaces
		// collapse to one. Example: "  ab  c " gives "%ab%c%".
		char preChar = '%';
		
		// A null sMatch throws a NullPointerException here. Dropped characters leave preChar
		// unchanged, so "a'b" gives "%ab%".
		int sL = sMatch.length();
		for (int i = 0; i < sL; i++) {
			char curChar = sMatch.charAt(i);
			if (curChar == ' ' || curChar == '\t'){
				curChar = '%';
				if(preChar != '%'){
					sRes.append(curChar);
					preChar = curChar;
				}
			} else if (curChar == '\'' || curChar == '"' || curChar == '<' ||curChar == '>'){
				// 引号和尖括号直接丢弃
			}else  
			{
				sRes.append(curChar);
				preChar = curChar;			
			}
		}

		// The pattern is closed with % unless the last kept character was already one.
		if(preChar != '%')
			sRes.append('%');

		return sRes.toString();
	}
}
