/*
 * Wraps eXtremeComponents table limits. Each getLimit overload builds a TableLimit from the
 * request, optionally scoped to a table id. makePageDesc turns a limit's page and displayed-row
 * count into a PageDesc with zero total rows. Overloads without a size argument use 100 rows per
 * page.
 */
package com.dranolor.core.utils;

import javax.servlet.http.HttpServletRequest;

import org.extremecomponents.table.context.Context;
import org.extremecomponents.table.context.HttpServletRequestContext;
import org.extremecomponents.table.limit.Limit;
import org.extremecomponents.table.limit.LimitFactory;
import org.extremecomponents.table.limit.TableLimit;
import org.extremecomponents.table.limit.TableLimitFactory;

public class ExtremeTableUtils {

    public final static int defaultPageSize = 100;
    
    /**
     * 生成默认限制
     * 
     * @param request 页面的request对象。
     */
    public static Limit getLimit(HttpServletRequest request){
		return getLimit(request, defaultPageSize);
    }
    
    public static Limit getLimit(HttpServletRequest request, String sTableId){
		return getLimit(request, sTableId, defaultPageSize);
    }
    
    public static Limit getLimit(HttpServletRequest request, int defaultPageSize){
		Context context = new HttpServletRequestContext(request);
		LimitFactory limitFactory = new TableLimitFactory(context);
		TableLimit limit = new TableLimit(limitFactory);
		// The total row count is given as Integer.MAX_VALUE, so it sets no upper bound on the page
		// the request asks for. defaultPageSize is the number of rows used when the request sets
		// none.
		limit.setRowAttributes(Integer.MAX_VALUE, defaultPageSize);
		return limit;
    }
    
    
    
    public static PageDesc makePageDesc(HttpServletRequest request, String sTableId){
		Limit limit = getLimit( request, sTableId);
		return new PageDesc( limit.getPage(),  limit.getCurrentRowsDisplayed(), 0);
    }
    
    public static PageDesc makePageDesc(HttpServletRequest request){
		Limit limit = getLimit( request);
		return new PageDesc( limit.getPage(),  limit.getCurrentRowsDisplayed(), 0);
    }
    
    /**
     * Reuses an existing limit, such as one built with a custom size, instead of reading the
     * request again.
     */
    public static PageDesc makePageDesc(Limit limit){
		return new PageDesc( limit.getPage(),  limit.getCurrentRowsDisplayed(), 0);
    }
    
    public static Limit getLimit(HttpServletRequest request, String sTableId, int defaultPageSize){
		Context context = new HttpServletRequestContext(request);
		// The table id selects which request parameters the factory reads, so several tables on
		// one page keep separate paging.
		LimitFactory limitFactory = new TableLimitFactory(context, sTableId);
		TableLimit limit = new TableLimit(limitFactory);
		limit.setRowAttributes(Integer.MAX_VALUE, defaultPageSize);
		return limit;
    }

}
