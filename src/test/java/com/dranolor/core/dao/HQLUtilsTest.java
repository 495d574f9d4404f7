/*
 * Checks HQLUtils' literal building, Oracle date expressions, HTML escaping, lenient number
 * parsing, key incrementing and LIKE patterns.
 */
package com.dranolor.core.dao;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HQLUtilsTest {

	@Test
	public void literalsAndOracleDates() {
		// The value is trimmed, its single quote doubled, and the result wrapped in quotes.
		assertEquals("'O''Neil'", HQLUtils.buildHqlStringForSQL(" O'Neil "));
		assertEquals("''", HQLUtils.buildHqlStringForSQL(null));
		Calendar c = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9);
		// Calendar months start at 0, so MARCH renders as "03".
		assertEquals("TO_DATE('2024-03-05','yyyy-MM-dd')", HQLUtils.buildHqlDateStringForOracle(c.getTime()));
		assertEquals("TO_DATE('2024-03-05 14:07:09','yyyy-MM-dd hh24:mi:ss')",
				HQLUtils.buildHqlDateTimeStringForOracle(c.getTime()));
		// Blank and null entries are skipped, and quotes are doubled.
		assertEquals("('a','b''c')", HQLUtils.convertStringsByQuote(new String[] { "a", " ", null, "b'c" }));
		// With nothing left, the list is ('') rather than ().
		assertEquals("('')", HQLUtils.convertStringsByQuote(new String[0]));
		assertEquals("('')", HQLUtils.convertStringsByQuote(new String[] { " ", null }));
	}

	@Test
	public void filterHtmlEscapesEachCharacterOnce() {
		// The input is trimmed and each character escaped once, so an existing "&amp;" becomes
		// "&amp;amp;".
		assertEquals("&lt;b&gt;&quot;x&quot; &amp;amp;", HQLUtils.filterHtml(" <b>\"x\" &amp; "));
		assertEquals("", HQLUtils.filterHtml(null));
	}

	@Test
	public void numberConversionsAreLenient() {
		assertEquals(42, HQLUtils.convertStrToInt("42"));
		// A string that is not a number gives 0 for int and long.
		assertEquals(0, HQLUtils.convertStrToLong("4x"));
		assertEquals(Long.valueOf(42), HQLUtils.convertObject2Long(" 42 "));
		// The object conversions give null for text that does not parse, such as a decimal for
		// Long or a blank for Double.
		assertNull(HQLUtils.convertObject2Long("4.2"));
		assertEquals(Double.valueOf(4.2), HQLUtils.convertObject2Double("4.2"));
		assertNull(HQLUtils.convertObject2Double(" "));
	}

	@Test
	public void makeKeyValueCountsOnAndPads() {
		// The second argument is a minimum width. "0041" keeps 4 digits, "99" grows to "100", a
		// blank starts at "1" padded to 5, and no trailing digits appends "1".
		assertEquals("0042", HQLUtils.makeKeyValue("0041", 0));
		assertEquals("A10", HQLUtils.makeKeyValue("A09", 0));
		assertEquals("100", HQLUtils.makeKeyValue("99", 2));
		assertEquals("00001", HQLUtils.makeKeyValue(" ", 5));
		assertEquals("AB1", HQLUtils.makeKeyValue("AB", 0));
	}

	@Test
	public void matchStringFoldsBlanksAndDropsQuotes() {
		// Runs of whitespace collapse into one "%", and "%" is added at both ends.
		assertEquals("%a%b%", HQLUtils.getMatchString("  a \t b"));
		// Quotes and angle brackets are dropped from the pattern.
		assertEquals("%ab%", HQLUtils.getMatchString("a'b<>\""));
		assertEquals("%", HQLUtils.getMatchString(""));
	}
}
