/*
 * Holds an action path and a method name parsed from a request URL; the path is fixed at
 * construction, while setMethod can replace the method afterwards.
 */
package com.dranolor.core.structs2;

/**
 * Struts2UrlParser 解析出的 action 路径和方法
 */
public class OptDesc {
	private String path;
	private String method;

	public OptDesc(String path, String method) {
		this.path = path;
		this.method = method;
	}

	public String getPath() {
		return path;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
