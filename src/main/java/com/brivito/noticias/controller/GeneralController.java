/*
 * Holds the status codes that controllers attach to their result beans, plus static helpers that
 * send a JSON request with JSONParser and return the raw reply text. readServer and readBusqueda
 * prefix the method path with ServerConstants.SERVER_URL_SPIJ, while readLogin uses
 * ServerConstants.SERVER_AUT_URL. Those three catch any exception and return null instead, so
 * callers must treat null as a failed request.
 */
package com.brivito.noticias.controller;

import android.util.Log;

import com.brivito.dsbframework.controller.Controller;
import com.brivito.noticias.util.JSONParser;

import org.json.JSONObject;

public class GeneralController extends Controller{

	/**
	 * REQUEST_ERROR_OK marks a reply that arrived but reported an error, as distinct from
	 * REQUEST_ERROR_CONEXION, which means no usable reply.
	 */
	public static final int REQUEST_ERROR_CONEXION = 1;
	public static final int REQUEST_ERROR_WIFI = 2;
	public static final int REQUEST_OK = 3;
	public static final int REQUEST_ERROR_OK = 4;
	public static final int GET_BD_OK = 5;
	
	public static String readServer(String method, String param, JSONObject jArray, Boolean salt ){
		String urLog = null;
		try {
			JSONParser jParser = new JSONParser();
			urLog = jParser.makeHttpRequest(ServerConstants.SERVER_URL_SPIJ+method, param, jArray, salt);
			
		} catch (Exception e) {
			Log.e("GeneralControllerAAAAAAAAAAAAAAAAAAA", "readServer", e);
		}
		return urLog;
	}
	
	public static String readBusqueda(String method, String param, JSONObject jArray, Boolean salt ){
		String urLog = null;
		try {
			JSONParser jParser = new JSONParser();
			urLog = jParser.makeHttpRequest(ServerConstants.SERVER_URL_SPIJ+method, param, jArray, salt);
			
		} catch (Exception e) {
			Log.e("GeneralControllerAAAAAAAAAAAAAAAAAAA", "readServer", e);
		}
		return urLog;
	}
	
	public static String readLogin(String method, String param, JSONObject jArray, Boolean salt ){
		String urLog = null;
		try {
			JSONParser jParser = new JSONParser();
			urLog = jParser.makeHttpRequest(ServerConstants.SERVER_AUT_URL+method, param, jArray, salt);	
		} catch (Exception e) {
			Log.e("GeneralController", "readServer", e);
		}
		return urLog;
	}
	
	/**
	 * Posts the registration JSON to the GCM save path on the main server and logs the URL,
	 * request and reply.
	 */
	public static String getSaveGCM(JSONObject jreg) {
		String rta = null;
		try {
			Log.i("URL", ServerConstants.SERVER_URL_SPIJ+ServerConstants.TAB_SAVE_GCM_URL);
			Log.i("JSON", jreg.toString()); 
			JSONParser jParser = new JSONParser();
			rta = jParser.makeHttpRequest(ServerConstants.SERVER_URL_SPIJ+ServerConstants.TAB_SAVE_GCM_URL, "POST", jreg, false);
			Log.i("Response", rta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rta;
	}
	
}
