/*
 * Fetches the news list from the server and keeps a copy in the database and in
 * NoticiasWorkingSet.noticias. noticiasServer wraps readNoticias with a connectivity check and
 * status codes. insertAvisosDB and listNoticiasCompleteDB use it to replace the stored news, or
 * fall back to the stored rows when the server gives no list. The remaining methods pass single
 * rows to a fresh NoticiasDao.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.NoticiasDao;
import com.brivito.noticias.entities.ListaNoticiasBean;
import com.brivito.noticias.entities.Noticias;
import com.brivito.noticias.workingset.NoticiasWorkingSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiasController {

	private String TAG = "NoticiasController";
	private Context context;
	private NoticiasDao dao;
	NoticiasDao notdao;
	
	public NoticiasController(Context context){
		this.context = context;
		notdao = new NoticiasDao(context);
	}
	
	/**
	 * Always returns a bean. It carries REQUEST_ERROR_WIFI when offline and REQUEST_ERROR_CONEXION
	 * when readNoticias gives null or anything throws. Otherwise the status is REQUEST_OK or
	 * REQUEST_ERROR_OK, chosen by the bean's estado.
	 */
	public ListaNoticiasBean noticiasServer() {
		ListaNoticiasBean noticiasb = null;
        try{
        	if (CommonUtilities.isOnline(context)){
        		noticiasb = readNoticias();
        		if(noticiasb == null){
        			noticiasb = new ListaNoticiasBean();
        			noticiasb.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
        		}else{
        			if(noticiasb.getEstado()){
        				noticiasb.setStatus(GeneralController.REQUEST_OK);
        			}else{
        				noticiasb.setStatus(GeneralController.REQUEST_ERROR_OK);
        			}
        		}
        	}else{
        		noticiasb = new ListaNoticiasBean();
        		noticiasb.setStatus(GeneralController.REQUEST_ERROR_WIFI );
        	}
        }catch (Exception e){
			Log.e(TAG, "noticiasServer", e);
			noticiasb = new ListaNoticiasBean();
			noticiasb.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
		}
        return noticiasb;
	}
	
	public ListaNoticiasBean readNoticias(){
		
		ListaNoticiasBean noticiasb;
		ArrayList<Noticias> lstNoticias =  new ArrayList<Noticias>();
		
		try {
			String jsMaestros = GeneralController.readServer(ServerConstants.READ_NOTICIAS, "GET", null, false);
			Log.e(TAG+":", jsMaestros);
			JSONObject jsObject = new JSONObject(new JSONObject(jsMaestros).getString("lstNoticias"));
			noticiasb = new ListaNoticiasBean();
			noticiasb.setMensajeError(jsObject.getString("@mensajeError"));
			// The server sends either an array or a single object
			if(jsObject.getString("noticia").trim().substring(0, 1).equals("[")){
				JSONArray jsArray = new JSONArray(jsObject.getString("noticia"));
				for (int i = 0; i<jsArray.length();i++){
					Noticias noticia = new Noticias();
					noticia.setIdNoticia(jsArray.getJSONObject(i).getString("@idNoticia"));
					noticia.setTitulo(jsArray.getJSONObject(i).getString("@titulo"));
					noticia.setFechaNoticia(jsArray.getJSONObject(i).getString("@fechaNoticia"));
					noticia.setDescripcion(jsArray.getJSONObject(i).getString("@descripcion"));
					lstNoticias.add(noticia);
				}
			}else{
				JSONObject jo = jsObject.getJSONObject("noticia");
				Noticias noticia = new Noticias();
				noticia.setIdNoticia(jo.getString("@idNoticia"));
				noticia.setTitulo(jo.getString("@titulo"));
				noticia.setFechaNoticia(jo.getString("@fechaNoticia"));
				noticia.setDescripcion(jo.getString("@descripcion"));
				lstNoticias.add(noticia);
			}
			noticiasb.setNoticiaBean(lstNoticias);
			noticiasb.setEstado(true);
			return noticiasb;
		} catch (JSONException e) {
			Log.e("CATCH-readAvisosCatch", e.toString());
			return null;
		}
	}
	
	/**
	 * If the fetched bean has a list, that list becomes the working set and replaces every stored
	 * row. Otherwise the stored rows, if any, become the working set. Returns true when either
	 * source gave news, and false when the database is empty too or anything throws.
	 */
	public boolean insertAvisosDB() {
		boolean r = false;
		try {
			ArrayList<Noticias> avisos = noticiasServer().getNoticiaBean();
			dao = new NoticiasDao(context);
			if (avisos != null) { 
				NoticiasWorkingSet.noticias = avisos;
				if (dao.count() != 0) {
					// Borrar de la BD
					dao.deleteAll();
				}
				dao.insertList(avisos);
				r = true;
			}else{
				ArrayList<Noticias> avisos2 = dao.listAll();
				if (avisos2 != null && avisos2.size() != 0) {
					NoticiasWorkingSet.noticias = avisos2;
					r = true;
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG+"-insertAvisosDB", e.toString());
			r = false;
		}
		return r;
	}
	
	/**
	 * Each of these DB helpers builds a new NoticiasDao on the stored context and hands back its
	 * result.
	 */
	public long insertDB(Noticias av){
		dao = new NoticiasDao(context);
		return dao.insert(av);
	}
	
	public long updateDB(Noticias av){
		dao = new NoticiasDao(context);
		return dao.updateNoticia(av);
	}
	
	public ArrayList<Noticias> listAvisosDB(){
		dao = new NoticiasDao(context);
		return dao.listAll(); 
	}
	
	/**
	 * Does the same refresh as insertAvisosDB but without a try block, so a DAO error propagates
	 * to the caller. Returns the working set whether it came from the server or the database.
	 */
	public ArrayList<Noticias> listNoticiasCompleteDB() {
		dao = new NoticiasDao(context);
		dao.count();
		ListaNoticiasBean listAvisos = noticiasServer();
		if (listAvisos.getNoticiaBean() != null) {
			NoticiasWorkingSet.noticias = listAvisos.getNoticiaBean();
			dao.deleteAll();
			for (Noticias n : listAvisos.getNoticiaBean() ){
				dao.insert(n);
			}
		}else{
			NoticiasWorkingSet.noticias = dao.listAll();
		}
		return NoticiasWorkingSet.noticias;
	}
	
}
