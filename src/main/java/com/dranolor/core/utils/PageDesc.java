/*
 * Describes one page of a query: page number and page size are inputs, and totalRows is written
 * back with the record count by a paged listing, as the DAO tests show.
 */
package com.dranolor.core.utils;

import java.io.Serializable;

/**
 * 分页描述：页号从 1 开始，查询后 totalRows 为记录总数
 */
public class PageDesc implements Serializable {
	private static final long serialVersionUID = 1L;

	private int pageNo;
	private int pageSize;
	private int totalRows;

	public PageDesc(int pageNo, int pageSize, int totalRows) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalRows = totalRows;
	}

	/**
	 * 本页第一行的位置（从 0 开始）
	 */
	public int getRowStart() {
		// Page 3 of size 20 starts at (3 - 1) * 20 = 40; page 1 starts at 0.
		return (pageNo - 1) * pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}
