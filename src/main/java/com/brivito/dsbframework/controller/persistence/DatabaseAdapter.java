package com.brivito.dsbframework.controller.persistence;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's one database, opened at start through the app's helper, for the TableHelpers.
 */
public class DatabaseAdapter {
	private static SQLiteOpenHelper helper;
	private static SQLiteDatabase database;

	public static SQLiteDatabase open(SQLiteOpenHelper databaseHelper) {
		helper = databaseHelper;
		database = helper.getWritableDatabase();
		return database;
	}

	public static void close() {
		if (helper != null) {
			helper.close();
		}
		database = null;
	}

	public static SQLiteDatabase getDatabase() {
		return database;
	}
}
