/*
 * Checks how the table helpers turn request parameters into a PageDesc, and how the captcha
 * utility issues keys, draws images and checks answers. The paging test keeps adding parameters to
 * one request, so each assertion sees all the earlier ones. The captcha tests call
 * afterPropertiesSet before any use, as a Spring container would.
 */
package com.dranolor.core.utils;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WebUtilsTest {

	/**
	 * Formats a page as pageNo/pageSize@rowStart for compact assertions.
	 */
	private static String page(PageDesc page) {
		return page.getPageNo() + "/" + page.getPageSize() + "@" + page.getRowStart();
	}

	@Test
	public void pageDescFromRequestParameters() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertEquals("1/20@0", page(DwzTableUtils.makePageDesc(request)));
		MockHttpServletRequest offsetOnly = new MockHttpServletRequest();
		offsetOnly.addParameter("pager.offset", "30");
		// With only an offset, 30 rows over the given size of 15 gives page 3 starting at row 30.
		assertEquals("3/15@30", page(DwzTableUtils.makePageDesc(offsetOnly, 15)));
		request.addParameter("numPerPage", "10");
		request.addParameter("pager.offset", "25");
		// Offset 25 at 10 per page falls in page 3, so rowStart is rounded down to 20; numPerPage
		// overrides the size argument of 15.
		assertEquals("3/10@20", page(DwzTableUtils.makePageDesc(request)));
		assertEquals("3/10@20", page(DwzTableUtils.makePageDesc(request, 15)));
		request.addParameter("pageNum", "2");
		// An explicit pageNum of 2 wins over the offset: the row start is (2-1)*10 = 10.
		assertEquals("2/10@10", page(DwzTableUtils.makePageDesc(request)));
		assertEquals("2/10@10", page(ExtremeDwzTableUtils.makePageDesc(request)));

		request.addParameter("ec_p", "3");
		request.addParameter("ec_crd", "15");
		// With the ec_ parameters, ec_p gives page 3 and ec_crd gives size 15, so the page starts
		// at row 30.
		assertEquals("3/15@30", page(ExtremeTableUtils.makePageDesc(request)));
		request.addParameter("items_p", "2");
		// With a table id the parameters carry its prefix; no items_crd is given, and the size is
		// expected to be 100.
		assertEquals("2/100@100", page(ExtremeTableUtils.makePageDesc(request, "items")));
	}

	@Test
	public void captchaKeyImageValidateRemove() throws Exception {
		CaptchaImageUtil captcha = new CaptchaImageUtil();
		captcha.afterPropertiesSet();
		String key = captcha.generateCaptchaKey();
		assertEquals(8, key.length());
		BufferedImage image = captcha.generateCaptchaImage(key);
		assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
		// A wrong answer returns false and leaves the key usable, while the right answer below
		// consumes it.
		assertFalse(captcha.validateCaptcha(key, "wrong"));
		// The text is shown only on the image: read it back where the utility keeps it.
		Method text = CaptchaImageUtil.class.getDeclaredMethod("getValueByKey", String.class);
		text.setAccessible(true);
		assertTrue(captcha.validateCaptcha(key, (String) text.invoke(captcha, key)));
		String other = captcha.generateCaptchaKey();
		captcha.removeCaptcha(other);
		// Both the key that passed validation and the removed key must now raise an exception
		// mentioning not found.
		for (String gone : new String[] { key, other }) {
			try {
				captcha.validateCaptcha(gone, "x");
				fail("a used or removed key is unknown");
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("not found"));
			}
		}
	}

	@Test
	public void captchaKeysMadeAtOnceAreAllKept() throws Exception {
		// Fifty rounds of 8 threads, each making 24 keys at once. Every key must still be stored,
		// which validateCaptcha shows by returning false instead of throwing not found.
		for (int round = 0; round < 50; round++) {
			final CaptchaImageUtil captcha = new CaptchaImageUtil();
			captcha.afterPropertiesSet();
			final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
			Thread[] threads = new Thread[8];
			for (int t = 0; t < threads.length; t++) {
				threads[t] = new Thread() {
					public void run() {
						for (int i = 0; i < 24; i++)
							keys.add(captcha.generateCaptchaKey());
					}
				};
				threads[t].start();
			}
			for (Thread thread : threads)
				thread.join();
			for (String key : keys)
				assertFalse(captcha.validateCaptcha(key, "wrong"));
		}
	}
}
