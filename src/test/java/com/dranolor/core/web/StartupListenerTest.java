/*
 * Starts the startup listener on a mock servlet context with a test Spring configuration and
 * checks the attributes it publishes and the timer bean. It then shuts the listener down and
 * checks that the timer thread ends.
 */
package com.dranolor.core.web;

import static org.junit.Assert.*;

import com.dranolor.core.task.DranolorTaskTimer;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class StartupListenerTest {

	@Test
	public void startsSpringAndSchedulesTheTask() throws InterruptedException {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM,
				"classpath:com/dranolor/core/web/startup-context.xml");
		StartupListener listener = new StartupListener();
		ServletContextEvent event = new ServletContextEvent(servletContext);
		listener.contextInitialized(event);
		try {
			assertSame(StartupListener.YES_NO, servletContext.getAttribute("YES_NO"));
			assertEquals("\u6b63\u5e38", ((java.util.Map<?, ?>) servletContext.getAttribute("USE_STATE")).get("T"));
			DranolorTaskTimer task = (DranolorTaskTimer) WebApplicationContextUtils
					.getRequiredWebApplicationContext(servletContext).getBean("dranolorTask");
			// The test expects cancel() to return true while the timer still holds the task.
			assertTrue("the timer holds the task", task.cancel());
		} finally {
			// Destroying the context in finally stops the timer even when an assertion fails, so
			// its thread cannot outlive the test.
			listener.contextDestroyed(event);
		}
		// Each thread named with the DranolorTimer prefix gets up to two seconds to finish.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("DranolorTimer")) {
				thread.join(2000);
				assertFalse("the timer stops with the context", thread.isAlive());
			}
	}
}
