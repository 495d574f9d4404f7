/*
 * Base for Struts 2 actions that finds the logged-in user from Spring Security, turns
 * "s_"-prefixed form fields into query filter maps, and writes search and paging values back to
 * the request for the next page. Struts injects the request through setServletRequest and calls
 * prepare before the action method runs. The instance getLoginUser, setbackSearchColumn,
 * resetPageParam and saveError all read the stored request, so they work only after that
 * injection. Errors and messages go through ActionSupport, and the keyed message helpers take
 * their text from the resource bundle.
 */
package com.dranolor.core.action;

import com.dranolor.support.utils.HtmlFormUtils;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseAction extends ActionSupport implements Preparable, ServletRequestAware {
	private static final long serialVersionUID = 1L;

	/** 通用页面定义 */
	public static final String 
	        VIEW = "view", //数据查看
	        LIST = "list", //数据列表
	        EDIT = "edit", //数据编辑
	        DIVERROR = "diverror", //错误提示
	        STATLIST = "statList", //统计
	        OUT = "out", //数据导出
	        DETAILVIEW = "detailView", //关联数据查看
	        BUILD = "build", //数据构造
	        SEARCH = "search", 
	        NOPERMIT = "NoPermit", 
	        BUILT ="built";


	/** 查询参数名的标志前缀 */
	public static final String SEARCH_STRING_PREFIX = "s_";
	/** 查询参数名的标志前缀长度 */
	public static final int SEARCH_STRING_PREFIX_LEN = 2;	
	
	protected Log log = LogFactory.getLog(BaseAction.class);
	/** 当前页面请求 */
	protected HttpServletRequest request;
	/** 错误消息，用于保存在Action中 **/
	protected String errorMessage;
	/**
	 * @return Returns the eorroMessage.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param eorroMessage
	 *            The eorroMessage to set.
	 */
	public void setEorroMessage(String eorroMessage) {
		this.errorMessage = eorroMessage;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Finds the user in three steps: the authentication principal if it is already a UserDetails;
	 * else a UserDetails cached in the session under "USERDETAIL"; else a lookup by authentication
	 * name through the "sysUserManager" bean of the web application context. That lookup result is
	 * cached in the session, so later calls stop at the second step. Returns null when there is no
	 * context or authentication, and any exception during the lookup also gives null.
	 */
	public static UserDetails getLoginUser(SecurityContext scontext,HttpSession session){
		if (scontext == null) return null;
		Authentication auth = scontext.getAuthentication();
		if (auth == null) return null;
		UserDetails ud=null;
		Object principal = auth.getPrincipal();		
		if (principal instanceof UserDetails)
			ud = (UserDetails) principal;
		else {
			Object sessionUser = session.
				getAttribute("USERDETAIL");
			if (sessionUser instanceof UserDetails)
				ud = (UserDetails) sessionUser;
			else{
				try{
	    	    	WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
	    	    	UserDetailsService  userManager = (UserDetailsService )wac.getBean("sysUserManager");
				        ud = userManager.loadUserByUsername(auth.getName());
	    	        if(ud!=null){
	    				session.setAttribute("USERDETAIL", ud); 
	    			}
				}
				catch(Exception e){
					ud = null;
				}				
			}					
		}
		return ud;
	}
	
	/**
	 * Uses the current thread's security context and the injected request's session, so
	 * setServletRequest must have run first.
	 */
	protected UserDetails getLoginUser(){
		SecurityContext scontext = SecurityContextHolder.getContext();
		return getLoginUser(scontext,request.getSession());
	}
	
	protected String getLoginUserName(){
		UserDetails ud= getLoginUser();
		// Anonymous requests get "" rather than null.
		if(ud==null) return "";
		return ud.getUsername();
	}
	/**
	 * <p>Ｗｅｂ页面中的输入过滤和转化处理。</p>
	 * 
	 * <p>从Web表单输入的Map结构中查找特定标志的项放于返回值中：</p>
	 * 
	 * <ul><li>查找Map的key中以"s_"开头的项，将key中的"s_"去掉后和value组成Map的一项，加入
	 * 新的Map并返回。</li>
	 * 
	 * <li>如果表单的key为 "s_isAll" ，并且value为"true"或"1"， 那么，返回Map中将不会有"isvalid"项；</li></ul>
	 * 
	 * @param paramMap Web页面输入的表单数据经过处理后生成的Map结构数据，其值通过
	 * 			{@link com.dranolor.support.utils.HtmlFormUtils}.getParameterString 转换为字符串
	 * @return 实际使用的查询参数Map，即经过过滤和转化的Map结构数据
	 */
    protected Map<String, Object> convertSearchColumn(Map<Object,Object> paramMap) {
		// "isvalid"="T" is put first so that searches cover only valid records by default, and an
		// s_isAll flag can remove it again. Example: {"s_name":"Tom","s_isAll":"1","page":"2"}
		// gives {"name":"Tom"}. "page" has no prefix and is dropped, and isAll removes isvalid
		// without being copied itself.
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("isvalid", "T");
		
		for(Map.Entry<Object, Object> ent : paramMap.entrySet()) {
			
			if (ent.getKey().toString().startsWith(SEARCH_STRING_PREFIX)) {

	            String sKey = ent.getKey().toString().substring(SEARCH_STRING_PREFIX_LEN);
	            
	            String sValue = HtmlFormUtils.getParameterString(ent.getValue());
	            		
	            // Entries whose value converts to null are skipped entirely.
	            if (sValue != null) {
	            
		            if ("isAll".equals(sKey)) {
		                
		                // "true" matches in any case and "1" only exactly; any other value keeps
		                // the default validity filter.
		                if ("true".equalsIgnoreCase(sValue) || "1".equals(sValue)) {
		                    map.remove("isvalid");
		                }
		            } else {                
		                map.put(sKey, sValue);
		            }
	            }
			}
		}

		return map;
	}
	/**
	 * 将需要回写的查询参数值回写到request.attribute中,其前缀为"s_"
	 * @param filterMap
	 */
	protected void setbackSearchColumn(Map<String, Object> filterMap) {
		// Reverses convertSearchColumn by adding the prefix back so the page can refill its search
		// fields. For example, {"name":"Tom"} sets request attribute "s_name"="Tom".
		// String.valueOf turns a null value into the text "null", and a null or empty map does
		// nothing.
		if(filterMap==null || filterMap.size()<1) return;		
		for(Map.Entry<String, Object> ent : filterMap.entrySet()){
			String skey = SEARCH_STRING_PREFIX + ent.getKey();
			String sValue = String.valueOf(ent.getValue());
			request.setAttribute(skey, sValue);
		}
	}
	/**
	 * 回写页面分页信息参数,搜索参数的第二种方式
	 * @param paramMap
	 */
    protected void resetPageParam(Map<Object, Object> paramMap) {
		for(Map.Entry<Object, Object> ent : paramMap.entrySet()){
			String sKey = ent.getKey().toString();			
			// Paging keys keep their full name; only those ending in "_p" or "_crd" are copied.
			if(sKey.endsWith("_p") || sKey.endsWith("_crd")){
				String sValue = HtmlFormUtils.getParameterString(ent.getValue());
				request.setAttribute(sKey, sValue);				
			}
		}
	}
	/**
	 * 将错误信息保存到error属性中
	 */
	protected void saveError(String message) {
		// The message is stored twice: as request attribute "error" for plain page code, and as a
		// Struts action error.
		request.setAttribute("error", message);
		addActionError(message);
	}
	/**
	 * 在当前页面显示消息提示 
	 */
	protected void saveMessage(String message) {
		addActionMessage(message);
	}
	protected void savedMessage() {
		saveMessage(getText("entity.saved"));
	}
	protected void deletedMessage() {
		saveMessage(getText("entity.deleted"));
	}
	protected void renewedMessage() {
		saveMessage(getText("entity.renewed"));
	}
	protected void disabledMessage() {
		saveMessage(getText("entity.disabled"));
	}
	public void prepare() throws Exception {
		// Clears errors and messages before the action method runs, so each run starts without
		// earlier messages.
		this.clearErrorsAndMessages();
	}
}
