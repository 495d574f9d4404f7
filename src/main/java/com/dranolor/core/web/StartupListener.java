/*
 * Extends Spring's root context loader so that, once the root web application context starts, two
 * shared code-to-label maps are published as servlet context attributes and the "dranolorTask"
 * bean's timer task is scheduled on a background timer. contextInitialized must call super first,
 * because the bean lookup reads the context that call creates. The timer field is the only state
 * shared between the two callbacks, and contextDestroyed cancels it before the Spring context
 * closes.
 */
package com.dranolor.core.web;

import com.dranolor.core.task.DranolorTaskTimerInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * web容器初始化监听器 ，用于设置容器中参数
 * 用于获得 webApplicationContext
 */
public class StartupListener extends ContextLoaderListener implements ServletContextListener {
    private static final Log log = LogFactory.getLog(StartupListener.class);
    /**
     * Stays null if no task bean is found; contextDestroyed checks for this before cancelling.
     */
    private Timer runTimer;

    /**
     * 系统默认的布尔值
     */
    public static final Map<String, String> YES_NO;

    /**
     * 系统默认的可用值
     */
    public static final Map<String, String> USE_STATE;

    static {
        // Several code styles map to the same labels, so "1", "Y" and "T" all give 是.
        YES_NO = new HashMap<>();
        YES_NO.put("0", "否");
        YES_NO.put("1", "是");
        YES_NO.put("N", "否");
        YES_NO.put("Y", "是");
        YES_NO.put("F", "否");
        YES_NO.put("T", "是");

        USE_STATE = new HashMap<>();
        // Disabled labels carry an HTML font tag that colors them red when output unescaped.
        USE_STATE.put("F", "<font color=\"red\">禁用</font>");
        USE_STATE.put("T", "正常");
        USE_STATE.put("I", "<font color=\"red\">禁用</font>");
        USE_STATE.put("V", "正常");
        USE_STATE.put("0", "<font color=\"red\">禁用</font>");
        USE_STATE.put("1", "正常");
        USE_STATE.put("N", "<font color=\"red\">禁用</font>");
        USE_STATE.put("Y", "正常");
    }

    /**
     * Initialize the root web application context.
     */
    @Override
    public void contextInitialized(ServletContextEvent event) {
        log.info("spting initializing context...");
        // Must run before the lookup below, which reads the root context this call registers.
        super.contextInitialized(event);
        ServletContext context = event.getServletContext();
        context.setAttribute("YES_NO", YES_NO);
        context.setAttribute("USE_STATE", USE_STATE);
        log.info("spting context initialized.");

        try {
            WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(context);
            // A missing "dranolorTask" bean surfaces as a BeansException, which is logged, and
            // startup continues without a timer.
            DranolorTaskTimerInterface dranolorTask = (DranolorTaskTimerInterface) wac.getBean("dranolorTask");
            if (dranolorTask != null) {
                Random rnd = new Random();
                int p = rnd.nextInt(100000);
                // A daemon thread, so it does not keep the JVM alive; the random suffix only
                // varies the thread name.
                runTimer = new Timer("DranolorTimer" + p, true);
                // Fixed-delay scheduling: the first run starts 10 s after startup, and each later
                // run starts 20 s after the previous run's start.
                runTimer.schedule(dranolorTask.getTimerTask(), 10000L, 20000L);
            }
        } catch (BeansException e) {
            // Only the message is logged, not the stack trace.
            log.error(e.getMessage());
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // Cancelling first stops new runs before the context closes; a run already in progress is
        // not interrupted.
        if (runTimer != null)
            runTimer.cancel();
        super.contextDestroyed(event);
    }
}
