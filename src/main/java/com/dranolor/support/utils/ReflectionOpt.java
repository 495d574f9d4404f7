/*
 * Invokes public methods by name through reflection. Both entry points funnel into invoke, which
 * logs any reflective failure and turns it into null, so null means no matching method, a failed
 * call, or a method that itself returned null.
 */
package com.dranolor.support.utils;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过反射按名称调用对象的公共方法；对象没有该方法时不调用，返回 null
 */
public class ReflectionOpt {
	private static final Log log = LogFactory.getLog(ReflectionOpt.class);

	/**
	 * 调用 obj 的单参数公共方法 methodName(arg)，返回其结果
	 */
	public static Object InvokeBinaryOpt(Object obj, String methodName, Object arg) {
		// The first public method found with this name, one parameter and a parameter type
		// accepting arg is called. A null arg matches any such overload, and since getMethods has
		// no fixed order, which one runs among several is not determined.
		for (Method method : obj.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(methodName) && types.length == 1
					&& (arg == null || types[0].isInstance(arg)))
				return invoke(method, obj, arg);
		}
		return null;
	}

	/**
	 * 调用 obj 的无参数公共方法 methodName()，返回其结果
	 */
	public static Object InvokeNoParamFunc(Object obj, String methodName) {
		try {
			// getMethod finds only public methods, inherited ones included; when there is none,
			// null comes back without logging.
			return invoke(obj.getClass().getMethod(methodName), obj);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static Object invoke(Method method, Object obj, Object... args) {
		try {
			// An exception thrown by the called method arrives as InvocationTargetException, a
			// ReflectiveOperationException, so it too is logged and becomes null.
			return method.invoke(obj, args);
		} catch (ReflectiveOperationException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
