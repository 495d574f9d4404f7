/*
 * Wraps a HibernateDaoSupport's HibernateTemplate to save and delete entities, run HQL and native
 * SQL reads and updates through callback classes, and read keys from MAX queries or database
 * sequences. The getObjectsBy list readers catch failures and return null, so callers must check
 * for null. The execute, key and count methods let exceptions reach the caller, and save and
 * delete log the error and rethrow it. Sequence SQL is chosen from the dialect name, which comes
 * from the DAO when it is a BaseDaoImpl.
 */
package com.dranolor.core.dao;

import com.dranolor.support.utils.StringBaseOpt;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 和数据库交互的公共类方法
 * 
 */
public class DaoUtils {
	
	private HibernateDaoSupport baseDao;
	protected Log log = LogFactory.getLog(DaoUtils.class);
	
	public void setBaseDao(HibernateDaoSupport baseDao) {
		this.baseDao = baseDao;
	}

	public DaoUtils(HibernateDaoSupport dao){
		this.baseDao = dao;
	}

	public void save(Object o) {
		try {
			// saveOrUpdate lets one call handle both new and existing objects. The exception is
			// logged and then rethrown, so the surrounding transaction still sees it.
			baseDao.getHibernateTemplate().saveOrUpdate(o);
		} catch (RuntimeException re) {
			log.error("save or update failed", re);
			throw re;
		}
	}

