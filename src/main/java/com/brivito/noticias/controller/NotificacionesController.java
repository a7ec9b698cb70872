/*
 * Fetches the notification list from the server, parses it into Noticias objects, and mirrors it
 * into the local NotificacionesDao table and the static NoticiasWorkingSet.noticias list.
 * noticiasServer wraps readNoticias with a connectivity check and turns its outcome into a
 * GeneralController status code. insertAvisosDB and listNoticiasCompleteDB call noticiasServer,
 * then either replace the stored rows with the fresh list or, when no list came back, fall back to
 * what the table already holds. The remaining methods are thin pass-throughs that open a new DAO
 * on each call.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.NoticiasDao;
import com.brivito.noticias.dao.NotificacionesDao;
import com.brivito.noticias.entities.ListaNoticiasBean;
import com.brivito.noticias.entities.Noticias;
import com.brivito.noticias.workingset.NoticiasWorkingSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesController {
	private String TAG = "NoticiasController";
	private Context context;	
	private NotificacionesDao dao;
	NoticiasDao notdao;

	
	public NotificacionesController(Context context) {
		this.context=context;
		notdao=new NoticiasDao(this.context);
	}
	
	/**
	 * Obtener la lista de noticias desde el servidor
	 * */
	
	public ListaNoticiasBean noticiasServer(){
		 // Every path returns a non-null bean: no network gives REQUEST_ERROR_WIFI, a null from
		 // readNoticias or any thrown exception gives REQUEST_ERROR_CONEXION, and a parsed reply
		 // gives REQUEST_OK or REQUEST_ERROR_OK by its estado flag.
		 try {
			 if (CommonUtilities.isOnline(context)) {
				 ListaNoticiasBean lista=readNoticias();
				 if(lista==null){
					 lista=new ListaNoticiasBean();
					 lista.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
				 }else{
					 if(lista.getEstado()){
						 lista.setStatus(GeneralController.REQUEST_OK);
					 }else{
						 lista.setStatus(GeneralController.REQUEST_ERROR_OK);
					 }
				 }
				 
				 return lista;
			 } else {
				 ListaNoticiasBean lista=new ListaNoticiasBean();
				 lista.setStatus(GeneralController.REQUEST_ERROR_WIFI);
				 return lista;
			 }		
		 } catch (Exception e) {
			 Log.e(TAG, "noticiasServer", e);
			 ListaNoticiasBean lista=new ListaNoticiasBean();
			 lista.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
			 return lista;
		 }		
	}	
	/**
	 * Metodo encargado de llamar al controller general para llamar al webservice 
	 * */
	public ListaNoticiasBean readNoticias() {
    	ArrayList<Noticias> noticias=new ArrayList<Noticias>();
    	ListaNoticiasBean bean=null;
    	 try {      
    		 String jsMaestros=GeneralController.readServer(ServerConstants.READ_NOTIFICACIONES,"GET", null, false);
    		 Log.e(this.TAG+":", jsMaestros);
    		 // The reply is expected as {"lstNoticias": ...}, whose value is parsed again from its
    		 // string form into an object holding "@mensajeError" and "noticia".
    		 JSONObject auxjs=new JSONObject(jsMaestros);
    		 JSONObject jsObject = new JSONObject(auxjs.getString("lstNoticias"));
    		 bean=new ListaNoticiasBean();
    		 bean.setMensajeError(jsObject.getString("@mensajeError"));
    		 // "noticia" arrives either as an array or as a single object, told apart by the first
    		 // non-blank character of its JSON text. An empty value makes substring throw
    		 // StringIndexOutOfBoundsException, which the JSONException catch below does not take,
    		 // so it reaches the catch in noticiasServer.
    		 if(jsObject.getString("noticia").trim().substring(0,1).equals("[")){
	    		 JSONArray jsArray = new JSONArray(jsObject.getString("noticia"));  
	    	     for( int i = 0; i < jsArray.length(); i++ ){
		    	     Noticias noticia = new Noticias();
		    		 noticia.setIdNoticia(jsArray.getJSONObject(i).getString("@idNoticia"));
		    		 noticia.setTitulo(jsArray.getJSONObject(i).getString("@titulo"));
		    		 noticia.setFechaNoticia(jsArray.getJSONObject(i).getString("@fechaNoticia"));
		    		 noticia.setDescripcion(jsArray.getJSONObject(i).getString("@descripcion"));
		    		 noticias.add(noticia);
	    	    	 
	    	     }  
    		 }else{
    			JSONObject jo = jsObject.getJSONObject("noticia");
    			Noticias noticia = new Noticias();
 	    		noticia.setIdNoticia(jo.getString("@idNoticia"));
 	    		noticia.setTitulo(jo.getString("@titulo"));
 	    		noticia.setFechaNoticia(jo.getString("@fechaNoticia"));
 	    		noticia.setDescripcion(jo.getString("@descripcion"));
 	    		noticias.add(noticia);
    		 }
    		 bean.setNoticiaBean(noticias);
    		 // estado is set true only after every item was parsed; a missing key throws
    		 // JSONException, and the method then returns null instead of a partial list.
    		 bean.setEstado(true);
    		 
         /**Handling checked Exception*/
    	 }catch(JSONException e){
    		Log.e("CATCH-readAvisosCatch", e.toString());
    		bean=null;
         }
    	return bean;
	}
	
	/**
	 * Insertar avisos en la BD
	 * */
	public boolean insertAvisosDB(){
		boolean estado = false;
		try {
			// noticiasServer never returns null, so only the list inside the bean decides the
			// branch below.
			ArrayList<Noticias> avisos=noticiasServer().getNoticiaBean();
			dao=new NotificacionesDao(this.context);
			if(avisos!=null){
				// The fresh list is published to the shared working set before the table is
				// rewritten. Old rows are deleted first so the table ends up holding exactly this
				// list.
				NoticiasWorkingSet.noticias=avisos;
				if(dao.count() != 0){
					dao.deleteAll();
				}
				dao.insertList(avisos);
				estado = true;
			}else{
				// The fetch gave no list, so this succeeds only if the table already holds at
				// least one stored notice, which then becomes the working set.
				ArrayList<Noticias> avisos2 = dao.listAll();
				if(avisos2 != null && avisos2.size() != 0){
					NoticiasWorkingSet.noticias=avisos2;
					estado = true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG+"-insertAvisosDB", e.toString());
			estado = false;
		}
		return estado;
	}
	
	public long insertDB(Noticias av){
		dao=new NotificacionesDao(this.context);
		return dao.insert(av);
	}
	
	public long updateDB(Noticias av){
		dao=new NotificacionesDao(this.context);
		return dao.updateNoticia(av);
	}
	
	
	
	public ArrayList<Noticias> listAvisosDB(){
		dao=new NotificacionesDao(this.context);
		return dao.listAll();
	}
	
	public ArrayList<Noticias> listNoticiasCompleteDB(){
		ListaNoticiasBean listAvisos = null;
		dao=new NotificacionesDao(this.context);
		dao.count();
		
		// Unlike insertAvisosDB, this inserts the rows one at a time and always returns the
		// working-set list, which is whatever listAll returns from the table when the fetch gave
		// no list.
		listAvisos=noticiasServer();
		
		if(listAvisos.getNoticiaBean()!=null){
			NoticiasWorkingSet.noticias =listAvisos.getNoticiaBean();
			dao.deleteAll();
			for(Noticias n:listAvisos.getNoticiaBean()){
				dao.insert(n);
			}
		} else{
			NoticiasWorkingSet.noticias = dao.listAll();
		}
		
		return NoticiasWorkingSet.noticias;
	}

	
}
