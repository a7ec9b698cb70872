/*
 * Registers a new user account and keeps the signed-in user in shared preferences. registroServer
 * checks connectivity, copies six account fields of the given bean into {"login": {...}}, POSTs it
 * through GeneralController.readLogin to READ_REGISTRO, and wraps the parsed reply with a
 * GeneralController status code. The stored-user helpers share the "SPIJ"/"USUARIO" preference
 * with RecuperarPasswordController, so a user saved by either class is read back by both.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.entities.RegistroBean;
import com.brivito.noticias.util.BeanMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistroController {
	String TAG="RegistroController";
	private Context context;
	SedesDao sededao;
	
	public RegistroController(Context context) {
		this.context=context;
	}
	
	public RegistroBean registroServer(RegistroBean registrob){

		 try {
			 if (CommonUtilities.isOnline(context)) {
				 // The returned bean is new and carries only status, estado, estado_error and
				 // mensaje; none of the fields of registrob are copied into it.
				 RegistroBean registro=registrometodo(createJsonRegistro(registrob));
				 if(registro==null){
					 registro=new RegistroBean();
					 registro.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
				 }else{
					 if(registro.getEstado()){
						 registro.setStatus(GeneralController.REQUEST_OK);
					 }else{
						 registro.setStatus(GeneralController.REQUEST_ERROR_OK);
					 }
				 }
				 return registro;
			 } else {
				 RegistroBean registro=new RegistroBean();
				 registro.setStatus(GeneralController.REQUEST_ERROR_WIFI);
				 return registro;
			 }		
		 } catch (Exception e) {
			 Log.e(TAG, "provinciasServer", e);
			 RegistroBean registro=new RegistroBean();
			 registro.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
			 return registro;
		 }		
	}	

	
	private RegistroBean registrometodo(JSONObject json) {
		RegistroBean bean=null;
		 try {
			 // The server wraps its answer as {"usuario": ...}, whose string value is parsed again
			 // into an object with "@estadoError" and "@mensajeError".
			 String jsRegistro=GeneralController.readLogin(ServerConstants.READ_REGISTRO,"POST", json, false);
			 Log.i(TAG+":", jsRegistro);
			 JSONObject auxjs=new JSONObject(jsRegistro);
			 JSONObject jsObject = new JSONObject(auxjs.getString("usuario"));
			 
			 bean= new RegistroBean();
			 // estado is set true for every reply that parses, so success or refusal of the
			 // registration must be read from estado_error and mensaje. A non-numeric
			 // "@estadoError" throws, and the method then returns null, which registroServer
			 // reports as REQUEST_ERROR_CONEXION.
			 bean.setEstado_error(Integer.parseInt(jsObject.getString("@estadoError")));
			 bean.setMensaje(jsObject.getString("@mensajeError"));
			 bean.setEstado(true);
		 } catch (Exception e) {
			 Log.e(TAG, "registrometodo-RegistroController", e);
			 bean=null;
		 }
		 return bean;
	}
	
	private JSONObject createJsonRegistro(RegistroBean registro) {
		JSONObject object;
	    try {	
	       JSONObject json = new JSONObject();
	       json.put("@nombres", registro.getNombres());
	       json.put("@apellidos",registro.getApellidos());
	       json.put("@correo", registro.getCorreo());
	       json.put("@telefono", registro.getTelefono());
	       json.put("@usuario",registro.getUsuario());
	       json.put("@contrasenia",registro.getContrasenia());

	       object = new JSONObject();
	       object.put("login", json);
	         
	    } catch (JSONException e) {
	    	Log.e(TAG, "createJsonRegistro", e);
	      object=null;
	    } 
	    return object;
	}
	
	public RegistroBean getRegitroBean(){
		SharedPreferences sp=context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
		String registros=sp.getString("USUARIO", "");
		RegistroBean registro=null;
		// An empty string means no user is stored; setRegistroBean writes exactly that for null.
		if(!registros.equals("")){
			registro=(RegistroBean)BeanMapper.fromJson(registros,RegistroBean.class);
		}
		return registro;
		
	}
	
	public void setRegistroBean(RegistroBean registro){
		SharedPreferences sp=context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		if(registro!=null){
			editor.putString("USUARIO", BeanMapper.toJson(registro));
		}else{
			editor.putString("USUARIO", "");
		}
		// commit writes synchronously, so a following getRegitroBean sees the new value.
		editor.commit();
		
	}

}
