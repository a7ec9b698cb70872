package com.brivito.noticias.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DAOs' shared database: one instance per app, opened and closed around each DAO call. DAO
 * calls run on the main thread and in tasks at once, so it closes only when the last open call
 * closes.
 */
public class UtilDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "noticias.db";
	private static final int DATABASE_VERSION = 1;
	private static UtilDB instance;
	private SQLiteDatabase database;
	private int openCalls;

	private UtilDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized UtilDB GetUtilDb(Context context) {
		if (instance == null) {
			instance = new UtilDB(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE descargas (id_descargas INTEGER PRIMARY KEY AUTOINCREMENT, descripcion TEXT, ruta TEXT, favoritos TEXT)");
		db.execSQL("CREATE TABLE noticia (idNoticia TEXT, fechaNoticia TEXT, descripcion TEXT, titulo TEXT)");
		db.execSQL("CREATE TABLE notificaciones (idNoticia TEXT, fechaNoticia TEXT, descripcion TEXT, titulo TEXT)");
		db.execSQL("CREATE TABLE sedes (idsede TEXT, latitud TEXT, longitud TEXT, titulo TEXT, descripcion TEXT, direccion TEXT, tipo TEXT)");
		db.execSQL("CREATE TABLE servicio (id_servicio INTEGER PRIMARY KEY AUTOINCREMENT, usuario TEXT, pagina TEXT, imei TEXT, fecha TEXT, tipo_movil TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void openDataBase() {
		database = getWritableDatabase();
		openCalls++;
	}

	@Override
	public synchronized void close() {
		if (--openCalls <= 0) {
			openCalls = 0;
			super.close();
		}
	}

	public SQLiteDatabase getDataBase() {
		return database;
	}
}
