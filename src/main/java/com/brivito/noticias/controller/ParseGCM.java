/*
 * Registers a push-messaging id together with a phone id on the server. It returns true only when
 * the device is online and the server's JSON reply carries "status": true; an offline device or
 * any exception gives false.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;

import org.json.JSONObject;

public class ParseGCM {
	private Context context;
	private String TAG="ParseGCM";
	
	public ParseGCM(Context context) {
		this.context=context;
	}

	private boolean getSaveGCM(JSONObject json){
		try {
			String jsUsuario=GeneralController.getSaveGCM(json);
			JSONObject jsObject = new JSONObject(jsUsuario);
			Log.i(TAG+" -getSaveGCM",jsObject.toString());
			return jsObject.getBoolean("status");			
		} catch (Exception e) {
			Log.e(TAG+"-getSaveGCM", e.toString());
			return false;
		}
	}
	/**
	 * Builds the request body {"u": {"idGcm": ..., "idTelefono": ...}} that getSaveGCM hands to
	 * GeneralController.getSaveGCM.
	 */
	private JSONObject createJsonSaveGCM(String idGCM,String idtelefono) {
	   JSONObject json = new JSONObject();
	   JSONObject jsonp=new JSONObject();
	    try {	
	       json.put("idGcm", idGCM);
	       json.put("idTelefono", idtelefono);
	       
	       jsonp.put("u", json);
	         
	    } catch (Exception e) {
	    	Log.e(TAG+"-createJsonSaveGCM", e.toString());
	    } 
	    return jsonp;
	}
		           
	public boolean getSaveGCMServer(String idGCM,String idtelefono) {
		boolean estado=false;
		try {
			if (CommonUtilities.isOnline(this.context)) {
				estado = getSaveGCM(createJsonSaveGCM(idGCM, idtelefono));
			}
		} catch (Exception e) {
			Log.e(TAG+"-getSaveGCMServer", e.toString());
			estado=false;
		}
		
		
		return estado;
	}
}
