/*
 * Posts a JSON body to the news-list page and returns the raw response text, and defines the
 * status codes that controllers attach to their result beans.
 */
package com.brivito.spij.controller;

import android.util.Log;

import com.brivito.dsbframework.controller.Controller;
import com.brivito.spij.ServerConstants;
import com.brivito.noticias.util.JSONParser;

import org.json.JSONObject;

public class SpijController extends Controller {

	public static final int REQUEST_OK = 1;
	public static final int REQUEST_ERROR_WIFI = 2;
	public static final int REQUEST_ERROR_CONEXION = 3;
	public static final int REQUEST_ERROR_DATA = 4;
	public static final int REQUEST_ERROR_REGISTRO = 5;
	public static final int REQUEST_ERROR_OK = 6;
	/**
	 * GET_BD_* values 1 and 2 are the same numbers as REQUEST_OK and REQUEST_ERROR_WIFI, so which
	 * set applies is known only from the calling context.
	 */
	public static final int GET_BD_OK = 1;
	public static final int GET_BD_ERROR = 2;


	
	/**
	 * Any exception during logging or the request is printed and swallowed, and then the result is
	 * null, so callers must handle a null return.
	 */
	public static String readListaNoticias(JSONObject json) {
		String response=null;
		try {
			Log.i("readValidacionUsuario-json", json.toString());
			Log.i("readValidacionUsuario-url", ServerConstants.SERVER_URL1+ ServerConstants.READ_LISTA_NOTICIAS);			
			JSONParser jParser = new JSONParser();
			response = jParser.makeHttpRequest(ServerConstants.SERVER_URL1+ ServerConstants.READ_LISTA_NOTICIAS, "POST", json,true);
			Log.i("readValidacionUsuario-response",response.trim());			
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}



	
}
