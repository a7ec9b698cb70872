/*
 * Keeps news items in the noticia table, mapping each Noticias object's idNoticia, fechaNoticia,
 * descripcion and titulo fields to columns of the same names. Every method opens the shared UtilDB
 * database, does one operation and closes it in a finally block. idNoticia is the key for updates
 * and the range filter for bulk deletion, and insertList is the batch path. Errors are logged, not
 * thrown, and each method returns a fallback value instead.
 */
package com.brivito.noticias.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivito.noticias.entities.Noticias;
import com.brivito.noticias.util.UtilDB;

import java.util.ArrayList;

public class NoticiasDao {

	private UtilDB db;

	public NoticiasDao(Context context) {
		db = UtilDB.GetUtilDb(context.getApplicationContext());
	}

	/**
	 * Returns the new row id, or -1 if the insert fails or opening the database throws.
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
			id = db.getDataBase().insert("noticia", null, valores);
			Log.i("NoticiasDao", "Ingreso Insertando: Correcto");
		} catch (Exception e) {
			Log.e("NoticiasDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}

		return id;
	}

	/**
	 * Opens the database once for the whole batch and inserts without a transaction, so rows
	 * written before an exception stay stored. Returns true once the loop finishes, including for
	 * an empty list, even if single inserts returned -1. Returns false if anything throws, such as
	 * a null list.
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
				db.getDataBase().insert("noticia", null, valores);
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
			String SQL = "SELECT * FROM noticia";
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
			// Any error yields null rather than a partial list.
			noticias = null;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return noticias;
	}

	public void deleteAll() {
		// Deletes the rows where idNoticia >= "0". Rows with a NULL idNoticia fail that comparison
		// and are kept.
		String[] argumentosDelete = { "0" };
		Log.i("AvisosDAO", "deleteAll");
		try {
			db.openDataBase();
			db.getDataBase().delete("noticia", "idNoticia>=?",
					argumentosDelete);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error deleteAll: ", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Updates the row keyed by not.idNoticia and leaves idNoticia itself unchanged. Returns the
	 * number of rows changed (0 if none match), or -1 if an exception is thrown.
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
			id = db.getDataBase().update("noticia", valores, "idNoticia=?",
					argumentosUpdate);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error updateDescarga: ", e);
		} finally {
			db.close();
		}
		return id;
	}

	/**
	 * Loads all rows just to read the cursor's count, and returns 0 on error.
	 */
	public long count() {
		Log.i("AvisosDAO", "count");
		long total = 0;
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM noticia";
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
