package com.dranolor.core.dao;

import java.sql.SQLException;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/*
 使用命名变量的SQL 执行回调
 */
public class SQLExecuteWithNamedParamsCallBack implements HibernateCallback<Object>{
	/**
	 * Native SQL with :name placeholders. Values are looked up in paramsValue by placeholder name.
	 */
	private String querySql;
	private Map<String,Object> paramsValue;
	
	/*
	 构造
	 */
	public SQLExecuteWithNamedParamsCallBack(String sSql,Map<String,Object> values){
		querySql = sSql;
		paramsValue = values;
	}
	
	public SQLExecuteWithNamedParamsCallBack(){
		this(null,null);
	}
	
	public SQLExecuteWithNamedParamsCallBack(String sSql){
		this(sSql,null);
	}
	
	public void setParameters(Map<String,Object> values) {
		this.paramsValue = values;
	}
	
	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}
	/*
	 Description copied from interface: HibernateCallback
	 Gets called by HibernateTemplate.execute with an active Hibernate Session. 
	 Does not need to care about activating or closing the Session, or handling transactions. 

	 Allows for returning a result object created within the callback,
	  i.e. a domain object or a collection of domain objects. 
	  A thrown custom RuntimeException is treated as an application exception: 
	  	It gets propagated to the caller of the template. 
	  Parameters: session - active Hibernate session 
	  Returns: a result object, or null if none 
	 */
	public Object doInHibernate(Session session) throws HibernateException,
			SQLException {
		if (querySql == null || "".equals(querySql)) throw new HibernateException("can't execute a null hql!");
		SQLQuery query=session.createSQLQuery(querySql);
		// Names come from the parsed SQL, so map entries with no matching placeholder are ignored.
		// For a standard map, a placeholder missing from the map is bound to null.
		String[] params = query.getNamedParameters();
		// With a null map or no placeholders, nothing is bound.
		if (params != null && paramsValue!= null) {
			int npl = params.length;
            for ( int i=0; i<npl; i++ ) {
            	query.setParameter(params[i], paramsValue.get(params[i]));
            }
		}
		// The update count is discarded, so this always returns null.
		query.executeUpdate();
		return null;
	}
	/**
	 * @return the sql
	 */
	public String getQuerySql() {
		return querySql;
	}

}
