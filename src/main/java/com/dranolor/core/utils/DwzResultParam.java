/*
 * Serializable result object returned to a DWZ client. It carries a status code, a message and
 * optional navigation hints: forward URL, navTab ids, rel and callback type. statusCode defaults
 * to 200 for every constructor that doesn't set it. getErrorDwzResultParam builds an error result
 * with code 300 and only a message.
 */
package com.dranolor.core.utils;

import java.io.Serializable;

/**
 * dwz客户端交互参数实体
 *
 */
public class DwzResultParam implements Serializable {

	/**
	 * Codes sent as statusCode. The class itself only assigns 200, as the default, and 300, for
	 * errors.
	 */
	public static final int STATUS_CODE_200 = 200;
	public static final int STATUS_CODE_300 = 300;
	public static final int STATUS_CODE_301 = 301;
	/**
	 * Values meant for callbackType; nothing in this class sets callbackType automatically.
	 */
	public static final String CALLBACKTYPE_CLOSECURRENT = "closeCurrent";
	public static final String CALLBACKTYPE_FORWARD = "forward";

	private static final long serialVersionUID = -2009564114323296874L;

	/**
	 * Constructors without a statusCode argument, including the no-argument one, leave this at
	 * 200.
	 */
	private int statusCode = STATUS_CODE_200;

	private String message;

	private String forwardUrl;

	private String navTabId;

	private String closeNavTabId;
	
	private String rel;
	
	private String callbackType;
	
	public DwzResultParam() {
	}
	
	public DwzResultParam(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public DwzResultParam(int statusCode, String message, String forwardUrl,
			String navTabId, String rel) {
		this.statusCode = statusCode;
		this.message = message;
		this.forwardUrl = forwardUrl;
		this.navTabId = navTabId;
		this.rel = rel;
	}

	/**
	 * Forward-only result: the status stays 200 and the message stays null.
	 */
	public DwzResultParam(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	/**
	 * Same as the five-argument form but keeps the default 200 status. closeNavTabId and
	 * callbackType can only be filled in through their setters.
	 */
	public DwzResultParam(String message, String forwardUrl, String navTabId,
			String rel) {
		this.message = message;
		this.forwardUrl = forwardUrl;
		this.navTabId = navTabId;
		this.rel = rel;
	}

	/**
	 * 返回错误DwzResultParam
	 *
	 * @param message
	 * @return DwzResultParam
	 */
	public static DwzResultParam getErrorDwzResultParam(String message) {
		return new DwzResultParam(DwzResultParam.STATUS_CODE_300, message);
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getNavTabId() {
		return navTabId;
	}

	public String getRel() {
		return rel;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNavTabId(String navTabId) {
		this.navTabId = navTabId;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getCloseNavTabId() {
		return closeNavTabId;
	}

	public void setCloseNavTabId(String closeNavTabId) {
		this.closeNavTabId = closeNavTabId;
	}

	public String getCallbackType() {
		return callbackType;
	}

	public void setCallbackType(String callbackType) {
		this.callbackType = callbackType;
	}

}