	public void delete(Object o) {
		try {
			// A null object is skipped silently.
			if (o != null)
				baseDao.getHibernateTemplate().delete(o);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}	
	/**
	 * 为了防止hql注入 所有的查询必须用 占位符的方式进行
	 * 具体情况看 HibernateTemplate.find 的处理方式
	 */
	
	public List<?> getObjectsByHql(String sHql, Object[] values) {
		try{
			// Values bind to the positional placeholders in order. On failure the error is logged
			// and null is returned, not an empty list.
			return baseDao.getHibernateTemplate().find(sHql,values);
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	public List<?> getObjectsByHql(String sHql, Object value) {
		try{
			return baseDao.getHibernateTemplate().find(sHql,value);
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}		
	}
	
	public List<?> getObjectsByHql(String sHql) {
		try{
			return baseDao.getHibernateTemplate().find(sHql);
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}		
	}

	
	/**
	 * Like the HQL readers, this returns null on failure. This overload prints the stack trace;
	 * the others log it.
	 */
	public List<?> getObjectsBySql(String sql, Object[] values,Class<?> objectType){
		try{
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack(sql,values,objectType));
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<?> getObjectsBySql(String sql, Object value,Class<?> objectType){
		try{
			// The single value is wrapped in a one-element array, as in the other single-value
			// overloads.
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack(sql,new Object[]{value},objectType));
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	
	public List<?> getObjectsBySql(String sql, Class<?> objectType){
		try{
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack(sql,objectType));
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	public List<?> getObjectsBySql(String sql){
		try{
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack(sql));
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	
	public void doExecuteHql(String hql){
		 // Unlike the readers, these update methods do not catch errors, so they reach the caller.
		 this.baseDao.getHibernateTemplate().execute(new HQLExecuteCallBack(hql));
	}
	
	public void doExecuteHql(String hql,Object[] values){
		this.baseDao.getHibernateTemplate().execute(new HQLExecuteCallBack(hql,values));
	}
	
	public void doExecuteHql(String hql,Object value){
		this.baseDao.getHibernateTemplate().execute(new HQLExecuteCallBack(hql,new Object[]{value}));
	}
	
	/**
	 * 执行 DELETE、INSERT、UPDATE 等 sql 语句
	 * @param sSql
	 */
	public void doExecuteSql(String sSql){
		this.baseDao.getHibernateTemplate().execute(new SQLExecuteCallBack(sSql));
	}
	
	public void doExecuteSql(String sSql,Object[] values){
		this.baseDao.getHibernateTemplate().execute(new SQLExecuteCallBack(sSql,values));
	}
	
	public void doExecuteSql(String sSql,Object value){
		this.baseDao.getHibernateTemplate().execute(new SQLExecuteCallBack(sSql,new Object[]{value}));
	}
	
	public String getNextKeyByHqlStrOfMax(String fieldName, String shql, int codeLen) {
			// Builds "SELECT MAX(field) FROM shql", so shql is the HQL text after FROM. For
			// example, field "userCode" with shql "UserInfo" runs SELECT MAX(userCode) FROM
			// UserInfo. The first row is turned into a string and passed with codeLen to
			// HQLUtils.makeKeyValue.
			return HQLUtils.makeKeyValue((
				HQLUtils.object2String(baseDao.getHibernateTemplate()
					.find("SELECT MAX(" + fieldName + ") FROM " + shql).get(0)))
				, codeLen);
	}
	
	public String getNextKeyByHqlStrOfMax(String fieldName, String shql) {
		return getNextKeyByHqlStrOfMax(fieldName, shql, 0);
	}
	
	public String getDialectName(){
		// Falls back to "OracleDialect" when the DAO is not a BaseDaoImpl.
		if(baseDao instanceof BaseDaoImpl)
			return ((BaseDaoImpl)baseDao).getDialectName();
		else
			return "OracleDialect";
	}
	
	public String getCurrValueOfSequence(String sequenceName){
		String dialectName = getDialectName();
		// Each check calls endsWith on the constant with the dialect name as argument, so an exact
		// name such as "Oracle10gDialect" selects its branch. Oracle reads currval from dual, DB2
		// reads prevval from sysibm.sysdummy1, and any other dialect gets "".
		if ("OracleDialect".endsWith(dialectName) || "Oracle10gDialect".endsWith(dialectName)) {
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack("SELECT "+ sequenceName +".currval from dual")).get(0).toString();
		}
		else if("DB2Dialect".endsWith(dialectName)){
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack("SELECT  prevval for "+ sequenceName +" from sysibm.sysdummy1")).get(0).toString();
		}
		else{
			return "";
		}
	}
	
	public String getNextKeyBySequence(String sequenceName,int codeLen) {
		String sKey = getNextValueOfSequence(sequenceName);
		// With a codeLen of 0 or less, the sequence value is returned exactly as read.
		if(codeLen>0)
			sKey = StringBaseOpt.fillZeroForString(sKey, codeLen);
		return sKey;
	}		
	public String getNextValueOfSequence(String sequenceName){
		String dialectName = getDialectName();
		// Uses the same dialect branches as getCurrValueOfSequence, but reads nextval.
		if ("OracleDialect".endsWith(dialectName) || "Oracle10gDialect".endsWith(dialectName)) {
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack("SELECT "+ sequenceName +".nextval from dual")).get(0).toString();
		}
		else if("DB2Dialect".endsWith(dialectName)){
			return this.baseDao.getHibernateTemplate()
			.executeFind(new SQLQueryCallBack("SELECT  nextval for "+ sequenceName +" from sysibm.sysdummy1")).get(0).toString();
		}
		else{
			return "";
		}
	}
	
	/**
	 * 执行返回单个整数的 hql（如 select count(*) ...），无结果时返回 0
	 */
	public int getSingleIntByHql(String hql) {  
		// uniqueResult throws when the query yields more than one row, so the HQL must produce a
		// single value.
		Object obj = baseDao.getHibernateTemplate().execute(new HibernateCallback<Object>() {
		   public Object doInHibernate(Session session) throws HibernateException {  
		    Query queryObject = session.createQuery(hql);  
		    return queryObject.uniqueResult();  
		   }  
		} );  
		if (obj == null)
			return 0;
		// count(*) gives a Long, max or sum of an int property an Integer.
		return ((Number) obj).intValue();
	}
	
}
