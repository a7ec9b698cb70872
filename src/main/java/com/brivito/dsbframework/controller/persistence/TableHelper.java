package com.brivito.dsbframework.controller.persistence;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * One table's columns, and the writes of its entities on the database DatabaseAdapter opened.
 */
public class TableHelper {
	private final String table;
	private final ArrayList<String> columnNames = new ArrayList<String>();
	private final ArrayList<Integer> columnOrders = new ArrayList<Integer>();

	/**
	 * The factory makes this table's entities where rows are read back; writes need only the
	 * columns.
	 */
	public TableHelper(String table, EntityFactory factory) {
		this.table = table;
	}

	/**
	 * The type is the column's SQL type, used where the app's helper creates the table.
	 */
	public TableHelper addColumn(String name, String type, int order) {
		columnNames.add(name);
		columnOrders.add(order);
		return this;
	}

	public int deleteAllEntities() {
		return DatabaseAdapter.getDatabase().delete(table, null, null);
	}

	public long insertEntity(Entity entity) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnNames.size(); i++) {
			Object value = entity.getColumnValue(columnOrders.get(i));
			values.put(columnNames.get(i), value == null ? null : value.toString());
		}
		return DatabaseAdapter.getDatabase().insert(table, null, values);
	}
}
