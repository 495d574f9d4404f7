/*
 * Exercises BaseAction through a minimal subclass in a mocked Struts and servlet environment.
 * setUp builds an XWork configuration, puts a mock servlet context and a Chinese locale into the
 * ActionContext, and gives the action a mock request. tearDown clears the Spring Security context
 * and the XWork configuration, so no authentication or action context leaks into the next test.
 * The tests cover turning form parameters into filters, echoing filters and paging values into
 * request attributes, bundle-backed messages, and finding the login user.
 */
package com.dranolor.core.action;

import static org.junit.Assert.*;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.config.ConfigurationManager;
import com.opensymphony.xwork2.util.XWorkTestCaseHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.struts2.StrutsStatics;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class BaseActionTest {

	/** An application's action. */
	public static class ItemAction extends BaseEntityDwzAction {
		private static final long serialVersionUID = 1L;
	}

	private ItemAction action;
	private MockHttpServletRequest request;
	private MockServletContext servletContext;
	private ConfigurationManager configurationManager;

	@Before
	public void setUp() throws Exception {
		servletContext = new MockServletContext();
		configurationManager = XWorkTestCaseHelper.setUp();
		ActionContext.getContext().put(StrutsStatics.SERVLET_CONTEXT, servletContext);
		// Locale.CHINA fixes which resource bundle supplies the texts that
		// messagesComeFromTheBundle expects.
		ActionContext.getContext().setLocale(Locale.CHINA);
		request = new MockHttpServletRequest(servletContext);
		action = new ItemAction();
		action.setServletRequest(request);
	}

	@After
	public void tearDown() throws Exception {
		SecurityContextHolder.clearContext();
		XWorkTestCaseHelper.tearDown(configurationManager);
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values; an odd number of arguments
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<Object, Object> form(Object... keysAndValues) {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	@Test
	public void searchColumnsAndPageParameters() {
		// Only "s_" keys become filter entries, with the prefix dropped. The array becomes "a,b",
		// "page" is ignored, the empty array adds nothing, and isvalid = "T" is added by default.
		Map<String, Object> filter = action.convertSearchColumn(form("s_name", new String[] { "a", "b" },
				"page", "2", "s_empty", new String[0]));
		// Copying into a TreeMap sorts the keys, so the comparison does not depend on the filter
		// map's order.
		assertEquals("{isvalid=T, name=a,b}", new java.util.TreeMap<String, Object>(filter).toString());
		// A true s_isAll ("TRUE") removes the default isvalid filter, while "no" keeps it.
		assertFalse(action.convertSearchColumn(form("s_isAll", "TRUE")).containsKey("isvalid"));
		assertEquals("T", action.convertSearchColumn(form("s_isAll", "no")).get("isvalid"));

		// Each filter entry is written back as a request attribute under its "s_" name.
		action.setbackSearchColumn(filter);
		assertEquals("a,b", request.getAttribute("s_name"));
		// Only the paging keys ec_p and ec_crd are copied, a one-element array reduced to its
		// string; "other" gets no attribute.
		action.resetPageParam(form("ec_p", new String[] { "3" }, "ec_crd", "20", "other", "x"));
		assertEquals(Arrays.asList("3", "20", null), Arrays.asList(request.getAttribute("ec_p"),
				request.getAttribute("ec_crd"), request.getAttribute("other")));
	}

	@Test
	public void messagesComeFromTheBundle() throws Exception {
		// saveError stores the text as the request attribute "error".
		action.saveError("wrong");
		assertEquals("wrong", request.getAttribute("error"));
		// Each call adds its bundle text as an action message, in call order.
		action.savedMessage();
		action.deletedMessage();
		assertEquals(Arrays.asList("\u6570\u636e\u5df2\u4fdd\u5b58", "\u6570\u636e\u5df2\u5220\u9664"),
				action.getActionMessages());
		// prepare empties the errors and messages collected so far.
		action.prepare();
		assertTrue(action.getActionErrors().isEmpty() && action.getActionMessages().isEmpty());
	}

	@Test
	public void loginUserFromPrincipalSessionOrBean() {
		// Without authentication there is no login user.
		assertNull(action.getLoginUser());
		UserDetails admin = new User("admin", "pw", AuthorityUtils.createAuthorityList("ROLE_ADMIN"));
		// With a UserDetails principal, the user name comes straight from it.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(admin, "pw"));
		assertEquals("admin", action.getLoginUserName());

		// A plain string principal is not a UserDetails, so there is no user until a service can
		// load one.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("clerk", "pw"));
		assertNull(action.getLoginUser());
		StaticWebApplicationContext wac = new StaticWebApplicationContext();
		wac.setServletContext(servletContext);
		// The service is registered under the bean name "sysUserManager"; it builds a user for any
		// name.
		wac.getBeanFactory().registerSingleton("sysUserManager", new UserDetailsService() {
			public UserDetails loadUserByUsername(String name) {
				return new User(name, "pw", AuthorityUtils.createAuthorityList("ROLE_USER"));
			}
		});
		wac.refresh();
		// The action finds the web application context through this servlet context attribute.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, wac);
		assertEquals("clerk", action.getLoginUserName());
		// The loaded user is kept in the session as "USERDETAIL", and getLoginUser returns that
		// same instance.
		assertSame(request.getSession().getAttribute("USERDETAIL"), action.getLoginUser());
	}
}
