/*
 * Binds the framework's static database adapter to SpijDatabaseHelper. open builds that helper for
 * the given path and version and opens it, and close delegates to the shared adapter.
 */
package com.brivito.spij.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivito.dsbframework.controller.persistence.DatabaseAdapter;

public class SpijDatabaseAdapter extends DatabaseAdapter {
	 public static SQLiteDatabase open(Context context,String databasePath,int version) {
		  return DatabaseAdapter.open(new SpijDatabaseHelper(context, databasePath,version));
		 }
		 
		 public static void close() {
		  DatabaseAdapter.close();
		 }
}
