/*
 * Fetches the news list from the server into a NoticiasBean, and replaces the locally stored news
 * rows with a given list. readNoticiasServer checks connectivity, builds the body
 * {"lstNoticias":{}}, and passes it through readNoticias to SpijController. It then tags the
 * result with a status code. The Context passed to the constructor is used for the online check.
 */
package com.brivito.spij.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.spij.controller.SpijController;
import com.teltavio.spij.entities.NoticiaBean;
import com.teltavio.spij.entities.NoticiasBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiaController {

	private String TAG = "NoticiaController";
	private Context context;

	public NoticiaController(Context context) {
		this.context = context;
	}


	private NoticiasBean readNoticias(JSONObject json) {
		
		NoticiasBean noticiaBean=new NoticiasBean();
		try {
			
			String jsNoticia=SpijController.readListaNoticias(json);		
			JSONObject jsonObj = new JSONObject(jsNoticia);
			// getString returns the nested value as text, so the next line re-parses it into an
			// object whether the server sent an object or a quoted string.
			String json1=jsonObj.getString("lstNoticias");
				
			JSONObject jsObject = new JSONObject(json1);
			Log.i("jsObject",jsObject.toString());
			noticiaBean.setMensajeError(jsObject.getString("@mensajeError"));
			
			ArrayList<NoticiaBean> nots=new ArrayList<NoticiaBean>();
				JSONArray jscals=new JSONArray(jsObject.getString("noticia"));
				for (int j = 0; j < jscals.length(); j++) {
					NoticiaBean not=new NoticiaBean();
					
					not.setId(jscals.getJSONObject(j).getString("@idNoticia"));
					not.setFechaNoticia(jscals.getJSONObject(j).getString("@fechaNOticia"));
					not.setDescripcion(jscals.getJSONObject(j).getString("@descripcion"));
					nots.add(not);
				}
				noticiaBean.setNoticiaBean(nots);
			return  noticiaBean;
			

		} catch (JSONException e) {
			  e.printStackTrace();							
			  noticiaBean=null;
			  return noticiaBean;
		}
	}

	
	/**
	 * The status is REQUEST_ERROR_WIFI when offline and REQUEST_ERROR_CONEXION when parsing
	 * returned null or anything threw. Otherwise it is REQUEST_OK. Every path returns a non-null
	 * bean.
	 */
	public NoticiasBean readNoticiasServer() {
		NoticiasBean noticiaBean = null;
		try {
			if (CommonUtilities.isOnline(context)) {
				JSONObject json = createJsonRequest("lstNoticias");
				noticiaBean = readNoticias(json);
				if (noticiaBean == null) {
					noticiaBean=new NoticiasBean();
					noticiaBean.setStatus(SpijController.REQUEST_ERROR_CONEXION);
				}else{
					noticiaBean.setStatus(SpijController.REQUEST_OK);
				}				
			} else {
				noticiaBean=new NoticiasBean();
				noticiaBean.setStatus(SpijController.REQUEST_ERROR_WIFI);
			}

		} catch (Exception e) {
			Log.e(TAG + "-readNoticiasServer", e.toString());
			noticiaBean=new NoticiasBean();
			noticiaBean.setStatus(SpijController.REQUEST_ERROR_CONEXION);	
		}
		
		return noticiaBean;
	}
	
	/**
	 * Wraps an empty object under the given key, so "lstNoticias" gives {"lstNoticias":{}}. The
	 * result is null if put throws.
	 */
	private JSONObject createJsonRequest(String tipo) {
		JSONObject jsonPadre= new JSONObject();
			
		try {
			JSONObject json= new JSONObject();
			jsonPadre.put(tipo, json);
		
		} catch (Exception e) {
			Log.e(TAG + "-createJsonRequest", e.toString());
			jsonPadre=null;	

		}
		return jsonPadre;

	}
	
	
	/**
	 * Deletes all stored news rows before inserting, so on success the table holds exactly the
	 * given list. On any exception it returns false, possibly after some rows were deleted or
	 * inserted.
	 */
	public boolean insertNoticiaConsultaBD(ArrayList<NoticiaBean> regNoticia) {
		boolean estado = true;
		try {
			NoticiaBean.tableHelper.deleteAllEntities();
			for (NoticiaBean not :regNoticia) {
				NoticiaBean.tableHelper.insertEntity(not);
			}
		} catch (Exception e) {
			Log.e(TAG + "-insertNoticiaConsultaBD", e.toString());
			estado = false;

		}
		return estado;
	}
			
	
	

}
