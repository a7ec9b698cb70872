/*
 * Downloads the list of sites, each with coordinates, title, description, address and type, and on
 * success replaces every row of the local SedesDao table with it. sedesServer adds the
 * connectivity check and maps the result of programas to a GeneralController status code. A parsed
 * list gives REQUEST_OK, a reply without sites gives REQUEST_ERROR_OK carrying the server's
 * message, and a null result or an exception gives REQUEST_ERROR_CONEXION.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.entities.ListaSedesBean;
import com.brivito.noticias.entities.SedeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SedesController {
	String TAG="SedesController";
	private Context context;
	SedesDao sededao;
	
	public SedesController(Context context) {
		this.context=context;
		// The DAO is created once here and reused by every programas call.
		sededao=new SedesDao(context);
	}
	
	public ListaSedesBean sedesServer(){
		
		 try {
			 if (CommonUtilities.isOnline(context)) {
				 ListaSedesBean lista=programas();
				 if(lista==null){
					 lista=new ListaSedesBean();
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
				 ListaSedesBean lista=new ListaSedesBean();
				 lista.setStatus(GeneralController.REQUEST_ERROR_WIFI);
				 return lista;
			 }		
		 } catch (Exception e) {
			 Log.e(TAG, "provinciasServer", e);
			 ListaSedesBean lista=new ListaSedesBean();
			 lista.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
			 return lista;
		 }		
	}	

	private ListaSedesBean programas() {
		try {
			 ArrayList<SedeBean> arraysedes=new ArrayList<SedeBean>();
			 String jsSedes=GeneralController.readServer(ServerConstants.READ_SEDES,"GET", null, false);
			 Log.i(TAG+":", jsSedes);
			 JSONObject auxjs=new JSONObject(jsSedes);
			 // The reply is expected as {"lstSedes": ...}, whose string value is parsed again into
			 // an object holding "sede" and "@mensajeError".
			 JSONObject jsObject = new JSONObject(auxjs.getString("lstSedes"));
			 ListaSedesBean lsSedes=new ListaSedesBean();
			 // isNull is true both for a missing "sede" key and for an explicit JSON null; either
			 // case means the server sent no sites.
			 if(!jsObject.isNull("sede")){ 
				 // getString on an array returns its JSON text, so a leading "[" after trimming
				 // marks the many-sites form, and anything else is read as a single object.
				 if(jsObject.getString("sede").trim().substring(0,1).equals("[")){
					 JSONArray ja = jsObject.getJSONArray("sede");  
				     for( int i = 0; i < ja.length(); i++ ){
				    	 JSONObject jo = (JSONObject) ja.getJSONObject(i);
				    	 SedeBean sedes = new SedeBean();
				    		sedes.setIdSede(jo.getString("@idSede"));
				    		sedes.setLatitud(jo.getString("@latitud"));
				    		sedes.setLongitud(jo.getString("@longitud"));
				    		sedes.setTitulo(jo.getString("@titulo"));
				    		sedes.setDescripcion(jo.getString("@descripcion"));
				    		sedes.setDireccion(jo.getString("@direccion"));
				    		sedes.setTipo(jo.getString("@tipo"));
				    		arraysedes.add(sedes);
				     }
		    	}else{
		    		JSONObject jo = jsObject.getJSONObject("sede");
		    		SedeBean sedes = new SedeBean();
		    		sedes.setIdSede(jo.getString("@idSede"));
		    		sedes.setLatitud(jo.getString("@latitud"));
		    		sedes.setLongitud(jo.getString("@longitud"));
		    		sedes.setTitulo(jo.getString("@titulo"));
		    		sedes.setDescripcion(jo.getString("@descripcion"));
		    		sedes.setDireccion(jo.getString("@direccion"));
		    		sedes.setTipo(jo.getString("@tipo"));
		    		arraysedes.add(sedes);
		    	}
				// The table is cleared only after parsing has finished, so a malformed reply
				// throws before deleteAll and the stored sites stay in place.
				sededao.deleteAll();
				sededao.insertList(arraysedes);
				lsSedes.setSedeBean(arraysedes);
				lsSedes.setEstado(true);
	        }else{
	        	// estado false becomes REQUEST_ERROR_OK in sedesServer. If "@mensajeError" is also
	        	// missing, getString throws and the whole call returns null instead.
	        	lsSedes.setEstado(false);
	        	lsSedes.setMensajeError(jsObject.getString("@mensajeError"));
	        }
      		return lsSedes;
		} catch (Exception e) {
		      Log.e(TAG, "programas-sedesController", e);
		      return null;
		}
		
	}
	
	private JSONObject createJsonSedes() {
		JSONObject object;
	    try {	
	       JSONObject json = new JSONObject();
	       json.put("@flag_becario", "Latitud, Longitud");

	       object = new JSONObject();
	       object.put("listaSedes", json);
	         
	    } catch (JSONException e) {
	    	Log.e(TAG, "createJsonSedes", e);
	      object=null;
	    } 
	    return object;
	}
}
