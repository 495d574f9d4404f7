/*
 * Provides a generic Hibernate data-access base for one entity type T, which is read by reflection
 * from the generic superclass of the concrete subclass. Single-entity calls (load by id, save,
 * delete, soft enable and disable) go through the Spring HibernateTemplate. List queries are built
 * from a caller's filter map and checked against the configurable filterField map, which turns
 * recognised keys into HQL conditions and holds a default ordering. Paged variants run through
 * query callbacks, and the PageDesc variant also runs a count query. The rest covers key
 * generation from MAX values or from dialect-specific sequences, plus JDBC procedure and function
 * calls. Most query failures are logged and give null rather than throwing.
 */
package com.dranolor.core.dao;

import com.dranolor.core.utils.PageDesc;
import com.dranolor.support.utils.DatetimeOpt;
import com.dranolor.support.utils.StringBaseOpt;
import com.dranolor.support.utils.StringRegularOpt;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.impl.SessionImpl;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.util.StringUtils;

/**
 * The subclass must bind T directly, as in a class extending BaseDaoImpl<SomeEntity>. The
 * reflective lookups in getClassTName and getClassTShortName cast the generic superclass to
 * ParameterizedType and its first argument to Class, and both casts fail otherwise.
 */
public class BaseDaoImpl<T> extends HibernateDaoSupport implements BaseDao<T>, java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected Log log = LogFactory.getLog(BaseDaoImpl.class);
	/**
	 * Keys are filter names, looked up as given and then in upper case. Each value is an HQL
	 * fragment, or the word LIKE or EQUAL. The special key "ORDER BY" holds the default ordering
	 * clause. While this is null, every filter key except ORDER_BY is ignored.
	 */
	protected Map<String, String> filterField = null;
	/**
	 * Static, so the first instance to resolve the dialect fixes the value for every DAO in the
	 * class loader.
	 */
	private static String dialectClassName = null;
	private String classTName = null;
	private String classTShortName = null;
	/**
	 * Accepts a comma-separated list of dotted identifiers, each optionally followed by asc or
	 * desc in any case. "u.name desc, u.id" matches, but any text containing characters outside
	 * letters, digits, underscore, dot, comma and spaces is rejected.
	 */
	private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
			"^\\s*[\\w.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(?i:asc|desc))?)*\\s*$");

	/**
	 * A value that StringBaseOpt.isNvl accepts passes without matching the pattern, so callers
	 * must still check it before appending an order clause.
	 */
	private static boolean isOrderByClause(String sOrderby){
		return StringBaseOpt.isNvl(sOrderby) || ORDER_BY_PATTERN.matcher(sOrderby).matches();
	}

	/**
	 * Reads the dialect class of the session factory through the SessionImpl cast and keeps only
	 * the simple name. For example, org.hibernate.dialect.Oracle10gDialect becomes
	 * "Oracle10gDialect". The sequence methods compare against this value.
	 */
	final public String getDialectName(){
		if (dialectClassName == null) {
			String dbName = ((SessionImpl) getSession()).getFactory()
					.getDialect().getClass().getName();
			// A name without a dot is kept whole.
			int p = dbName.lastIndexOf('.');
			if (p >= 0)
				dbName = dbName.substring(p + 1);
			dialectClassName = dbName;
		} 
		return dialectClassName;
	}
	public void setFilterField(Map<String, String> ffd) {
		filterField = ffd;
	}
	public Map<String, String> getFilterField(){
		return filterField;
	}
	/**
	 * 返回T对应的类名，这个得用反射来实现
	 * @return
	 */
	final public String getClassTName(){
		// Computed once per instance and then reused, so the reflection runs only on the first
		// call.
		if(classTName==null) {
			ParameterizedType genType = 
				(ParameterizedType)this.getClass().getGenericSuperclass();  
	        Type[] params = genType.getActualTypeArguments();
	        classTName = ((Class<?>)params[0]).getName(); 
		}
		return classTName;
	}
	/**
	 * 返回T对应的类名,的简单版
	 * @return
	 */
	final public String getClassTShortName(){
		if(classTShortName==null) {
			ParameterizedType genType = 
				(ParameterizedType)this.getClass().getGenericSuperclass();  
	        Type[] params = genType.getActualTypeArguments();
			// Used as the entity name in the "From" clauses built below, so HQL resolves T by its
			// unqualified class name.
			classTShortName = ((Class<?>)params[0]).getSimpleName();
		}
		return classTShortName;
	}
	// delecte objectDo from tableDefine
	final public void delete(Object o) {
		// Null is ignored. The given instance is deleted as is, while deleteObject and
		// deleteObjectById first reload the persistent copy.
		try {
			if(o != null)
				getHibernateTemplate().delete(o);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	@Override
	public void deleteObject(T o) {
		try {
			// Reloads the stored copy by the identifier taken from o, so a detached or partly
			// filled instance can still be deleted. If no stored row is found, nothing happens.
			T dbO = getObject(o);
			if(dbO != null)
				getHibernateTemplate().delete(dbO);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteObjectById(Serializable id) {
		try {
			// getObjectById returns null both for a missing row and for a failed lookup, and in
			// either case nothing is deleted.
			T o = getObjectById(id);
			if(o != null)
				getHibernateTemplate().delete(o);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	// save or update object
	final public void save(Object o) {
		try {
			getHibernateTemplate().saveOrUpdate(o);
		} catch (RuntimeException re) {
			log.error("save or update failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Serializable saveNewObject(T o) {
		try {
			// Returns the identifier that Hibernate generates or assigns. saveObject uses
			// saveOrUpdate instead and returns nothing.
			return getHibernateTemplate().save(o);
		} catch (RuntimeException re) {
			log.error("save or update failed", re);
			throw re;
		}
	}

	public void saveObject(T o) {
		try {
			getHibernateTemplate().saveOrUpdate(o);
		} catch (RuntimeException re) {
			log.error("save or update failed", re);
			throw re;
		}
	}

	@SuppressWarnings("unchecked")
	public T getObjectById(Serializable id) {
		// A null id returns null without touching the session. Any exception is logged and also
		// yields null.
		if (id == null)
			return null;
		try {
			return (T)getHibernateTemplate().get(getClassTName(), id);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
	
	private String appendOrderBy(String shql){
		Map<String, String> filterFieldDesc = getFilterField(); 
		if(filterFieldDesc != null){
			// The configured default ordering is appended verbatim. For example, an "ORDER BY"
			// entry of "name" turns "From User" into "From User order by name".
			String sOrderby = filterFieldDesc.get("ORDER BY");	
			if (!StringBaseOpt.isNvl(sOrderby))
				return shql + " order by " + sOrderby;
		}
		return shql;
	}
	
	@SuppressWarnings("unchecked")
	public List<T> listObjects() {
		String shql = "From " + getClassTShortName();
		shql = appendOrderBy(shql);
		try {
			return (List<T>)getHibernateTemplate().find(shql);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
 
	/**
	 * Each recognised filter adds one " and ..." clause and, except for NP_ keys, exactly one
	 * positional value, in the same loop pass. This keeps params aligned with the ? markers in the
	 * order the map iterates.
	 */
	public HqlAndParams builderHqlAndParams(String shql, Map<String, Object> filterDesc){
		StringBuffer hql = new StringBuffer(shql);
		List<Object> params = new ArrayList<Object> ();
		Map<String, String> filterFieldDesc = getFilterField(); 		
		String sOrderby = null;
		for (Map.Entry<String, Object> ent : filterDesc.entrySet()) {
			String skey = ent.getKey();
			String sSqlFormat = null;
			if (filterFieldDesc != null) {
				// Exact key first, then the upper-case form. With filterField {"AGE":"age > ?"}, a
				// filter key "age" still finds its fragment.
				sSqlFormat = filterFieldDesc.get(skey);
				if (sSqlFormat == null)
					sSqlFormat = filterFieldDesc.get(skey.toUpperCase());
			}
			if (sSqlFormat != null) {
				Object sValue = ent.getValue();
				// Null values, and strings without any non-whitespace text, drop the condition
				// entirely, so empty search fields do not narrow the query.
				if (null == sValue)
					continue;		
				if (sValue instanceof String){
					if(!StringUtils.hasText(sValue.toString()))
						continue;			
				}
				// NP_ keys are switches: the fragment is appended only when
				// StringRegularOpt.isTrue accepts the value, and no parameter is bound. Such a
				// fragment must therefore contain no ?.
				if (skey.startsWith("NP_")) {
					if (StringRegularOpt.isTrue(sValue.toString()))
						hql.append(" and ").append(sSqlFormat);
				}else{
					// For LIKE and EQUAL, the filter key itself is used as the property path. The
					// LIKE value first passes through HQLUtils.getMatchString.
					if(sSqlFormat.equalsIgnoreCase("LIKE")){
						sValue = HQLUtils.getMatchString(sValue.toString());
						hql.append(String.format(" and %s like ? ", skey));
					}else
					if(sSqlFormat.equalsIgnoreCase("EQUAL")){
						hql.append(String.format(" and %s = ? ", skey));
					}else
						hql.append(" and ").append(sSqlFormat);
					params.add(sValue);
				}
			} else {
				// Keys that filterField does not know are dropped silently, except ORDER_BY. Its
				// value is used only if it passes isOrderByClause, and a later accepted ORDER_BY
				// key replaces an earlier one.
				if("ORDER_BY".equalsIgnoreCase(skey)){
					String sOrd = ent.getValue().toString();
					if(isOrderByClause(sOrd))
						sOrderby = sOrd;
				}
			}
		}
		// A requested ordering overrides the configured "ORDER BY" default. The default applies
		// only when no valid ORDER_BY came in.
		if(sOrderby==null && filterFieldDesc != null)
			sOrderby = filterFieldDesc.get("ORDER BY");
		if (!StringBaseOpt.isNvl(sOrderby))
			hql.append(" order by ").append(sOrderby);
		return new HqlAndParams(hql.toString(),params.toArray());
	}
	/**
	 * 由带条件的hql语句，条件描述变成 标准的hql语句
	 * @param shql
	 * @param filterDesc
	 * @return
	 */
	public String builderHql(String shql, Map<String, String> filterDesc) {
		// Same key lookup as builderHqlAndParams, but values are inlined as literals through
		// HQLUtils.buildHqlStringForSQL instead of being bound as parameters, so the result needs
		// no parameter array.
		StringBuffer hql = new StringBuffer(shql);
		Map<String, String> filterFieldDesc = getFilterField(); 		
		String sOrderby = null;
		for (Map.Entry<String, String> ent : filterDesc.entrySet()) {
			String skey = ent.getKey();
			String sSqlFormat = null;
			if (filterFieldDesc != null) {
				sSqlFormat = filterFieldDesc.get(skey);
				if (sSqlFormat == null)
					sSqlFormat = filterFieldDesc.get(skey.toUpperCase());
			}
			if (sSqlFormat != null) {
				String sValue = ent.getValue();
				// Only null and the exact empty string are skipped here. A whitespace-only value
				// still produces a condition, unlike in builderHqlAndParams.
				if (sValue == null || sValue.equals(""))
					continue;						
				if (skey.startsWith("NP_")) {
					if (StringRegularOpt.isTrue(ent.getValue()))
						hql.append(" and ").append(sSqlFormat);
				}else{
					if(sSqlFormat.equalsIgnoreCase("LIKE")){
						sValue = HQLUtils.getMatchString(sValue);
						hql.append(String.format(" and %s like %s ", 
								skey,
								HQLUtils.buildHqlStringForSQL(sValue)));
					}else
						if(sSqlFormat.equalsIgnoreCase("EQUAL")){
							hql.append(String.format(" and %s = %s ", 
									skey,
									HQLUtils.buildHqlStringForSQL(sValue)));
						}else
							hql.append(" and ").append(String.format(sSqlFormat,
												HQLUtils.buildHqlStringForSQL(sValue)));
				}
			} else {
				// Keys that differ only in case, such as ORDER_BY and order_by, are all accepted
				// here and joined with ", " rather than replacing one another.
				if("ORDER_BY".equalsIgnoreCase(skey) && isOrderByClause(ent.getValue())){
					if(sOrderby==null)
						sOrderby = ent.getValue();
					else
						sOrderby = sOrderby +", " + ent.getValue();
				}
			}
		}
		if(sOrderby==null && filterFieldDesc != null)
			sOrderby = filterFieldDesc.get("ORDER BY");
		if (!StringBaseOpt.isNvl(sOrderby))
			hql.append(" order by ").append(sOrderby);
		return hql.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> getValidObjects(){
		// Requires T to have an isvalid property; only rows marked 'T' are returned, the same flag
		// that disableObject and renewObject set.
		String shql = "From " + getClassTShortName() +" where isvalid='T'";
		try {
			return (List<T>)getHibernateTemplate().find(appendOrderBy(shql));
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	
	}
	/**
	 * 指定hql 查找 列表
	 * @param hql
	 * @return
	 */
	@SuppressWarnings("unchecked")	
	public List<T> listObjects(String hql) {
		try {
			return (List<T>)getHibernateTemplate().find(hql);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}	 
	/**
	 * 由HibernateCallback<?>产生的结果集，不是T
	 * @param shql
	 * @param values
	 * @param pageDesc
	 * @return
	 */	
	final public List<?> findObjects(String shql, Object[] values, PageDesc pageDesc) {
		// Reads the row offset and page size from pageDesc before querying.
		int startPos = pageDesc.getRowStart();
		int maxSize = pageDesc.getPageSize();
		List<?> l = null;
		try {
			// A failed page query is only logged, which leaves l null. The count query below still
			// runs and sets the total.
			l = getHibernateTemplate().executeFind(new HQLQueryCallBack(shql, values,
					startPos, maxSize));
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		// The count reuses the same HQL and values, prefixed with SELECT COUNT(*) after
		// SQLUtils.removeOrderBy. Its first row is parsed as an Integer into totalRows. Exceptions
		// from this query are not caught.
		@SuppressWarnings("unchecked")
		List<Object> lk = (List<Object>)getHibernateTemplate().find(
				"SELECT COUNT(*) " + SQLUtils.removeOrderBy(shql), values);
		pageDesc.setTotalRows(Integer.valueOf( lk.get(0).toString()));	
		return  l;
	}
	/**
	 * 由带条件的hql语句，得到T列表
	 * @param shql
	 * @param values
	 * @param pageDesc
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> listObjects(String shql, Object[] values,
			PageDesc pageDesc) {
		// The cast is unchecked, so the elements are whatever the HQL selects. A projection query
		// gives Object rows despite the T signature.
		return (List<T>)findObjects(shql, values,pageDesc);
	}

	/**
	 * 由带条件的hql语句，得到T列表
	 * @param shql
	 * @param value
	 * @param pageDesc
	 * @return
	 */
	public List<T> listObjects(String shql, Object value,
			PageDesc pageDesc) {		
		// Wraps the single value in a one-element array for the positional overload.
		return listObjects(shql, new Object[]{value}, pageDesc);
	}

	public List<T> listObjects(String shql, PageDesc pageDesc) {		
		// The cast is needed because a bare null fits both the Object[] and the Map overloads, and
		// the call would not compile.
		return listObjects(shql, (Object[])null, pageDesc);
	}
	/**
	 * 由带条件的hql语句，得到T列表
	 * @param shql
	 * @param values
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T>  listObjects(String shql, Object[] values){	
		try {
			return   (List<T> )getHibernateTemplate().find(shql, values);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}		
	}
	/**
	 * 由带条件的hql语句，得到T列表
	 * @param shql
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T>  listObjects(String shql, Object value){	
		try {
			return   (List<T> )getHibernateTemplate().find(shql, value);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}		
	}

	/**
	 * 指定hql 查找 列表
	 * @param hql
	 * @return
	 */
	@SuppressWarnings("unchecked")	
	public List<T> listObjects(String hql, int startPos, int maxSize) {
		// Pages through an HQL query without parameters. startPos is the row offset and maxSize
		// the row count, both passed through HQLQueryCallBack.
		try {
			return (List<T>)getHibernateTemplate().executeFind(
					new HQLQueryCallBack(hql, startPos, maxSize));
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}

	}

	public List<T> listObjects(String shql, Map<String, Object> filterDesc) {
		// The filter map becomes HQL plus positional values, which then run through the unpaged
		// positional overload.
		HqlAndParams hql = builderHqlAndParams(shql, filterDesc);
		return listObjects(hql.getHql(),hql.getParams());
	}

	public List<T> listObjects(Map<String, Object> filterDesc) {
		// The "where 1=1" lets every generated condition start with " and ".
		String shql = "From " + getClassTShortName() +" where 1=1 ";		
		return listObjects(shql, filterDesc);
	}

	/**
	 * 由带条件的hql语句，得到T列表
	 * @param shql
	 * @param filterDesc
	 * @param startPos
	 * @param maxSize
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<T> listObjects(String shql, Map<String, Object> filterDesc, int startPos,int maxSize) {
		// Paged like the PageDesc overload, but no count query runs and no total is reported.
		HqlAndParams hql = builderHqlAndParams(shql, filterDesc);
		try {
			return (List<T>)getHibernateTemplate().executeFind(
					new HQLQueryCallBack(hql.getHql(), hql.getParams(), startPos, maxSize));
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
	/*
	 * 带条件的，作为查询条件的map,对应的field包含在filterFiekd中，注意大小写
	 * 如果filterFiekd 为空的话，则不过滤什么条件
	 */
	@Override
	public List<T> listObjects(String shql, Map<String, Object> filterMap,
			PageDesc pageDesc) {

		HqlAndParams hql = builderHqlAndParams(shql, filterMap);
		return listObjects(hql.getHql(), hql.getParams(), pageDesc);

	}
	/*
	 * 带条件的，作为查询条件的map,对应的field包含在filterFiekd中，注意大小写
	 * 如果filterFiekd 为空的话，则不过滤什么条件
	 */
	@Override
	public List<T> listObjects(Map<String, Object> filterMap, PageDesc pageDesc) {
		String shql = "From " + getClassTShortName() +" where 1=1 ";		
		return listObjects(shql, filterMap, pageDesc);
	}
	/**
	 * 根据给定实例查找是否存在同名实例
	 * 如果查找到，则返回del正在持久层中的镜像，否则为null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T getObject(T o){
		if(o==null) return null;
		T newO =null;
		try {
			// Hibernate's class metadata for the instance's runtime class reads the identifier
			// value. The stored copy is then loaded by that id, so the result is the persistent
			// instance, or null.
			Serializable id= getSessionFactory().getClassMetadata(o.getClass()).getIdentifier(o, EntityMode.POJO);
			newO=getObjectById(id);
		} catch (SecurityException e) {
			log.error(e.getMessage());
			return null;
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
			return null;
		}
		return  newO;
	}
	/*
	 * 禁用对象，根据ID查询对象，将Isvalid 设置为F, 然后保存
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void disableObject(T o)	{
		try {
			// Works on the reloaded copy, so only the flag changes and other fields of o are not
			// saved. A missing row returns silently.
			T newO =this.getObject(o);
			if(newO==null) return;
			// T must declare a public setIsvalid(String). Any reflection failure is printed and
			// swallowed, and then nothing is saved.
			Method setV =  newO.getClass().getMethod("setIsvalid",
					new Class[]{String.class});		
			setV.invoke(newO, new Object[]{"F"});
			this.saveObject(newO);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
				
	}
	/*
	 * 续订对象，根据ID查询对象，将Isvalid 设置为T, 然后保存
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void renewObject(T o)	{
		try {
			// Mirror of disableObject: sets the flag back to "T", which getValidObjects filters
			// on.
			T newO = this.getObject(o);
			if(newO==null) return;
			Method setV =  newO.getClass().getMethod("setIsvalid",
					new Class[]{String.class});
			setV.invoke(newO, new Object[]{"T"});
			this.saveObject(newO);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**	
	 * 跟特定的hql语句，拼接的查找方法
	 * @param sHql
	 * @param values
	 * @return
	 */	
	final public List<?> findObjectsByHql(String sHql, Object[] values) {
		try {
			// The rows are returned untyped, and a failure is logged and returns null.
			return getHibernateTemplate().find(sHql, values );
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}	
	/**	
	 * 跟据特定的hql语句，拼接的查找方法
	 * @param sHql
	 * @param value
	 * @return
	 */	
	final public List<?> findObjectsByHql(String sHql, Object value){
		try {
			return getHibernateTemplate().find(sHql, value );
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}	
	/**	
	 * 根据特定的hql语句，拼接的查找方法
	 * @param sHql
	 * @return
	 */	
	final public List<?> findObjectsByHql(String sHql){
		try {
			return getHibernateTemplate().find(sHql );
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}	
	
	/**
	 * 通过query 的查询语句
	 * 
	 * @param sqlQuery
	 * @return
	 */	
	public final List<?> findObjectsBySqlQuery(HibernateCallback<?> sqlQuery) {
		try {
			// Runs any caller-supplied callback and returns its list. Exceptions are logged and
			// turned into null.
			return getHibernateTemplate().executeFind(sqlQuery);
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}

	}
	/**
	 * 根据sql语句查找
	 * @param sql
	 * @return List 对象           
	 */
	final public List<?> findObjectsBySql(String sql)	{
		// The native SQL overloads below all build a SQLQueryCallBack from the arguments they
		// receive, optionally with values, paging and objectType. They differ only in how failures
		// are reported.
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql));
	}

	final public List<?> findObjectsBySql(String sql,Object value) {
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql, new Object[]{value}));
	}
	final public List<?> findObjectsBySql(String sql,Object[] values) {
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql, values));
	}
	final public List<?> findObjectsBySql(String sql, Class<?> objectType) {
		try {
			return getHibernateTemplate().executeFind(
					new SQLQueryCallBack(sql, objectType));
		} catch (Exception e) {
			log.error(e.getMessage() + ":" + sql);
			return null;
		}
	}

	final public List<?> findObjectsBySql(String sql, Object value,Class<?> objectType) {
		try {
			return getHibernateTemplate().executeFind(
					new SQLQueryCallBack(sql, new Object[]{value}, objectType));
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}
	final public List<?> findObjectsBySql(String sql, Object[] values, int startPos,
			int maxSize, Class<?> objectType) {
		try {
			return getHibernateTemplate().executeFind(
					new SQLQueryCallBack(sql, values, startPos, maxSize,
							objectType));
		} catch (Exception e) {
			// This overload and the one taking values and objectType print the stack trace instead
			// of logging.
			e.printStackTrace();
			return null;
		}
	}
	
	final public List<?> findObjectsBySql(String sql, int startPos,int maxSize) {
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql,startPos,maxSize));
	}

	final public List<?> findObjectsBySql(String sql, Object value,int startPos, int maxSize) {
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql,new Object[]{value},startPos,maxSize));
	}
	
	final public List<?> findObjectsBySql(String sql, Object[] values,int startPos, int maxSize) {
		return findObjectsBySqlQuery(new SQLQueryCallBack(sql,values,startPos,maxSize));
	}
	final public List<?> findObjectsBySql(String sql, Class<?> objectType,
			int startPos, int maxSize) {
		try {
			// The paging values are set through setters here, because this constructor takes no
			// positions.
			SQLQueryCallBack sqlCallBack = new SQLQueryCallBack(sql, objectType);
			sqlCallBack.setRetStartPos(startPos);
			sqlCallBack.setRetMaxSize(maxSize);
			return getHibernateTemplate().executeFind(sqlCallBack);
		} catch (Exception e) {
			log.error(e.getMessage() + ":" + sql);
			return null;
		}
	}

	final public List<?> findObjectsBySql(String sql, Object value,
			int startPos, int maxSize, Class<?> objectType) {
		try {
			return getHibernateTemplate().executeFind(
					new SQLQueryCallBack(sql, new Object[]{value}, startPos, maxSize, objectType));
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}

	final public List<?> findObjectsBySql(String sql, Object[] values, Class<?> objectType) {
		try {
			return getHibernateTemplate().executeFind(
					new SQLQueryCallBack(sql, values, objectType));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	final public String getNextKeyByHqlStrOfMax(String fieldName, String shql,int codeLen){
		// shql is the text after FROM, for example "User where dept='A'", which gives "SELECT
		// MAX(code) FROM User where dept='A'". The maximum is then turned into the next key by
		// HQLUtils.makeKeyValue with codeLen. Query errors are not caught.
		String sKey = HQLUtils.object2String(getHibernateTemplate().find(
				"SELECT MAX(" + fieldName + ") FROM " + shql).get(0));
		return HQLUtils.makeKeyValue(sKey,codeLen);
	}
	
	final public String getNextKeyByHqlStrOfMax(String fieldName, String shql){
		return getNextKeyByHqlStrOfMax(fieldName,shql,0);
	}
	
	final public String getNextKeyMax(String fieldName, String shql) {
		try {
			List<?> lk = getHibernateTemplate().find(
					"SELECT MAX(cast(" + fieldName + " as int)) FROM " + shql);
			// A maximum of 41 returns "42". An empty table yields a null maximum, its toString
			// throws, and the catch returns "0", as it does for any other failure.
			return String.valueOf(Integer.valueOf(lk.get(0).toString()) + 1);
		} catch (Exception e) {
			log.error(e.getMessage());
			return "0";
		}
	}
	
	final public String getNextValueOfSequence(String sequenceName){
		Long sequence = getNextLongSequence(sequenceName);
		// Dialects without sequence support give null below, which becomes "".
		if(null==sequence)
			return "";
		return String.valueOf(sequence);
	}
	
	@SuppressWarnings("unchecked")
	final public Long getNextLongSequence(String sequenceName){
			String dn = getDialectName();
			// The literal is the receiver of endsWith, so the test passes when the cached name is
			// a trailing part of "OracleDialect" or "Oracle10gDialect", such as either name
			// exactly. Oracle reads nextval from dual.
			if ("OracleDialect".endsWith(dn) || "Oracle10gDialect".endsWith(dn)){
				List<BigDecimal> obj = (List<BigDecimal>) getHibernateTemplate().executeFind(
						new SQLQueryCallBack("SELECT " + sequenceName
								+ ".nextval from dual"));
				return obj.get(0).longValue();
			} else if ("DB2Dialect".endsWith(dn)) {
				List<BigDecimal> obj = (List<BigDecimal>)getHibernateTemplate().executeFind(
						new SQLQueryCallBack("SELECT  nextval for "
								+ sequenceName + " from sysibm.sysdummy1"));
				return obj.get(0).longValue();
			}
			return null;
	}
	
	final public String getNextKeyBySequence(String sequenceName,int codeLen){
		String sKey = getNextValueOfSequence(sequenceName);
		// Padding is applied only for a positive codeLen. With 0, the raw sequence value is
		// returned.
		if(codeLen>0)
			sKey = StringBaseOpt.fillZeroForString(sKey,codeLen);
		return sKey;
	}
	
	final public String getCurrValueOfSequence(String sequenceName){
			String dn = getDialectName();
			// Same dialect test as getNextLongSequence. Oracle's currval and DB2's PREVVAL FOR
			// give the value most recently drawn in the current session, and other dialects return
			// "".
			if ("OracleDialect".endsWith(dn) || "Oracle10gDialect".endsWith(dn)){
				List<?> obj = getHibernateTemplate().executeFind(
						new SQLQueryCallBack("SELECT " + sequenceName
								+ ".currval from dual"));
				return obj.get(0).toString();
			} else if ("DB2Dialect".endsWith(dn)) {
				List<?> obj = getHibernateTemplate().executeFind(
						new SQLQueryCallBack("SELECT  prevval for "
								+ sequenceName + " from sysibm.sysdummy1"));
				return obj.get(0).toString();
			}
			return "";
	}
	
	final public void doExecute(HQLExecuteCallBack userCallback){
	    // Any value the callback returns is discarded.
	    getHibernateTemplate().execute( userCallback );
	}
	
	final public void doExecuteHql(String hql){
	    getHibernateTemplate().execute( new HQLExecuteCallBack(hql) );
	}
	
	final public void doExecuteHql(String hql,Object[] values){
	    getHibernateTemplate().execute( new HQLExecuteCallBack(hql,values) );
	}
	
	final public void doExecuteHql(String hql,Object value){
	    getHibernateTemplate().execute( new HQLExecuteCallBack(hql,new Object[]{value}) );
	}
	
	final public void doExecuteSql(String sSql){
		getHibernateTemplate().execute(new SQLExecuteCallBack(sSql));
	}
	
	final public void doExecuteSql(String sSql,Object[] values){
		getHibernateTemplate().execute(new SQLExecuteCallBack(sSql,values));
	}
	
	final public boolean callProcedure(String procName
			,Object ... paramObjs){
		// The session comes from getSession and is released in finally, whether or not the call
		// succeeds.
		Session session = this.getSession();
		try {
			return callProcedure(session.connection(),
					procName, paramObjs);
		} finally {
			releaseSession(session);
		}
	}
	
	final public ResultSet callProcedureOutRS(String procName
			,Object ... paramObjs){
		// The session is left open, because the returned cursor reads through its connection.
		return callProcedureOutRS(this.getSession().connection(),
				procName, paramObjs);
	}
	
	final public Object callFunction(String procName,int sqlType
			,Object ... paramObjs){
		Session session = this.getSession();
		try {
			return callFunction(session.connection(),
					procName,sqlType, paramObjs);
		} finally {
			releaseSession(session);
		}
	}

	/**
	 * If getting a connection fails, the error is printed and the method returns false. The two
	 * overloads below return null instead. The connection is closed after the call, except by
	 * callProcedureOutRS, whose ResultSet still reads from it.
	 */
	public static final boolean callProcedure(javax.sql.DataSource dataSource
			,String procName
			,Object ... paramObjs){
		// The Connection overload catches SQL errors itself, so this catch only sees failures from
		// getConnection or from closing the connection.
		try (Connection conn = dataSource.getConnection()) {
			return callProcedure(conn,
					procName, paramObjs);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static final ResultSet callProcedureOutRS(javax.sql.DataSource dataSource
			,String procName
			,Object ... paramObjs) {
		try {
			return callProcedureOutRS(dataSource.getConnection(),
					procName, paramObjs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static final Object callFunction(javax.sql.DataSource dataSource
			,String procName,int sqlType
			,Object ... paramObjs){
		try (Connection conn = dataSource.getConnection()) {
			return callFunction(conn,
					procName,sqlType, paramObjs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the JDBC escape with one marker per argument. Two arguments give "{call p(?,?)}", and
	 * none give "{call p()}".
	 */
	public static final boolean callProcedure(Connection conn
			,String procName
			,Object ... paramObjs) {
		boolean bRes = false;
		int n = paramObjs.length;
		StringBuilder procDesc = new StringBuilder("{call ");
		procDesc.append(procName).append("(");
		for(int i=0;i<n;i++){
			if(i>0) procDesc.append(",");
			procDesc.append("?");
		}
		procDesc.append(")}");
        CallableStatement stmt = null;
        try{
        	stmt = conn.prepareCall(procDesc.toString());
			for(int i=0;i<n;i++){
				// JDBC indexes are 1-based, hence i+1. Nulls are bound as Types.NULL, and
				// java.util.Date values go through DatetimeOpt.convertSqlDate first.
				if(paramObjs[i]==null){
			        stmt.setNull(i+1, Types.NULL);
				}else{
					if(paramObjs[i] instanceof Date){
						stmt.setObject(i+1, DatetimeOpt.convertSqlDate((Date) paramObjs[i]));
					}else{
						stmt.setObject(i+1, paramObjs[i]);
					}
				}
			}		        
	        stmt.execute();
	        // true only when execute completes without an SQLException. The statement is closed in
	        // finally either way.
	        bRes = true;
	    }catch(SQLException e){e.printStackTrace();}
		finally{JdbcUtils.closeStatement(stmt);}
		return bRes;
	}

	public static final ResultSet callProcedureOutRS(Connection conn
			,String procName
			,Object ... paramObjs) {
		int n = paramObjs.length;
		StringBuilder procDesc = new StringBuilder("{call ");
		procDesc.append(procName).append("(");
		for(int i=0;i<n;i++){
			// One marker per argument plus a trailing one for the cursor: two arguments give
			// "{call p(?,?,?)}", with the cursor at index 3.
			procDesc.append("?,");
		}
		procDesc.append("?)}");
		CallableStatement stmt = null;
        try{
        	stmt = conn.prepareCall(procDesc.toString());
			for(int i=0;i<n;i++){
				if(paramObjs[i]==null){
					stmt.setNull(i+1, Types.NULL);
				}else{
					if(paramObjs[i] instanceof Date){
						stmt.setObject(i+1, DatetimeOpt.convertSqlDate((Date) paramObjs[i]));
					}else{
						stmt.setObject(i+1, paramObjs[i]);
					}
				}
			}
	        // Registering the out parameter uses the Oracle driver's CURSOR type, so the Oracle
	        // JDBC classes must be on the classpath.
	        stmt.registerOutParameter(n+1, oracle.jdbc.OracleTypes.CURSOR);  //最后一个参数作为结果集输出参数
	        stmt.execute();
			// The statement is not closed here, so the returned ResultSet stays readable. Any
			// SQLException is printed and gives null.
			return (ResultSet)stmt.getObject(n+1);
		}catch(SQLException e){e.printStackTrace();}
		return null;
	}
	/**
	 * @param conn
	 * @param procName
	 * @param sqlType = Types.VARCHAR;
	 * @param paramObjs
	 * @return
	 */
	public static final Object callFunction(Connection conn
			,String procName,int sqlType
			,Object ... paramObjs){
		int n = paramObjs.length;
		// Index 1 is the return slot, so two arguments give "{?=call f(?,?)}" with the inputs at
		// indexes 2 and 3.
		StringBuilder procDesc = new StringBuilder("{?=call ");
		procDesc.append(procName).append("(");
		for(int i=0;i<n;i++){
			if(i>0) procDesc.append(",");
			procDesc.append("?");
		}
		procDesc.append(")}");
        CallableStatement stmt = null;
        try{
        	stmt = conn.prepareCall(procDesc.toString());
	        // The return type must be registered before execution, using the sqlType the caller
	        // supplies, such as Types.VARCHAR.
	        stmt.registerOutParameter(1, sqlType);
			for(int i=0;i<n;i++){
				if(paramObjs[i]==null){
			        stmt.setNull(i+2, Types.NULL);
				}else{
					if(paramObjs[i] instanceof Date){
						stmt.setObject(i+2, DatetimeOpt.convertSqlDate((Date) paramObjs[i]));
					}else{
						stmt.setObject(i+2, paramObjs[i]);
					}
				}
			}
	        
	        stmt.execute();
			return stmt.getObject(1);
		}catch(SQLException e){e.printStackTrace();}
		finally{JdbcUtils.closeStatement(stmt);}
		return null;
	}
	
	final public void doExecuteSql(String sSql,Object value){
		getHibernateTemplate().execute(new SQLExecuteCallBack(sSql,new Object[]{value}));
	}
	
	@SuppressWarnings("unchecked")
	final public Object getSingleObjectByHql(final String hql)	{	  
	    // uniqueResult returns null when no row matches and throws when more than one does.
	    return getHibernateTemplate().execute(
	        new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException{
	                  Query queryObject = session.createQuery(hql);
	                  return queryObject.uniqueResult();
	            }
	     });
	}
	
	@SuppressWarnings("unchecked")
	final public long getSingleIntByHql(final String hql)	{	  
	    Object obj = getHibernateTemplate().execute(
	        new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException{
	                  Query queryObject = session.createQuery(hql);

	                  return queryObject.uniqueResult();
	            }
	     });
	    // Conversion order: null gives 0, and a Long is returned as is. A String is parsed, and a
	    // bad number throws NumberFormatException. Any other Number is truncated, so a BigDecimal
	    // of 12.7 gives 12, and any other type gives 0.
	    if(obj==null) return 0;
	    if(obj instanceof Long)
	    	return (Long)obj;
	    if(obj instanceof String)
	    	return Long.valueOf(obj.toString());
	    if(obj instanceof Number)
	    	return ((Number)obj).longValue();
	    return 0;
	}
	
	
	@SuppressWarnings("unchecked")
	final public Object getSingleObjectBySql(final String Sql)	{	  
	    return getHibernateTemplate().execute(
	        new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException{
	            	  // Native SQL instead of HQL, with the same single-row rule as
	            	  // getSingleObjectByHql.
	            	  Query queryObject = session.createSQLQuery(Sql);
	                  return queryObject.uniqueResult();
	            }
	     });
	}
	
	@SuppressWarnings("unchecked")
	final public long getSingleIntBySql(final String Sql)	{	  
	    Object obj = getHibernateTemplate().execute(
	        new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException{
	            	  Query queryObject = session.createSQLQuery(Sql);

	                  return queryObject.uniqueResult();
	            }
	     });
	    // Uses the same conversion rules as getSingleIntByHql. Native queries often return a
	    // non-Long Number, which goes through longValue.
	    if(obj==null) return 0;
	    if(obj instanceof Long)
	    	return (Long)obj;
	    if(obj instanceof String)
	    	return Long.valueOf(obj.toString());
	    if(obj instanceof Number)
	    	return ((Number)obj).longValue();
	    return 0;
	}
}
