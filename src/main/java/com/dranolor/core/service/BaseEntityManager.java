/*
 * Declares the maintenance operations a service offers for one entity type T. These cover lookup
 * by example object or by id, saving, deleting, disabling and renewing, and copying or clearing
 * properties between two instances. It can also list all objects, only valid ones, or those
 * matching a filter map, optionally against a base HQL statement and a PageDesc for paging.
 */
package com.dranolor.core.service;

import com.dranolor.core.utils.PageDesc;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Entity 的基本维护操作
 */
public interface BaseEntityManager<T> {
	public void deleteObject(T pdmobj);

	public void deleteObjectById(Serializable id);

	public void disableObject(T pdmobj);

	public T getObject(T pdmobj);

	public void renewObject(T pdmobj);

	public void saveObject(T pdmobj);

	public T getObjectById(Serializable id);

	public void copyObjectNotNullProperty(T pdmobjout, T pdmobjin);

	public void clearObjectProperties(T pdmobjout);

	public void copyObject(T pdmobjout, T pdmobjin);

	public List<T> listObjects();

	public List<T> getValidObjects();

	public List<T> listObjects(String shql, Map<String, Object> filterMap);

	public List<T> listObjects(Map<String, Object> filterMap);

	public List<T> listObjects(String shql, Map<String, Object> filterMap, PageDesc pageDesc);

	public List<T> listObjects(Map<String, Object> filterMap, PageDesc pageDesc);
}
