/*
 * A plain entity keyed by code, with name, amount and an isvalid flag. Its copy,
 * copyNotNullProperty and clearProperties methods change every field except code, so an object
 * keeps its identity.
 */
package com.dranolor.core.dao;

/**
 * The entity the DAO and service tests store, with the copy methods BaseEntityManagerImpl reaches
 * by reflection.
 */
public class TestItem {
	private String code;
	private String name;
	private Integer amount;
	private String isvalid;

	public TestItem() {
	}

	public TestItem(String code, String name, Integer amount, String isvalid) {
		this.code = code;
		this.name = name;
		this.amount = amount;
		this.isvalid = isvalid;
	}

	/**
	 * Every non-key field is overwritten, nulls included.
	 */
	public void copy(TestItem other) {
		name = other.name;
		amount = other.amount;
		isvalid = other.isvalid;
	}

	/**
	 * Only non-null values from other replace this object's values.
	 */
	public void copyNotNullProperty(TestItem other) {
		if (other.name != null)
			name = other.name;
		if (other.amount != null)
			amount = other.amount;
		if (other.isvalid != null)
			isvalid = other.isvalid;
	}

	public void clearProperties() {
		name = null;
		amount = null;
		isvalid = null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	/**
	 * Returning the code lets the tests compare lists by their codes.
	 */
	public String toString() {
		return code;
	}
}
