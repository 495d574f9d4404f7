/*
 * Builds a PageDesc from the numPerPage and pageNum request parameters. It falls back to 20 rows
 * per page and page 1, and always sets total rows to zero.
 */
package com.dranolor.core.utils;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class ExtremeDwzTableUtils {
    public final static int defaultPageSize = 20;
   
    private static int totalRows = 0;
    
    
    /**
    *  
    *           request 中应当有如下参数
   *            numPerPage - 每页行数
   *            pageNum  - 当前第几页
   *            
   *  如果没有numPerPage参数 那么 pageSize 默认 defaultPageSize 20 
   *  如果没有pageNum 参数，那么 pageNum 默认 1 
   *  
   * **/
    public static PageDesc makePageDesc(HttpServletRequest request){
       String pagesize = request.getParameter("numPerPage");//每页行数
       String pageno = request.getParameter("pageNum");     //当前第几页
       int pageSize = isNumber(pagesize) ? Integer.parseInt(pagesize) : defaultPageSize;
       int pageNo = Integer.parseInt( isNumber(pageno) ? pageno : "1");
       
       return new PageDesc(pageNo, pageSize, totalRows);
    }
    
    /**
     * Replaces the page size with the caller's default only when numPerPage is missing or isn't
     * one to nine digits. Otherwise the size taken from the request stands.
     */
    public static PageDesc makePageDesc(HttpServletRequest request,int defaultPageSize) {
    	PageDesc pageDesc = makePageDesc(request);
    	if(!isNumber(request.getParameter("numPerPage")))
    		pageDesc.setPageSize(defaultPageSize);
    	return pageDesc;
    }
     
    private static boolean isNumber(String input){
       if(null==input) return false;
       return Pattern.matches("\\d{1,9}", input);
    }
}
