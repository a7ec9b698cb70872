/*
 * Sends a user's profile changes to the authentication server and keeps the user in shared
 * preferences. registroServer checks connectivity, turns the bean into a JSON request, posts it
 * through GeneralController.readLogin and maps the outcome to one of GeneralController's status
 * codes. getRegitroBean and setRegistroBean read and write the same "USUARIO" entry in the "SPIJ"
 * preferences file.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.entities.RegistroBean;
import com.brivito.noticias.util.BeanMapper;
import com.brivito.spij.usuario.entities.UsuarioBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActualizarUsuarioController{
	String TAG = "ActualizarUsuarioController";
	private Context context;
	SedesDao sededao;
	
	public ActualizarUsuarioController(Context context){
		this.context = context;
	}
	
	/**
	 * Always returns a bean whose status says what happened. Offline gives REQUEST_ERROR_WIFI. A
	 * null parse result or any exception gives REQUEST_ERROR_CONEXION. A parsed reply gives
	 * REQUEST_OK or REQUEST_ERROR_OK, chosen by its estado flag. The server's own error code and
	 * message travel in the bean's estado_error and mensajeError.
	 */
	public UsuarioBean registroServer(UsuarioBean registrob) {
		UsuarioBean registro = null;
        try{
        	if (CommonUtilities.isOnline(context)){
        		registro = registrometodo(createJsonRegistro(registrob));
        		if(registro == null){
        			registro = new UsuarioBean();
        			registro.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
        		}else{
        			if(registro.getEstado()){
        				registro.setStatus(GeneralController.REQUEST_OK);
        			}else{
        				registro.setStatus(GeneralController.REQUEST_ERROR_OK);
        			}
        		}
        	}else{
        		registro = new UsuarioBean();
        		registro.setStatus(GeneralController.REQUEST_ERROR_WIFI );
        	}
        }catch (Exception e){
			Log.e(TAG, "provinciasServer", e);
			registro = new UsuarioBean();
			registro.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
			return registro;
		}
        return registro;
	}
	
	private UsuarioBean registrometodo(JSONObject jsregistro) {
		UsuarioBean registro;
		try{
			String jsRegistro = GeneralController.readLogin(ServerConstants.READ_ACTUALIZAR_USUARIO, "POST", jsregistro, false);
			JSONObject jsObject = new JSONObject(new JSONObject(jsRegistro).getString("usuario"));
			registro = new UsuarioBean();
			registro.setEstado_error(Integer.parseInt(jsObject.getString("@estadoError")));
			registro.setMensajeError(jsObject.getString("@mensajeError"));
			registro.setEstado(true);
			return registro;
		}catch (Exception e){
			Log.e(TAG, "registrometodo-RegistroController", e);
			return null;
		}
	}
	
	
	/**
	 * Builds {"login": {...}} from the eight profile and password fields, and returns null if a
	 * put fails.
	 */
	private JSONObject createJsonRegistro(UsuarioBean usuario){
		JSONObject json;
		try {
			JSONObject jsRegistro = new JSONObject();
			jsRegistro.put("@idUsuario", usuario.getIdUsuario());
			jsRegistro.put("@nombres", usuario.getNombres());
			jsRegistro.put("@apellidos", usuario.getApellidos());
			jsRegistro.put("@correo", usuario.getCorreo());
			jsRegistro.put("@telefono", usuario.getTelefono());
			jsRegistro.put("@flagContrasenia", usuario.getFlag_contrasenia());
			jsRegistro.put("@contrasenia", usuario.getPassword());
			jsRegistro.put("@nuevaContrasenia", usuario.getNueva_contrasenia());
			json = new JSONObject();
			json.put("login", jsRegistro);
		} catch (JSONException e) {
			Log.e(TAG, "createJsonRegistro", e);
			return null;
		}
		return json;
	}
	
	/**
	 * An empty or absent entry means no stored user and yields null.
	 */
	public UsuarioBean getRegitroBean() {
		SharedPreferences settings = context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
		String registros = settings.getString("USUARIO", "");

		UsuarioBean regs = null;
		if(!registros.equals("")){
			regs = (UsuarioBean)BeanMapper.fromJson(registros,RegistroBean.class);
		}
		return regs;
	}
	
	/**
	 * The password fields are hashed in place on the passed bean before it is serialised, so the
	 * caller's object changes too. Passing null stores an empty string, which getRegitroBean reads
	 * back as no user; commit writes synchronously.
	 */
	public void setRegistroBean(UsuarioBean regs) {
		SharedPreferences settings = context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    if(regs != null){
	    	regs.setPassword(UsuarioController.hashPassword(regs.getPassword()));
	    	regs.setNueva_contrasenia(UsuarioController.hashPassword(regs.getNueva_contrasenia()));
	    	editor.putString("USUARIO", BeanMapper.toJson(regs));	
	    }else{
	    	 editor.putString("USUARIO","");
	    }
	   
	    editor.commit();
	}
	
}
