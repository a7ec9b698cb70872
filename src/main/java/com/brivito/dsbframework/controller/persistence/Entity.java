package com.brivito.dsbframework.controller.persistence;

/**
 * A table row whose columns are read and written by their order number.
 */
public abstract class Entity {
	public abstract Object getColumnValue(int pColumnOrder);

	public abstract void setColumnValue(int pColumnOrder, Object pColumnValue);
}
