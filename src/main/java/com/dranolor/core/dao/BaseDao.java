package com.dranolor.core.dao;

import com.dranolor.core.utils.PageDesc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 带通用条件查询的数据库操作类
 * 该类提供了：
 * getObjectById
 * saveNewObject
 * saveObject
 * deleteObject
 * deleteObjectById
 * renewObject
 * disableObject
 * 等同名方法的实现
 * 
 * 同时提供了通用条件查找的方法
 * Map<String, Object> paramsMap
 * 在查询语句中定义变量 ${name} 
 * 则在执行前 用name 的值 替换 
 * 注意：在 sql 或 hql 中定义变量 某些关键字段（如表名，字段名等） 必须是 常量 否则会因为变量太多而地导致生成查询缓存失败，而无法正确执行
 * 如在Dao实现中查找语句为：  
 * 	List<BundleInfo> ls = listObjects("from BundleInfo where 1=1 ${filterSql} order by bundleId",
					fileterMap, pageDesc);
 * 在oracle CLOB 字段有时没法直接与 varchar2 比较 需要强制转换成 varchar2
 */

public interface BaseDao<T> {
    /**
     * 两个通用方法，获取当前泛型T的类名和类的简称（没有包的类名）
     */
    public  String getClassTName();
    /**
     * Class name of T without its package, e.g. "Foo" for "com.x.Foo".
     */
    public  String getClassTShortName();
	/**
	 * 使用例子 refMap为一个Map&lt;String,String&gt;对象
	 * <pre>
	 * map.put("dictTypeCode", "sd.dictTypeCode");
	 * map.put("dictCode", "sd.dictCode");
	 * map.put("dictName", "sd.dictName");
	 * map.put("subIsValid",
	 * 				&quot;( select dt.isValid from DataDictionaryType dt where sd.dictTypeCode = dt.dictTypeCode )&quot;);
	 * </pre>
	 * @param filterField 限制符号与字段对应的Map
	 */
	public void setFilterField(Map<String, String> filterField);
	
	/**
	 * 获得过滤语句需要的参数列表
	 * 
	 * @return Map &lt;String, String&gt;
	 */
	public Map<String, String> getFilterField();
	/**
	 * 获取所有有效的T类型的对象
	 */
	public List<T> getValidObjects();
	/**
	 * 获取所有T类型的对象
	 */
	public List<T> listObjects();

	/**
	 * 按给定的过滤器获取T类型的对象
	 */
	public List<T> listObjects(Map<String,Object> filterMap);

	/**
	 * 获取hql 指定的T类型的对象
	 * @param hql 查询
	 */
	public List<T> listObjects(String hql);

	/**
	 * 获取hql 指定的T类型的对象
	 * @param hql 查询
	 * @param startPos 起始位置
	 * @param maxSize 最多返回的记录数
	 */
	public List<T> listObjects(String hql, int startPos, int maxSize);

	/**
	 * 获取hql 指定的T类型的对象
	 */
	public List<T> listObjects(String hql, Object[] values);

	/**
	 * 获取hql 指定的T类型的对象
	 */
	public List<T> listObjects(String hql, Object value);

	/**
	 * 获取hql 指定的T类型的对象
	 */
	public List<T> listObjects(String hql, Map<String, Object> filterMap);

	/**
	 * 获取hql 指定的T类型的对象
	 * @param filterMap
	 */
	public List<T> listObjects(String hql, Map<String, Object> filterMap,
			int startPos, int maxSize);

	/**
	 * 获取指定PK对象的T类型的对象
	 * 
	 * @param pKey
	 *            PkKey
	 */
	public T getObject(T pKey);

	/**
	 * 获取指定PK对象的T类型的对象
	 * 
	 * @param id
	 *            PkKey
	 */
	public T getObjectById(Serializable  id);

	/**
	 * 新建对象
	 * 
	 * @param o
	 */
	public Serializable saveNewObject(T o);

	/**
	 * 更新对象
	 * 
	 * @param o
	 */
	public void saveObject(T o);

	/**
	 * 删除对象
	 * 
	 * @param o
	 */
	public void deleteObject(T o);

	/**
	 * 删除某个ID对应的对象
	 * 
	 * @param pKey
	 */
	public void deleteObjectById(Serializable pKey);
	
	/**
	 * 将被删除的对象的状态设置为有效
	 * 
	 * @param o
	 */
	public void renewObject(T o);

	/**
	 * 将被删除的对象的状态设置为无效
	 * 
	 * @param o
	 */
	public void disableObject(T o);
	
	/**
	 * hql 指定的查询
	 * @param hql 查询
	 * @param pageDesc 页面属性对象，返回页面中记录总数等信息
	 * @return List&lt;T&gt; 返回结果集的列表
	 */
	public List<T> listObjects(String hql, PageDesc pageDesc);

	/**
	 * hql 指定的查询
	 * @param hql 查询
	 * @param values 查询中的条件参数的具体值
	 * @param pageDesc 页面属性对象，返回页面中记录总数等信息
	 * @return List&lt;T&gt; 返回结果集的列表
	 */
	public List<T> listObjects(String hql, Object[] values, PageDesc pageDesc);

	/**
	 * hql 指定的查询
	 * @param hql 查询
	 * @param value 查询中的条件参数的具体值
	 * @param pageDesc 页面属性对象，返回页面中记录总数等信息
	 * @return List&lt;T&gt; 返回结果集的列表
	 */
	public List<T> listObjects(String hql, Object value, PageDesc pageDesc);

	/**
	 * 按给定的过滤器查询T类型对象
	 * @param filterMap 查询条件的Map表示
	 * @param pageDesc  页面属性对象，返回页面中记录总数等信息
	 * @return List&lt;T&gt; 返回结果集的列表
	 */
	public List<T> listObjects(Map<String, Object> filterMap,PageDesc pageDesc );

	/**
	 * 按给定的hql和过滤器查询T类型对象
	 * @param hql 查询
	 * @param filterMap 查询条件的Map表示
	 * @param pageDesc  页面属性对象，返回页面中记录总数等信息
	 * @return List&lt;T&gt; 返回结果集的列表
	 */
	public List<T> listObjects(String hql,Map<String, Object> filterMap,PageDesc pageDesc ) ;
}
