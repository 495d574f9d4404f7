package com.dranolor.core.dao;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * SQL 执行回调
 * 
 */
public class SQLExecuteCallBack implements HibernateCallback<Object> {
	/**
	 * Native SQL text, run through createSQLQuery with positional ? parameters.
	 */
	private String executeSql;
	private Object[] paramsValue;

	/*
	 * 构造
	 */
	public SQLExecuteCallBack(String sSql,Object[] value) {
		executeSql = sSql;
		paramsValue = value;
	}

	public SQLExecuteCallBack() {
		this(null,null);
	}

	public SQLExecuteCallBack(String sSql) {
		this(sSql,null);
	}

	public void setExecuteSql(String executeSql) {
		this.executeSql = executeSql;
	}

	/**
	 * @param paramsValue the paramsValue to set
	 */
	public void setParamsValue(Object[] paramsValue) {
		this.paramsValue = paramsValue;
	}

	/*
	 * Description copied from interface: HibernateCallback Gets called by
	 * HibernateTemplate.execute with an active Hibernate Session. Does not need
	 * to care about activating or closing the Session, or handling
	 * transactions.
	 * 
	 * Allows for returning a result object created within the callback, i.e. a
	 * domain object or a collection of domain objects. A thrown custom
	 * RuntimeException is treated as an application exception: It gets
	 * propagated to the caller of the template. Parameters: session - active
	 * Hibernate session Returns: a result object, or null if none
	 */
	public Object doInHibernate(Session session) throws HibernateException, SQLException {
		// Checked when the callback runs, not when it is built, so the no-arg constructor followed
		// by setExecuteSql is valid.
		if (executeSql == null || "".equals(executeSql))
			throw new HibernateException("can't execute a null hql!");
		Query query = session.createSQLQuery(executeSql);
		if (paramsValue != null) {
			// Values bind by array index starting at 0, so their order must match the ?
			// placeholders in the SQL.
			for (int i = 0; i < paramsValue.length; i++) {
				query.setParameter(i, paramsValue[i]);
			}
		}
		// The update count is discarded, so this always returns null.
		query.executeUpdate();
		return null;
	}

	/**
	 * @return the executeSql
	 */
	public String getExecuteSql() {
		return executeSql;
	}
}
