/*
 * Runs an HQL update or delete statement inside a Hibernate session, with the given values bound
 * to its positional parameters in array order; a HibernateTemplate calls doInHibernate with an
 * open session.
 */
package com.dranolor.core.dao;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * HQL 执行回调（update、delete 等），参数按位置从 0 开始绑定
 */
public class HQLExecuteCallBack implements HibernateCallback<Object> {
	private String executeHql;
	private Object[] paramsValue;

	public HQLExecuteCallBack(String hql, Object[] values) {
		executeHql = hql;
		paramsValue = values;
	}

	public HQLExecuteCallBack(String hql) {
		this(hql, null);
	}

	/**
	 * A null or empty statement is refused with a HibernateException before any query is built;
	 * the update count from executeUpdate is dropped and null is returned.
	 */
	public Object doInHibernate(Session session) throws HibernateException, SQLException {
		if (executeHql == null || "".equals(executeHql))
			throw new HibernateException("can't execute a null hql!");
		Query query = session.createQuery(executeHql);
		if (paramsValue != null) {
			for (int i = 0; i < paramsValue.length; i++) {
				// Index i starts at 0, so values[0] fills the first "?" in the statement.
				query.setParameter(i, paramsValue[i]);
			}
		}
		query.executeUpdate();
		return null;
	}
}
