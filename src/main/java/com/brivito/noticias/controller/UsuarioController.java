/*
 * Logs a user in against the server and keeps that user as JSON under "USUARIO" in the app's
 * "SPIJ" shared preferences. usuariosServer posts the username, the typed password and a
 * registration id. On success it replaces the password with a salted PBKDF2 form, marks a session
 * and saves the bean. validarBD later checks typed credentials against that saved bean without
 * calling the server. getUsuarioBean serves the saved user to other code, such as
 * ServiceController.enviarpagina.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.util.BeanMapper;
import com.brivito.spij.usuario.entities.UsuarioBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UsuarioController {
	String TAG = "UsuarioController";
	private Context context;
	SedesDao sededao;

	public UsuarioController(Context contexts){
		this.context = contexts;
	}

	/**
	 * Only the success path saves the user; a not-found or failed login leaves the preferences
	 * unchanged. The returned bean holds the hashed form, not the typed password, because the hash
	 * is set before the save. Exceptions from hashing or saving are caught here too and reported
	 * as REQUEST_ERROR_CONEXION.
	 */
	public UsuarioBean usuariosServer(UsuarioBean ubean, String reg_id){
		UsuarioBean usuario;
		try{
			if (CommonUtilities.isOnline(context)) {
				JSONObject json = createJsonUsuario(ubean, reg_id);
				usuario = usuariometodo(json);
				if (usuario == null) {
					usuario = new UsuarioBean();
					usuario.setStatus(GeneralController.REQUEST_ERROR_CONEXION); //Sin informacion
				} else {
					if (usuario.getEstado()) {
						usuario.setStatus(GeneralController.REQUEST_OK); //Completo
						usuario.setPassword(hashPassword(ubean.getPassword()));
						usuario.setSesion(true);
						setUsuarioBean(usuario);
					} else {
						usuario.setStatus(GeneralController.REQUEST_ERROR_OK); //No encontrado
					}
				}
			} else {
				usuario = new UsuarioBean();
				usuario.setStatus(GeneralController.REQUEST_ERROR_WIFI); //No conexion
			}

		}catch(Exception e){
			Log.e(TAG, "provinciasServer",e);
			usuario = new UsuarioBean();
			usuario.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
		}
		return usuario;
	}




	private UsuarioBean usuariometodo(JSONObject json_main){
		UsuarioBean usuario;
		try{
			String jsUsuario = GeneralController.readLogin(ServerConstants.READ_USUARIO, "POST", json_main, false);
			Log.i(TAG+":", jsUsuario);
			JSONObject json = new JSONObject(jsUsuario);
			json = new JSONObject(json.getString("usuario"));
			usuario = new UsuarioBean();
			if (!json.isNull("u")) {
				json = new JSONObject(json.getString("u"));
				usuario.setIdUsuario(json.getString("@idUsuario"));
				usuario.setUsuario(json.getString("@usuario"));
				usuario.setNombres(json.getString("@nombres"));
				usuario.setApellidos(json.getString("@apellidos"));
				usuario.setCorreo(json.getString("@correo"));
				usuario.setFechaRegistro(json.getString("@fechaRegistro"));
				usuario.setTelefono(json.getString("@telefono"));
				usuario.setEstado(true);
			} else {
				usuario.setEstado(false);
				usuario.setMensajeError(json.getString("@mensajeError"));
			}
		}catch(Exception e){
			Log.e(TAG, "programas-sedesController",e);
			usuario = null;
		}

		return usuario;
	}

	private JSONObject createJsonUsuario(UsuarioBean usuario,String reg_id){
		JSONObject json_main=null, json_sedes;
		try {
			json_sedes = new JSONObject();
			json_sedes.put("@usuario",usuario.getUsuario());
			json_sedes.put("@contrasenia",usuario.getPassword());
			json_sedes.put("@tipoDispositivo","a");
			json_sedes.put("@registration_id",reg_id);
			json_main = new JSONObject();
			json_main.put("login", json_sedes);
			Log.i("ENVIO LOGIN", ""+usuario.getUsuario());
		} catch (JSONException e) {
			Log.e(TAG, "createJsonUsuario", e);
		}
		return json_main;
	}

	/**
	 * Returns null when nothing is saved, or after setUsuarioBean(null), which stores the empty
	 * string.
	 */
	public UsuarioBean getUsuarioBean() {
		SharedPreferences pref = context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
		String usu = pref.getString("USUARIO", "");
		UsuarioBean user = null;
		if(!usu.equals("")) {
			user = (UsuarioBean) BeanMapper
					.fromJson(usu, UsuarioBean.class);
		}
		return user;
	}

	public void setUsuarioBean(UsuarioBean user) {
		SharedPreferences pref = context.getSharedPreferences("SPIJ", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		if (user != null) {
			String conf = BeanMapper.toJson(user);
			editor.putString("USUARIO", conf);
		} else{
			editor.putString("USUARIO", "");
		}
		// commit writes to storage before returning.
		editor.commit();
	}

	/**
	 * Never returns null. When no user is saved, or the name or password differ, it returns a
	 * fresh bean carrying only the caller's status. A match needs a user saved by a successful
	 * usuariosServer, since only saved beans hold a hashed password.
	 */
	public UsuarioBean validarBD(UsuarioBean usu){
		UsuarioBean usr = new UsuarioBean();
		UsuarioBean userbd = getUsuarioBean();
		if(userbd == null) {
			usr = new UsuarioBean();
			usr.setStatus(usu.getStatus());
		}else{
			if(usu.getUsuario().equals(userbd.getUsuario()) && passwordMatches(usu.getPassword(), userbd.getPassword())) {
				userbd.setStatus(GeneralController.GET_BD_OK); //Validado con datos guardados
				userbd.setSesion(true);
				setUsuarioBean(userbd);
				usr = userbd;
			}else {
				usr = new UsuarioBean();
				usr.setStatus(usu.getStatus());
			}
		}
		return usr;
	}

	/**
	 * The form in which a password is stored: a random salt and the PBKDF2 hash of the password
	 * with that salt, both in Base64, joined by ":".
	 */
	static String hashPassword(String password) {
		// 16 random bytes encode to 24 Base64 characters. With the 32-byte hash (44 characters)
		// and the colon, the stored form is 69 characters long.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hashPassword(password, salt);
	}

	/**
	 * Whether password is the one whose stored form is stored.
	 */
	static boolean passwordMatches(String password, String stored) {
		// colon > 0 rejects a stored value with no ":" or an empty salt. The typed password is
		// hashed again with the stored salt and the whole string is compared.
		int colon = stored.indexOf(':');
		return colon > 0 && hashPassword(password, Base64.decode(stored.substring(0, colon), Base64.NO_WRAP)).equals(stored);
	}

	private static String hashPassword(String password, byte[] salt) {
		try {
			// 10000 iterations and a 256-bit key. Changing either changes every stored form, so
			// passwords saved before the change would stop matching.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// The unchecked wrapper spares callers a throws clause. usuariosServer's catch turns
			// it into REQUEST_ERROR_CONEXION, while validarBD lets it propagate.
			throw new IllegalStateException(e);
		}
	}
}
