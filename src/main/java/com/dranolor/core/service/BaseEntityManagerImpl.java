/*
 * Generic service layer for entity type T that forwards each persistence call unchanged to a
 * BaseDao injected through setBaseDao. It covers save, update, delete, disable, lookup, list and
 * paged list, and adds three copy and clear helpers that call methods on the entity itself by name
 * through ReflectionOpt. The DAO field starts as null, so a subclass or container must call
 * setBaseDao before any other method is used. Nothing here adds checks or caching on top of the
 * DAO.
 */
package com.dranolor.core.service;

import com.dranolor.core.dao.BaseDao;
import com.dranolor.core.utils.PageDesc;
import com.dranolor.support.utils.ReflectionOpt;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>描述：</b>提供基本的Entity的维护操作响应的实现
 * </p>
 *
 */
public class BaseEntityManagerImpl<T> implements BaseEntityManager<T>,
		Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * BaseDao 数据对象操作的接口
	 * 
	 * @see com.dranolor.core.dao.BaseDao
	 */
	protected BaseDao<T> baseDao = null;

	/**
	 * 设置数据对象操作的接口
	 * 
	 * @param baseDao
	 *            baseDao BaseDao 数据对象操作的接口
	 */
	protected void setBaseDao(BaseDao<T> baseDao ) {
		this.baseDao = baseDao;
	}

	/**
	 * 从数据表中删除一个对象
	 * 
	 * @param pdmobj
	 *            pdmobj 需要删除的对象
	 */
	public void deleteObject(T pdmobj) {
		baseDao.deleteObject(pdmobj);

	}
	
	/**
	 * 通过指定的id从数据表中删除一个对象
	 * 
	 * @param id
	 *            id 需要删除的对象的主键键值
	 */
	public void deleteObjectById(Serializable id) { 
		baseDao.deleteObjectById(id);

	}

	/**
	 * 将对象设置成作废
	 * 
	 * @param pdmobj
	 *            pdmobj 需要作废的对象
	 */
	public void disableObject(T pdmobj) {
		baseDao.disableObject(pdmobj);

	}

	/**
	 * 获取一个数据对象
	 * 
	 * @param pdmobj
	 *            pdmobj 获取对象的必要属性参数
	 * @return 返回获取的对象
	 */
	public T getObject(T pdmobj) {
		return baseDao.getObject(pdmobj);

	}

	/**
	 * 更新一个数据对象
	 * 
	 * @param pdmobj
	 *            pdmobj 需要更新的对象
	 */
	public void renewObject(T pdmobj) {
		baseDao.renewObject(pdmobj);

	}

	/**
	 * 更新或保存一个数据对象
	 * 
	 * @param pdmobj
	 *            pdmobj 需要保存或更新的对象
	 */
	public void saveObject(T pdmobj) {
		baseDao.saveObject(pdmobj);

	}

	/**
	 * 通过指定的id获取对象
	 * 
	 * @param id
	 *            id 主键键值
	 * @return 返回获取的对象
	 */
	public T getObjectById(Serializable id) { 
		return baseDao.getObjectById(id);
	}

	/**
	 * Invokes a method named copyNotNullProperty on pdmobjout with pdmobjin as its argument, so T
	 * must declare such a method for this call to succeed.
	 */
	public void copyObjectNotNullProperty(T pdmobjout, T pdmobjin) {
		ReflectionOpt.InvokeBinaryOpt(pdmobjout,"copyNotNullProperty",pdmobjin);
	}
	
	/**
	 * Calls the no-argument method clearProperties on pdmobjout by name.
	 */
	public void clearObjectProperties(T pdmobjout){
		ReflectionOpt.InvokeNoParamFunc(pdmobjout,"clearProperties");
	}

	/**
	 * Same reflective pattern as above, calling pdmobjout.copy(pdmobjin).
	 */
	public void copyObject(T pdmobjout, T pdmobjin) {
		ReflectionOpt.InvokeBinaryOpt(pdmobjout,"copy",pdmobjin);
	}

	public List<T> listObjects() {
		return baseDao.listObjects();
	}

	public List<T> getValidObjects() { 
		return baseDao.getValidObjects();
	}

	/**
	 * The shql and filterMap are passed to the DAO as they are; the DAO decides how the query text
	 * and the filter keys are combined.
	 */
	public List<T> listObjects(String shql,Map<String,Object> filterMap){ 
		return baseDao.listObjects(shql,filterMap);
	}
	
	public List<T> listObjects(Map<String, Object> filterMap) { 
		return baseDao.listObjects(filterMap);

	}

	public List<T> listObjects(String shql,Map<String, Object> filterMap, PageDesc pageDesc) { 
		return baseDao.listObjects(shql,filterMap, pageDesc);

	}
	
	public List<T> listObjects(Map<String, Object> filterMap, PageDesc pageDesc) { 
		return baseDao.listObjects(filterMap, pageDesc);

	}

}
