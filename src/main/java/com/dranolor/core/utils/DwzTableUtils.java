/*
 * Builds a PageDesc from DWZ paging request parameters. The public overloads fill in the offset
 * parameter name and the default page size. All of them funnel into one private method that reads
 * numPerPage, pageNum and the offset parameter.
 */
package com.dranolor.core.utils;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class DwzTableUtils {
	
    public final static int defaultPageSize = 20;
	
    /**
     * Never changed here, so every PageDesc is built with zero total rows.
     */
    private static int totalRows = 0;
    
    
    /**
    *  
    *	        request 中应当有如下参数
   *            numPerPage - 每页行数
   *            pageNum  - 当前第几页
   *            pager.offset - 当前记录位置（第几行）
   *            
   *  如果没有numPerPage参数 那么 pageSize 默认 defaultPageSize 20 
   *  如果没有pageNum 参数，那么如果有pager.offset 参数 pageNum = pager.offset / pageSize + 1 
   *  
   * **/
    public static PageDesc makePageDesc(HttpServletRequest request){
    	return makePageDesc(request, "pager.offset");
    }
   
    public static PageDesc makePageDesc(HttpServletRequest request, String pagerOffset) {
    	return makePageDesc(request, pagerOffset, defaultPageSize);
    }

    private static PageDesc makePageDesc(HttpServletRequest request, String pagerOffset, int defaultPageSize) {
    	
       String pagesize = request.getParameter("numPerPage");//每页行数
       String pageno = request.getParameter("pageNum");     //当前第几页
       String  offset = request.getParameter(pagerOffset);
       int pageSize = isNumber(pagesize) ? Integer.parseInt(pagesize) : defaultPageSize;
       // A missing or non-numeric pageNum becomes page 1.
       int pageNo = Integer.parseInt( isNumber(pageno) ? pageno : "1");
       // The offset is used only when pageNum is absent or blank and the page size is positive,
       // which also avoids dividing by zero. For example, offset 40 with size 20 gives 40/20+1 =
       // page 3.
       if(StringUtils.hasText(offset)
               && ( !StringUtils.hasText(pageno) )
               && isNumber(offset) && pageSize > 0){
           int offsetNum = Integer.parseInt(offset);
           pageNo = offsetNum /pageSize + 1;
       }
       
       return new PageDesc(pageNo, pageSize, totalRows);
    }
    
    public static PageDesc makePageDesc(HttpServletRequest request,int defaultPageSize) {
    	return makePageDesc(request, "pager.offset", defaultPageSize);
    }
     
    private static boolean isNumber(String input){
       if(null==input) return false;
       // Accepts one to nine digits only, so signs and spaces are rejected and Integer.parseInt
       // cannot overflow.
       return Pattern.matches("\\d{1,9}", input);
    }
}
