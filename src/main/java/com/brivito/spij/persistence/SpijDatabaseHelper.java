/*
 * Creates and upgrades the database at databasePath, which holds one table. The table name comes
 * from DatabaseConstants, and its column names and types come from NoticiaBean constants.
 */
package com.brivito.spij.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltavio.spij.entities.NoticiaBean;

public class SpijDatabaseHelper extends SQLiteOpenHelper {

	public SpijDatabaseHelper(Context context, String databasePath, int version) {
		super(context, databasePath, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DatabaseConstants.NOTICIA_TABLE_NAME + " ("
				+ NoticiaBean.IDNOTICIA_COLUMN_NAME + " " + NoticiaBean.IDNOTICIA_COLUMN_TYPE + ", "
				+ NoticiaBean.FECHANOTICIA_COLUMN_NAME + " " + NoticiaBean.FECHANOTICIA_COLUMN_TYPE + ", "
				+ NoticiaBean.DESCRIPCION_COLUMN_NAME + " " + NoticiaBean.DESCRIPCION_COLUMN_TYPE + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty through onCreate, so stored
		// rows do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.NOTICIA_TABLE_NAME);
		onCreate(db);
	}
}
