/*
 * Table name, database name, location and schema version. Spij.onCreate overwrites DATABASE_PATH
 * before opening the database.
 */
package com.brivito.spij.persistence;

import android.os.Environment;

public class DatabaseConstants {

	public static final String NOTICIA_TABLE_NAME="NOTICIA";
	
	public static String DATABASE_NAME = "SPIJ";
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static int DATABASE_VERSION = 2;

}
