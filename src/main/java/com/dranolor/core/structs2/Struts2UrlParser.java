/*
 * Splits a Struts request path into an action path and a method name. parseUrl(String) scans the
 * path once with a small state machine: phase 1 reads the namespace, phase 2 reads the action name
 * after a slash, and phase 3 reads the method after '!', stopping at the first dot. The request
 * overload keeps an explicit !method and otherwise looks for a parameter named method:xxx.
 */
package com.dranolor.core.structs2;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class Struts2UrlParser {
	
	public final static String ACTION_POSTFIX = ".do";
	public final static int ACTION_POSTFIX_LEN = 3;
	public final static String DEFAULT_METHOD = "execute";
	public final static String ACTION_METHOD_PREFIX = "method:";
	public final static int ACTION_METHOD_PREFIX_LEN = 7;

	public static OptDesc parseUrl(String sUrl) {

		int nNameSpaceBegin = 0;//第一个斜杠表示 nameSpace，第二个斜杠表示 根命名空间；
		int nNameSpaceEnd = 0;
		int nActionBegin = 0;  //表示action的启始位置
		int nActionEnd = 0;
		int nMethodBegin = 0; //表示 method的启始结束位置
		int nMethodEnd = 0;

		int phase = 1;
		int nL = sUrl.length();

		// Scanning starts at index 1 so the leading slash is not taken as the namespace end; e.g.
		// /sys/user!list.do gives namespace /sys, action /user and method list, returned as
		// /sys/user and list.
		for (int i = 1; i < nL; i++) {
			char c = sUrl.charAt(i);
			if (phase == 1) {
				if (c == '/') {
					nNameSpaceEnd = i;
					nActionBegin = i;
					phase = 2;
				} else if (c == '!') {
					phase =3;
					nMethodBegin = i + 1;
					nNameSpaceEnd = i;
				} else if (c == '.') {
					nNameSpaceEnd = i;
				}
			} else if (phase == 2) {
				if (c == '!') {
					phase =3;
					nMethodBegin = i + 1;
					nActionEnd = i;
				} else if (c == '.') {
					if (nActionEnd <= nActionBegin){
						nActionEnd = i;
					}
				} else if (c == '/'){ 
					nNameSpaceBegin = nNameSpaceEnd;
					nNameSpaceEnd = i;
					nActionBegin = i;
				}
			} else if(phase == 3) {
				if (c == '.') {
					nMethodEnd = i;
					break;
				}
			}else{
				break;
			}
		}

		String sNameSpace = null;
		if (nNameSpaceEnd > 0) {
			sNameSpace = sUrl.substring(nNameSpaceBegin, nNameSpaceEnd);
		} else {
			// With no separator at all, the whole path is the namespace and the action is empty.
			sNameSpace = sUrl;
		}

		String sAction =null;
				
		if (nActionBegin > 0) {
			if (nActionEnd > 0) {
				sAction =sUrl.substring(nActionBegin, nActionEnd);
			}else{
				sAction = sUrl.substring(nActionBegin);
			}
		} else {
			sAction =  "";
		}

		String sMethod = null;
		if (nMethodBegin > 0) {
			if (nMethodEnd > 0) {
				sMethod = sUrl.substring(nMethodBegin, nMethodEnd);
			} else {
				sMethod = sUrl.substring(nMethodBegin);
			}
		}else{
			sMethod = DEFAULT_METHOD;
		}
		return new OptDesc(sNameSpace + sAction,sMethod);
	}
	
	public static OptDesc parseUrl(String sUrl,HttpServletRequest request) {
		OptDesc oD = parseUrl(sUrl);
		if(DEFAULT_METHOD.equals(oD.getMethod())){
			String sMethod = DEFAULT_METHOD;
			Enumeration<String> e = request.getParameterNames();
			while(e.hasMoreElements()){
				String currentName =e.nextElement();
				if(currentName.startsWith(ACTION_METHOD_PREFIX)){
					// The first parameter found with the prefix wins, e.g. method:save yields
					// save.
					sMethod= currentName.substring(ACTION_METHOD_PREFIX_LEN );
					break;
				}
			}
			oD.setMethod(sMethod);
		}
		return oD;
	}
	
}
