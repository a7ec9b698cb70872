package com.brivito.noticias.util;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Clase que utiliza la libreria gson para procesar los JSon
 */
public class BeanMapper {
	
	/**
	 * Gson instances are thread-safe, so one instance serves every call.
	 */
	private static Gson gson = new Gson();
	
	/**
	 * Metodo para transformar de JSon a un Bean
	 * @param json
	 * @param clazz clase del objeto (.class)
	 * @return objeto
	 */
	public static <T> Object fromJson(String json, Class<T> clazz){
		Object obj = null;
		
		try{
			// Any parse failure is logged and null is returned, so callers must check for null and
			// cast to their type.
			obj = gson.fromJson(json, clazz);
		}catch(Exception e){
			Log.e("BeanMapper", "BeanMapper-fromJson", e);
		}
		
		return obj;
	}
	
	/**
	 * Metodo para transformar un Bean a formato JSon
	 * @param bean
	 * @return JSon
	 */
	public static String toJson(Object bean){
		String json = "";
		
		try{
			// On failure this returns "" instead of throwing.
			json = gson.toJson(bean);
		}catch(Exception e){
			Log.e("BeanMapper", "BeanMapper-toJson", e);
		}
		
		return json;
	}
	
}
