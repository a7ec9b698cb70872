/*
 * Stores and reads download records in the descargas table through the shared UtilDB helper. Each
 * method opens the database, runs one insert, query, update or delete, and closes it again in a
 * finally block, so no connection or cursor stays open between calls. Failures are logged, not
 * thrown. Instead the method returns a fallback: -1 from insert, null from the two list methods,
 * false from exists and 0 from count.
 */
package com.brivito.noticias.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivito.noticias.entities.DescargasBean;
import com.brivito.noticias.util.UtilDB;

import java.util.ArrayList;

public class DescargasDao {

	/**
	 * Every method must call openDataBase before getDataBase, and it closes the helper again when
	 * done.
	 */
	private UtilDB db;

	public DescargasDao(Context context) {
		// The application context is passed, so the DAO does not hold on to the caller's Context,
		// such as an Activity.
		db = UtilDB.GetUtilDb(context.getApplicationContext());
	}

	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails; it also
	 * stays -1 if opening the database throws.
	 */
	public long insert(DescargasBean av) {
		ContentValues valores = new ContentValues();
		valores.put("descripcion", av.descripcionPDF);
		valores.put("ruta", av.ruta);
		valores.put("favoritos", av.favoritos);
		long id = -1;
		try {
			db.openDataBase();
			id = db.getDataBase().insert("descargas", null, valores);
			Log.i("DescargasDao", "Insertando descarga: Correcto");
		} catch (Exception e) {
			Log.e("DescargasDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}

		return id;
	}

	public ArrayList<DescargasBean> listAll() {
		ArrayList<DescargasBean> descargas = new ArrayList<DescargasBean>();
		Cursor cursor = null;
		try {
			// Sorted by id_descargas descending, so rows with higher ids come first.
			String SQL = "SELECT * FROM descargas ORDER BY id_descargas DESC";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			while (cursor.moveToNext()) {
				descargas.add(new DescargasBean(cursor.getString(cursor
						.getColumnIndex("id_descargas"))
						,cursor.getString(cursor
								.getColumnIndex("descripcion"))
						,cursor.getString(cursor
								.getColumnIndex("ruta"))
						,cursor.getString(cursor
								.getColumnIndex("favoritos"))));
				Log.e("ALL DESCARGAS", cursor.getColumnIndex("descripcion") + "");
			}
		} catch (Exception e) {
			Log.e("DescargasDao", "Error listando: ", e);
			// On any error the caller gets null rather than an empty or partial list, so callers
			// must check for null.
			descargas = null;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return descargas;
	}
	
	public ArrayList<DescargasBean> listFavoritos() {
		ArrayList<DescargasBean> descargas = new ArrayList<DescargasBean>();
		// Bound to the favoritos placeholder, so only rows whose favoritos equals "1" are
		// returned, highest id first.
		String[] argumentoConsulta = { "1" };
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM descargas WHERE favoritos=? ORDER BY id_descargas DESC";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, argumentoConsulta);
			while (cursor.moveToNext()) {
				descargas.add(new DescargasBean(cursor.getString(cursor
						.getColumnIndex("id_descargas"))
						, cursor.getString(cursor
								.getColumnIndex("descripcion"))
						, cursor.getString(cursor
								.getColumnIndex("ruta"))
						, cursor.getString(cursor
								.getColumnIndex("favoritos"))
						
						));
				Log.e("ALL DESCARGAS", cursor.getColumnIndex("descripcion") + "");
			}
		} catch (Exception e) {
			Log.e("DescargasDao", "Error listando: ", e);
			descargas = null;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return descargas;
	}

	/**
	 * Returns true if at least one row has exactly this ruta, and false when none match or the
	 * query throws.
	 */
	public boolean exists(String ruta) {
		String[] argumentoUpdate = { ruta };
		boolean estado = false;
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM descargas WHERE ruta=?";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, argumentoUpdate);
			while (cursor.moveToNext()) {
				estado = true;
			}
		} catch (Exception e) {
			Log.e("DescargasDao", "Error listando: ", e);
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return estado;
	}

	/**
	 * position is matched against id_descargas, not used as a list index. An id that does not
	 * exist deletes nothing and is not reported.
	 */
	public void deleteRegistro(String position) {
		String[] argumentosDelete = { position };
		Log.i("AvisosDAO", "deleteAll");
		try {
			db.openDataBase();
			db.getDataBase().delete("descargas", "id_descargas=?", argumentosDelete);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error deleteAll: ", e);
		} finally {
			db.close();
		}
	}

	/**
	 * Applies the caller's column values to the row whose id_descargas equals position. The count
	 * of changed rows is dropped, so callers cannot tell whether any row matched.
	 */
	public void updateRegistro(String position,ContentValues valores) {
		String[] argumentosUpdate = { position };
		Log.i("AvisosDAO", "deleteAll");
		try {
			db.openDataBase();
			db.getDataBase().update("descargas", valores, "id_descargas=?", argumentosUpdate);
		} catch (Exception e) {
			Log.e("AvisosDAO", "Error updateDescarga: ", e);
		} finally {
			db.close();
		}
	}

	
	/**
	 * Loads every row only to read the cursor's size, and returns 0 when the query fails.
	 */
	public long count() {
		Log.i("AvisosDAO", "count");
		long total = 0;
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM descargas";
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
