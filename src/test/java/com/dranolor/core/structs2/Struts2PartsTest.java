/*
 * Drives the Struts 2 pieces outside a container. The DWZ JSON result runs against a mock
 * invocation whose context carries a mock servlet request and response. The BigDecimal converter
 * and the URL parser are called directly. The JSON test reuses one action for both runs, so the
 * error added second changes what the same result writes.
 */
package com.dranolor.core.structs2;

import static org.junit.Assert.*;

import com.dranolor.core.action.BaseEntityDwzAction;
import com.dranolor.core.utils.DwzResultParam;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.mock.MockActionInvocation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsStatics;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class Struts2PartsTest {

	/**
	 * Runs the result once with context path /app and returns the body it wrote, after checking it
	 * was sent as UTF-8 JSON.
	 */
	private static String answer(BaseEntityDwzAction action, DranolorUIResultType result) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(StrutsStatics.HTTP_REQUEST, request);
		context.put(StrutsStatics.HTTP_RESPONSE, response);
		MockActionInvocation invocation = new MockActionInvocation();
		invocation.setInvocationContext(new ActionContext(context));
		invocation.setAction(action);
		result.execute(invocation);
		assertEquals("application/json; charset=UTF-8", response.getContentType());
		return response.getContentAsString();
	}

	@Test
	public void dwzResultOnSuccessAndOnError() throws Exception {
		BaseEntityDwzAction action = new BaseEntityDwzAction() {
			private static final long serialVersionUID = 1L;
			{
				dwzResultParam = new DwzResultParam(null, "/item!list.do", "items", null);
				addActionMessage("saved");
			}
		};
		DranolorUIResultType result = new DranolorUIResultType();
		// The navTabId set here is expected to lose to the one carried by the action's
		// DwzResultParam, while rel and callbackType come from the result.
		result.setNavTabId("ignored");
		result.setRel("box");
		result.setCallbackType(DwzResultParam.CALLBACKTYPE_CLOSECURRENT);
		// Slashes are escaped as \/ in the JSON, the forward URL gains the /app context path, and
		// the messages appear as their list text.
		assertEquals("{\"statusCode\":200,\"navTabId\":\"items\",\"rel\":\"box\",\"callbackType\":\"closeCurrent\","
				+ "\"forwardUrl\":\"\\/app\\/item!list.do\",\"message\":\"[saved]\"}", answer(action, result));

		// Once the action holds an error, the status becomes 300 and only the error text is
		// written, with the navigation fields dropped.
		action.addActionError("name is empty");
		assertEquals("{\"statusCode\":300,\"message\":\"[name is empty]\"}", answer(action, result));
	}

	@Test
	public void bigDecimalConverter() {
		BigDecimalConverter converter = new BigDecimalConverter();
		assertEquals(new BigDecimal("12.50"), converter.convertFromString(null, new String[] { "12.50" }, BigDecimal.class));
		// An empty field converts to null rather than failing, and the scale of 12.50 survives the
		// conversion both ways.
		assertNull(converter.convertFromString(null, new String[] { "" }, BigDecimal.class));
		assertEquals("12.50", converter.convertToString(null, new BigDecimal("12.50")));
	}

	@Test
	public void parseUrlIntoPathAndMethod() {
		OptDesc opt = Struts2UrlParser.parseUrl("/sys/user!list.do");
		assertEquals("/sys/user list", opt.getPath() + " " + opt.getMethod());
		// Without "!", the method is execute; here /a/b/c.do yields the path /b/c.
		opt = Struts2UrlParser.parseUrl("/a/b/c.do");
		assertEquals("/b/c execute", opt.getPath() + " " + opt.getMethod());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("id", "1");
		// A method:NAME parameter selects the method when the URL names none; the last assertion
		// shows that a "!" in the URL takes precedence over it.
		request.addParameter("method:save", "");
		opt = Struts2UrlParser.parseUrl("/sys/user.do", request);
		assertEquals("/sys/user save", opt.getPath() + " " + opt.getMethod());
		assertEquals("list", Struts2UrlParser.parseUrl("/sys/user!list.do", request).getMethod());
	}
}
