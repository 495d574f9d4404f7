package com.dranolor.core.dao;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * SQL 查询回调，可以自动带入实例化对象类型；
 * 
 */
public class SQLQueryCallBack implements HibernateCallback<Object> {
	/**
	 * Native SQL query with positional parameters, optional entity mapping, optional result
	 * transformer and paging.
	 */
	private String querySql;
	private Object[] paramsValue;
	private int retStartPos; // 为整型，当为 负数时，当作无效忽略
	private int retMaxSize; // 为整型，当为 负数时，当作无效忽略 0表示全部
	private Class<?> retObjType;
	private ResultTransformer transformer;

	/**
	 * 带起始位置和结果大小构造
	 * 
	 * @param sSql
	 *            查询的sql
	 * @param values
	 *            参数
	 * @param startPos
	 *            结果的起始位置
	 * @param maxSize
	 *            返回结果的最大条数
	 * @param objectType
	 *            结果映射的实体类型
	 */
	public SQLQueryCallBack(String sSql, Object[] values, int startPos, int maxSize, Class<?> objectType) {
		retObjType = objectType;
		querySql = sSql;
		paramsValue = values;
		retStartPos = startPos;
		retMaxSize = maxSize;
		transformer = null;
	}

	public SQLQueryCallBack(String sSql, Object[] values, int startPos, int maxSize) {
		this(sSql, values, startPos, maxSize, null);
	}

	public SQLQueryCallBack() {
		this(null, null, -1, -1, null);
	}

	public SQLQueryCallBack(String sSql) {
		this(sSql, null, -1, -1, null);
	}

	public SQLQueryCallBack(String sSql, Class<?> objectType) {
		this(sSql, null, -1, -1, objectType);
	}

	public SQLQueryCallBack(String sSql, Object[] values) {
		this(sSql, values, -1, -1, null);
	}

	public SQLQueryCallBack(String sSql, Object[] values, Class<?> objectType) {
		this(sSql, values, -1, -1, objectType);
	}

	/**
	 * This and the next two constructors set every field directly instead of delegating, so a new
	 * field must be initialised here too.
	 */
	public SQLQueryCallBack(String sSql, int maxSize) {
		retObjType = null;
		querySql = sSql;
		paramsValue = null;
		retStartPos = -1;
		retMaxSize = maxSize;
		transformer = null;
	}

	public SQLQueryCallBack(String sSql, int startPos, int maxSize) {
		retObjType = null;
		querySql = sSql;
		paramsValue = null;
		retStartPos = startPos;
		retMaxSize = maxSize;
		transformer = null;
	}

	public SQLQueryCallBack(String sSql, Object[] values, int maxSize) {
		retObjType = null;
		querySql = sSql;
		paramsValue = values;
		retStartPos = -1;
		retMaxSize = maxSize;
		transformer = null;
	}

	public void setObjectType(Class<?> objectType) {
		retObjType = objectType;
	}

	public void setTransformer(ResultTransformer transformer) {
		this.transformer = transformer;
	}

	public void setParameters(Object[] values) {
		this.paramsValue = values;
	}

	public void setRetStartPos(int retStartPos) {
		this.retStartPos = retStartPos;
	}

	public void setRetMaxSize(int retMaxSize) {
		this.retMaxSize = retMaxSize;
	}
	
	public void setQuerySql(String querySql) {
		this.querySql = querySql;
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
		if (querySql == null || "".equals(querySql))
			throw new HibernateException("can't execute a null hql!");
		SQLQuery query = session.createSQLQuery(querySql);
		// The transformer can only be set through setTransformer. Every constructor leaves it
		// null.
		if (transformer != null) {
			query.setResultTransformer(transformer);
		}
		// Values bind by array index starting at 0, matching the ? placeholders in order.
		if (paramsValue != null) {
			for (int i = 0; i < paramsValue.length; i++) {
				query.setParameter(i, paramsValue[i]);
			}
		}
		// Maps each row to retObjType. Without it, list() returns raw column values per row.
		if (retObjType != null) {
			query.addEntity(retObjType);
		}
		// Only a positive size limits the result. 0 or a negative value returns all rows.
		if (retMaxSize > 0) {
			query.setMaxResults(retMaxSize);
		}
		// 0 is a valid offset and a negative value means none. Example: start 20 with max 10
		// returns the 21st to 30th rows.
		if (retStartPos >= 0) {
			query.setFirstResult(retStartPos);
		}
		// Returns a List, typed as Object to fit HibernateCallback<Object>.
		return query.list();
	}

	/**
	 * @return the sql
	 */
	public String getQuerySql() {
		return querySql;
	}
}
