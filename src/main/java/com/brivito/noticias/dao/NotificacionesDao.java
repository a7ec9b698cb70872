/*
 * Keeps notifications in the notificaciones table, reusing the Noticias entity: its four fields
 * map to the idNoticia, fechaNoticia, descripcion and titulo columns. Each method opens the shared
 * UtilDB database, runs a single statement and closes it in finally, whatever the outcome.
 * Exceptions are only logged, and callers receive -1, false, null or 0 instead.
 */
package com.brivito.noticias.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivito.noticias.entities.Noticias;
import com.brivito.noticias.util.UtilDB;

import java.util.ArrayList;

public class NotificacionesDao {

	private UtilDB db;

	public NotificacionesDao(Context context) {
		db = UtilDB.GetUtilDb(context.getApplicationContext());
	}

	/**
	 * The result is the row id from SQLiteDatabase.insert, which is -1 when that insert fails; it
	 * also stays -1 if the open throws.
	 */
	public long insert(Noticias av) {
		ContentValues valores = new ContentValues();
		valores.put("idNoticia", av.idNoticia);
		valores.put("fechaNoticia", av.fechaNoticia);
		valores.put("descripcion", av.descripcion);
		valores.put("titulo", av.titulo);
		long id = -1;
		Log.i("NoticiasDao", "Ingresando la Noticia.");
		try {
			db.openDataBase();
			id = db.getDataBase().insert("notificaciones", null, valores);
			Log.i("NoticiasDao", "Ingreso Insertando: Correcto");
		} catch (Exception e) {
			Log.e("NoticiasDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}

		return id;
	}

	/**
	 * All rows go through one open connection without a transaction, so an exception mid-loop
	 * keeps the earlier rows and returns false. Single inserts that return -1 are not checked, so
	 * true only means nothing threw; an empty list also gives true.
	 */
	public boolean insertList(ArrayList<Noticias> avs) {
		boolean estado = false;
		try {
			db.openDataBase();
			for (Noticias av : avs) {
				ContentValues valores = new ContentValues();
				valores.put("idNoticia", av.idNoticia);
				valores.put("fechaNoticia", av.fechaNoticia);
				valores.put("descripcion", av.descripcion);
				valores.put("titulo", av.titulo);
				Log.i("NoticiasDao", "Ingresando el Avisos");
				db.getDataBase().insert("notificaciones", null, valores);
				Log.i("NoticiasDao", "Ingreso Insertando: Correcto");
			}
			estado = true;
		} catch (Exception e) {
			Log.e("NoticiasDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}
		return estado;
	}

	public ArrayList<Noticias> listAll() {
		ArrayList<Noticias> noticias = new ArrayList<Noticias>();
		Log.i("AvisosDAO", "listarAvisos");
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM notificaciones";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			while (cursor.moveToNext()) {
				noticias.add(new Noticias(cursor.getString(cursor
						.getColumnIndex("idNoticia")), cursor.getString(cursor
						.getColumnIndex("fechaNoticia")), cursor
						.getString(cursor.getColumnIndex("descripcion")),
						cursor.getString(cursor.getColumnIndex("titulo"))));
				Log.e("ALL NOTICIAS", cursor.getColumnIndex("descripcion") + "");
			}
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error listando: ", e);
			// Callers must handle null, which replaces the list on any error.
			noticias = null;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return noticias;
	}

	public void deleteAll() {
		// Bound as the lower limit, so only rows with idNoticia >= "0" are removed. Rows with a
		// NULL idNoticia never match.
		String[] argumentosDelete = { "0" };
		Log.i("AvisosDAO", "deleteAll");
		try {
			db.openDataBase();
			db.getDataBase().delete("notificaciones", "idNoticia>=?",
					argumentosDelete);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error deleteAll: ", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Matches on idNoticia and rewrites the other three columns. Returns the count of changed
	 * rows, 0 when no row matches, or -1 after an exception.
	 */
	public long updateNoticia(Noticias not) {
		String position = not.idNoticia;
		String[] argumentosUpdate = { position };
		ContentValues valores = new ContentValues();
		valores.put("fechaNoticia", not.fechaNoticia);
		valores.put("descripcion", not.descripcion);
		valores.put("titulo", not.titulo);
		long id = -1;
		try {
			db.openDataBase();
			id = db.getDataBase().update("notificaciones", valores, "idNoticia=?",
					argumentosUpdate);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error updateDescarga: ", e);
		} finally {
			db.close();
		}
		return id;
	}

	/**
	 * Reads every row and returns the cursor's row count, or 0 when the query throws.
	 */
	public long count() {
		Log.i("AvisosDAO", "count");
		long total = 0;
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM notificaciones";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			total = cursor.getCount();
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error count: ", e);
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return total;
	}

}
