package com.dranolor.core.dao;

import java.sql.SQLException;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/*
 使用命名变量的SQL 查询回调
 */
public class SQLWithNamedParamsCallBack implements HibernateCallback<Object>{
	/**
	 * Native SQL query with :name parameters, optional entity mapping and paging. It has no result
	 * transformer.
	 */
	private String querySql;
	private Map<String,Object> paramsValue;
	private int retStartPos;   //为整型，当为 负数时，当作无效忽略
	private int retMaxSize;    //为整型，当为 负数时，当作无效忽略    0表示全部
	private Class<?> retObjType;
	
	/*
	 带起始位置和结果大小构造
	 @param sSql 查询的 sql
	 @param values 参数
	 @param startPos 结果的起始位置
	 @param maxSize  返回结果的最大条数
	 @param objectType   结果映射的实体类型
	*/
	public SQLWithNamedParamsCallBack(String sSql,Map<String,Object> values,
			int startPos,int maxSize,Class<?> objectType){
		retObjType = objectType;
		querySql = sSql;
		paramsValue = values;
		retStartPos = startPos;
		retMaxSize = maxSize;
	}
	
	public SQLWithNamedParamsCallBack(String sSql,Map<String,Object> values,
			int startPos,int maxSize){
		this(sSql,values,startPos,maxSize,null);
	}
	
	public SQLWithNamedParamsCallBack(){
		this(null,null,-1,-1,null);
	}
	
	public SQLWithNamedParamsCallBack(String sSql){
		this(sSql,null,-1,-1,null);
	}
	
	public SQLWithNamedParamsCallBack(String sSql,Class<?> objectType){
		this(sSql,null,-1,-1,objectType);
	}
	
	public SQLWithNamedParamsCallBack(String sSql,Map<String,Object> values){
		this(sSql,values,-1,-1,null);
	}
	
	public SQLWithNamedParamsCallBack(String sSql,Map<String,Object> values,Class<?> objectType){
		this(sSql,values,-1,-1,objectType);
	}
	
	/**
	 * This and the next two constructors set every field directly instead of delegating, so a new
	 * field must be initialised here too.
	 */
	public SQLWithNamedParamsCallBack(String sSql,int maxSize){
		retObjType = null;
		querySql = sSql;
		paramsValue = null;
		retStartPos = -1;
		retMaxSize = maxSize;
	}
	
	public SQLWithNamedParamsCallBack(String sSql,int startPos,int maxSize){
		retObjType = null;
		querySql = sSql;
		paramsValue = null;
		retStartPos = startPos;
		retMaxSize = maxSize;
	}
	
	public SQLWithNamedParamsCallBack(String sSql,Map<String,Object> values, int maxSize){
		retObjType = null;
		querySql = sSql;
		paramsValue = values;
		retStartPos = -1;
		retMaxSize = maxSize;
	}
	
	public void setObjectType(Class<?> objectType) {
		retObjType = objectType;
	}
	
	public void setParameters(Map<String,Object> values) {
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
		// Names come from the parsed SQL, so extra map entries are ignored. For a standard map, a
		// placeholder absent from the map is bound to null.
		String[] params = query.getNamedParameters();
		// With a null map, no parameters are bound at all.
		if (params != null && paramsValue!= null) {
			int npl = params.length;
            for ( int i=0; i<npl; i++ ) {
            	query.setParameter(params[i], paramsValue.get(params[i]));
            }
		}
		// Maps each row to retObjType. Without it, list() returns raw column values per row.
		if(retObjType != null){
			query.addEntity(retObjType);
		}
		// Only a positive size limits the result. 0 or a negative value returns all rows.
		if( retMaxSize>0 ){            
            query.setMaxResults( retMaxSize );
        }
        // 0 is a valid offset and a negative value means none. Example: start 20 with max 10
        // returns the 21st to 30th rows.
        if( retStartPos>=0 ){            
            query.setFirstResult( retStartPos );
        }
		return query.list();
	}
	/**
	 * @return the sql
	 */
	public String getQuerySql() {
		return querySql;
	}
	
}
