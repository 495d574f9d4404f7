/*
 * Hibernate callback that runs one HQL query, with optional positional parameters, paging and
 * result transformer, and returns the result list. Constructors and setters fill the fields before
 * HibernateTemplate calls doInHibernate, and a value of -1 for start or size means no limit.
 */
package com.dranolor.core.dao;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.springframework.orm.hibernate3.HibernateCallback;

public class HQLQueryCallBack implements HibernateCallback<Object>{
	private String queryHql ;
	private Object[] paramsValue;
	private int retStartPos;
	private int retMaxSize;
	private ResultTransformer transformer;
	
	
	/**
	 * The other constructors delegate here, passing -1 for any paging value they omit.
	 */
	public HQLQueryCallBack(String shql,Object[] values,int startPos,int maxSize){
		this.queryHql = shql;
		this.paramsValue = values;
		this.retStartPos = startPos;
		this.retMaxSize = maxSize;
		this.transformer = null;
	}
	
	public HQLQueryCallBack() {
		this(null,null,-1,-1);
	}

	public HQLQueryCallBack(String shql) {
		this(shql,null,-1,-1);
	}

	public HQLQueryCallBack(String shql, Object[] values) {
		this(shql,values,-1,-1);
	}

	public HQLQueryCallBack(String shql, int maxSize) {
		this(shql,null,-1,maxSize);
	}

	public HQLQueryCallBack(String shql, int startPos, int maxSize){
		this(shql,null,startPos,maxSize);
	}

	public HQLQueryCallBack(String shql, Object[] values, int maxSize) {
		this(shql,values,-1,maxSize);
	}	
	
	public void setQueryHql(String queryHql) {
		this.queryHql = queryHql;
	}

	public void setParamsValue(Object[] paramsValue) {
		this.paramsValue = paramsValue;
	}

	public void setRetStartPos(int retStartPos) {
		this.retStartPos = retStartPos;
	}

	public void setRetMaxSize(int retMaxSize) {
		this.retMaxSize = retMaxSize;
	}

	public void setTransformer(ResultTransformer transformer) {
		this.transformer = transformer;
	}

	public Object doInHibernate(Session session) throws HibernateException, SQLException {
		// Null or empty HQL fails with a HibernateException before any query is created.
		if(queryHql == null || "".equals(queryHql))
		{
			throw new HibernateException("can't execute a null hql!");
		}
	 	Query queryObject = session.createQuery(queryHql); 
		if(transformer != null)
			queryObject.setResultTransformer(transformer);
	 	//设置参数值
	 	if(paramsValue != null){ 
	 		// Parameters bind by zero-based position, so values[0] fills the first ? in the HQL.
	 		for(int i = 0; i < paramsValue.length; i++)	 
	 			queryObject.setParameter(i, paramsValue[i]);	  
	 	} 
		// Only a positive size limits the rows, and only a non-negative start offsets them. For
		// example, startPos 20 with maxSize 10 returns at most the 21st to 30th rows.
		if(retMaxSize > 0)	
			queryObject.setMaxResults(retMaxSize);
		if(retStartPos >= 0)
			queryObject.setFirstResult(retStartPos);
		return queryObject.list();
	}

	public String getQueryHql() {
		return queryHql;
	}

}
