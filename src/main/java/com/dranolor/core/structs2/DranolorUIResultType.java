/*
 * Struts result that answers an action with a single JSON object instead of a page. doExecute
 * reads the action's messages and errors when the action is an ActionSupport, and an optional
 * DwzResultParam when it is a BaseEntityDwzAction. With no errors it fills the status, navigation
 * and callback fields, taking DwzResultParam values first and the configured setter values as
 * fallback. With errors it returns STATUS_CODE_300 and the error list. The setters receive their
 * values from the result configuration before doExecute runs.
 */
package com.dranolor.core.structs2;

import com.dranolor.core.action.BaseEntityDwzAction;
import com.dranolor.core.utils.DwzResultParam;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts2.dispatcher.StrutsResultSupport;
import org.apache.struts2.json.JSONUtil;
import org.springframework.util.StringUtils;

public class DranolorUIResultType extends StrutsResultSupport {
	private static final long serialVersionUID = 3594202337046080794L;
	private String newWin; // 是否在新窗口打开 yes/no
	private String navTabId; // 成功之后的跳转的目标地址
	private String closeNavTabId; // 关闭的标签页
	private String rel; // 重新加载哪个 div 中的内容，如果不设置重新加载弹出窗口
	private String callbackType; // 默认为 forward
	private String contentType; // 默认为 application/json

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setNewWin(String newWin) {
		this.newWin = newWin;
	}

	public void setNavTabId(String navTabId) {
		this.navTabId = navTabId;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public void setCallbackType(String callbackType) {
		this.callbackType = callbackType;
	}

	public DranolorUIResultType() {
		super();
	}

	public DranolorUIResultType(String location){
		super(location);
	}

	protected void doExecute(String finalLocation, ActionInvocation invocation) 
	throws Exception {
		HttpServletRequest request = (HttpServletRequest)invocation.getInvocationContext()
		.get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
		HttpServletResponse response = (HttpServletResponse) invocation
				.getInvocationContext().get(
						"com.opensymphony.xwork2.dispatcher.HttpServletResponse");

		// An empty or blank configured contentType falls back to JSON in UTF-8.
		if(!StringUtils.hasText(this.contentType)){
			response.setContentType("application/json; charset=UTF-8");
		}else{
			response.setContentType(contentType);
		}
		
		 
		Object thisAction =  invocation.getAction();
		
		Collection<String> errs = null;
		DwzResultParam dwzResultParam = null;
		Collection<String>  msgs = null;
		if(thisAction instanceof ActionSupport){
			 msgs = ((ActionSupport)thisAction).getActionMessages();
		     errs = ((ActionSupport) thisAction).getActionErrors();
		}

		if(thisAction instanceof BaseEntityDwzAction){
		     dwzResultParam = ((BaseEntityDwzAction)thisAction).getDwzResultParam();
		}
		
		// Success means there are no action errors; action messages alone never turn the response
		// into an error.
		boolean ok = (errs == null || errs.size() == 0 );
		//当没有设置dwzResultParam 时默认值
		if(null == dwzResultParam)
			dwzResultParam = new DwzResultParam();

		JSONObject sJSon = new JSONObject();
		if (ok) {
			// A status code of 0 counts as unset, so STATUS_CODE_200 is sent unless the action
			// chose a non-zero code.
			if( 0 != dwzResultParam.getStatusCode()){
				sJSon.element("statusCode", dwzResultParam.getStatusCode());
			}else{
				sJSon.element("statusCode", DwzResultParam.STATUS_CODE_200);
			}
			
			if (StringUtils.hasText(this.newWin))
				sJSon.element("newWin", newWin);
			//这里将 dwzResultParam 中的属性优先
			if(StringUtils.hasText(dwzResultParam.getNavTabId())){
				sJSon.element("navTabId", dwzResultParam.getNavTabId());
			}else if(StringUtils.hasText(this.navTabId)){
				sJSon.element("navTabId", navTabId);
			}
			
			if (StringUtils.hasText(dwzResultParam.getCloseNavTabId())){
				sJSon.element("closeNavTabId", dwzResultParam.getCloseNavTabId());
			}else if (StringUtils.hasText(this.closeNavTabId)){
				sJSon.element("closeNavTabId", this.closeNavTabId);
			}
		
			if ( StringUtils.hasText(dwzResultParam.getRel()))
				sJSon.element("rel", dwzResultParam.getRel());
			else if (StringUtils.hasText(this.rel))
				sJSon.element("rel", rel);
			
			// callbackType has no DwzResultParam counterpart; it comes only from configuration and
			// defaults to forward.
			if (StringUtils.hasText(this.callbackType))
				sJSon.element("callbackType", callbackType);
			else
				sJSon.element("callbackType", "forward");
			
			// The forward URL is prefixed with the context path, e.g. /app plus /user/list.do
			// gives /app/user/list.do.
			if (StringUtils.hasText(dwzResultParam.getForwardUrl()))
				sJSon.element("forwardUrl", request.getContextPath()
						+ dwzResultParam.getForwardUrl());
			
			if (StringUtils.hasText(dwzResultParam.getMessage()))
				sJSon.element("message", dwzResultParam.getMessage());
			else if(msgs != null)
				sJSon.element("message", msgs.toString());
		} else {
			// Here errs is non-null and non-empty, so its string form, e.g. [Name required],
			// becomes the message.
			sJSon.element("statusCode", DwzResultParam.STATUS_CODE_300);
			sJSon.element("message", errs.toString());
		}

		// The writer is closed after flushing, so nothing else can add to this response.
		PrintWriter out = response.getWriter();
		JSONUtil.serialize(out, sJSon); 
		out.flush();
		out.close();
	}

	public void setCloseNavTabId(String closeNavTabId) {
		this.closeNavTabId = closeNavTabId;
	}
}
