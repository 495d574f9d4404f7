/*
 * Pairs an HQL string with the values for its positional "?" parameters, kept exactly as passed
 * in.
 */
package com.dranolor.core.dao;

/**
 * hql 语句和按位置对应其中 ? 的参数值
 */
public class HqlAndParams {
	private String hql;
	private Object[] params;

	public HqlAndParams(String hql, Object[] params) {
		this.hql = hql;
		this.params = params;
	}

	public String getHql() {
		return hql;
	}

	public Object[] getParams() {
		return params;
	}
}
