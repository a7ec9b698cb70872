/*
 * Keeps ServiceBean records in the servicio table: insert stores one, listAll returns all of them,
 * and deleteRegistro removes one by its id_servicio. Each call opens the shared UtilDB database
 * and closes it in finally. Errors are logged, and -1 or an empty list is returned instead.
 */
package com.brivito.noticias.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brivito.noticias.entities.ServiceBean;
import com.brivito.noticias.util.UtilDB;

import java.util.ArrayList;

public class ServiceDao {

	private UtilDB db;

	public ServiceDao(Context context) {
		db = UtilDB.GetUtilDb(context.getApplicationContext());
	}

	/**
	 * codUsuario and codPagina go to the usuario and pagina columns. Returns the new row id, or -1
	 * on failure.
	 */
	public long insert(ServiceBean serv) {
		ContentValues valores = new ContentValues();
		valores.put("usuario", serv.codUsuario);
		valores.put("pagina", serv.codPagina);
		valores.put("imei", serv.imei);
		valores.put("fecha", serv.fecha);
		valores.put("tipo_movil", serv.tipo_movil);
		long id = -1;
		try {
			db.openDataBase();
			id = db.getDataBase().insert("servicio", null, valores);
			Log.i("ServiceDao", "Insertando servicio: Correcto");
		} catch (Exception e) {
			Log.e("ServiceDao", "Error Insertando servicio: ", e);
		} finally {
			db.close();
		}

		return id;
	}

	public ArrayList<ServiceBean> listAll() {
		ArrayList<ServiceBean> service = new ArrayList<ServiceBean>();
		Log.i("ServiceBean", "listarRegistroServicio");
		Cursor cursor = null;
		try {
			String SQL = "SELECT * FROM servicio";
			db.openDataBase();
			cursor = db.getDataBase().rawQuery(SQL, null);
			while (cursor.moveToNext()) {
				service.add(new ServiceBean(cursor.getString(cursor
						.getColumnIndex("id_servicio")), cursor
						.getString(cursor.getColumnIndex("usuario")), cursor
						.getString(cursor.getColumnIndex("pagina")), cursor
						.getString(cursor.getColumnIndex("imei")), cursor
						.getString(cursor.getColumnIndex("fecha")), cursor
						.getString(cursor.getColumnIndex("tipo_movil"))

				));
				Log.e("ALL SEDES", cursor.getColumnIndex("servicio") + "");
			}
		} catch (Exception e) {
			Log.e("SedesDAO", "Error listando: ", e);
			// Any error returns an empty list: never null, and never the rows read before the
			// failure.
			service = new ArrayList<ServiceBean>();
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
		return service;
	}

	/**
	 * Deletes the row whose id_servicio equals serv.getId_servicio(). If no row matches, nothing
	 * is removed and nothing is reported.
	 */
	public void deleteRegistro(ServiceBean serv) {
		String[] argumentosDelete = { serv.getId_servicio() };
		try {
			Log.i("IDSERV", serv.getId_servicio() + "");
			db.openDataBase();

			db.getDataBase().delete("servicio", "id_servicio=?",
					argumentosDelete);
			Log.i("SedesDAO", "deleteRegistro");
		} catch (Exception e) {
			Log.e("ServiceDAO", "Error deleteRegistro: ", e);
		} finally {
			db.close();
		}
	}

}
