/*
 * Saves and reads SedeBean records in the sedes table, each with seven fields: idSede, latitud,
 * longitud, titulo, descripcion, direccion and tipo. Each method opens the shared UtilDB database,
 * runs one statement and closes it in finally. Errors are logged, not thrown. listAll falls back
 * to an empty list, so it never returns null.
 */
package com.brivito.noticias.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivito.noticias.entities.SedeBean;
import com.brivito.noticias.util.UtilDB;

import java.util.ArrayList;

public class SedesDao {

	private UtilDB db;

	public SedesDao(Context context) {
		db = UtilDB.GetUtilDb(context.getApplicationContext());
	}

	/**
	 * Returns the inserted row id, or -1 if the insert fails or the database cannot be opened.
	 */
	public long insert(SedeBean av) {
		ContentValues valores = new ContentValues();
		valores.put("idSede", av.idSede);
		valores.put("latitud", av.latitud);
		valores.put("longitud", av.longitud);
		valores.put("titulo", av.titulo);
		valores.put("descripcion", av.descripcion);
		valores.put("direccion", av.direccion);
		valores.put("tipo", av.tipo);
		long id = -1;
		Log.i("SedeDao", "Obteniendo puntos de sedes");
		try {
			db.openDataBase();
			id = db.getDataBase().insert("sedes", null, valores);
			Log.i("SedeDao", "Ingreso Insertando: Correcto");
		} catch (Exception e) {
			Log.e("SedeDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}

		return id;
	}

	/**
	 * Inserts every sede over one open connection with no transaction. Returns true only if
	 * nothing throws, even when some inserts returned -1, and also returns true for an empty list.
	 */
	public boolean insertList(ArrayList<SedeBean> avs) {
		boolean estado = false;
		try {
			db.openDataBase();
			for (SedeBean av : avs) {
				ContentValues valores = new ContentValues();
				valores.put("idSede", av.idSede);
				valores.put("latitud", av.latitud);
				valores.put("longitud", av.longitud);
				valores.put("titulo", av.titulo);
				valores.put("descripcion", av.descripcion);
				valores.put("direccion", av.direccion);
				valores.put("tipo", av.tipo);
				Log.i("SedesDao", "Ingresando puntos de sedes");
				db.getDataBase().insert("sedes", null, valores);
				Log.i("SedesDao", "Ingreso Insertando: Correcto");
			}
			estado = true;
		} catch (Exception e) {
			Log.e("SedesDao", "Error Insertando: ", e);
		} finally {
			db.close();
		}
		return estado;
	}


	public ArrayList<SedeBean> listAll() {
		ArrayList<SedeBean> sedes = new ArrayList<SedeBean>();
		Log.i("SedesDAO", "listarSedes");
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM sedes";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			while (cursor.moveToNext()) {
				// Constructor arguments follow the order idsede, latitud, longitud, titulo,
				// descripcion, direccion, tipo, and all of them are read as strings.
				sedes.add(new SedeBean(cursor.getString(cursor
						.getColumnIndex("idsede")), cursor.getString(cursor
								.getColumnIndex("latitud")), cursor
								 .getString(cursor.getColumnIndex("longitud")), 
								 cursor.getString(cursor.getColumnIndex("titulo"))
								,cursor.getString(cursor.getColumnIndex("descripcion")),
								cursor.getString(cursor.getColumnIndex("direccion"))
								,cursor.getString(cursor.getColumnIndex("tipo"))
								));
				Log.e("ALL SEDES", cursor.getColumnIndex("descripcion") + "");
			}
		} catch (Exception e) {
			Log.e("SedesDAO", "Error listando: ", e);
			// A fresh empty list replaces any rows already read, so a failure never returns
			// partial data.
			sedes = new ArrayList<SedeBean>();
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return sedes;
	}

	public void deleteAll() {
		// Removes the rows whose idsede is at least "0". Rows with a NULL idsede stay.
		String[] argumentosDelete = { "0" };
		Log.i("SedesDAO", "deleteAll");
		try {
			db.openDataBase();
			db.getDataBase().delete("sedes", "idsede>=?",
					argumentosDelete);
		} catch (Exception e) {
			Log.e("SedesDAO", "Error deleteAll: ", e);
		} finally {
			db.close();
		}
	}


	/**
	 * Gets the row count of the sedes table from a full SELECT, and returns 0 if the query fails.
	 */
	public long count() {
		Log.i("SedesDAO", "count");
		long total = 0;
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM sedes";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			total = cursor.getCount();
		} catch (Exception e) {
			Log.e("SedesDAO", "Error count: ", e);
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return total;
	}

}
