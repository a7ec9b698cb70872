/*
 * Records page visits and sends them to the server. serviceServer checks connectivity, wraps the
 * bean's fields in a "registro" object with createJsonService, posts it through servicioometodo
 * and turns the outcome into a GeneralController status on the returned bean. enviarpagina is
 * static and separate: it fills a bean with the saved user's id, the page code, the device id and
 * a timestamp, and stores it through ServiceDao.insert instead of sending it.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.ServiceDao;
import com.brivito.noticias.entities.ServiceBean;
import com.brivito.spij.usuario.entities.UsuarioBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceController {
	String TAG = "ServiceController";
	private Context context;
	ServiceDao servdao;

	public ServiceController(Context contexts){
		this.context = contexts;
		servdao = new ServiceDao(context);
	}

	/**
	 * Never returns null. Offline gives REQUEST_ERROR_WIFI, a null parse result or an exception
	 * gives REQUEST_ERROR_CONEXION, and a parsed reply gives REQUEST_OK when its estado is true.
	 */
	public ServiceBean serviceServer(ServiceBean servb){
		ServiceBean lserv;
		try{
			if (CommonUtilities.isOnline(context)) {
				JSONObject jobserv = createJsonService(servb);
				lserv = servicioometodo(jobserv);
				if (lserv == null) {
					lserv = new ServiceBean();
					lserv.setStatus(GeneralController.REQUEST_ERROR_CONEXION); //Sin informacion
				} else {
					if (lserv.getEstado()) {
						lserv.setStatus(GeneralController.REQUEST_OK); //Completo
					} else {
						lserv.setStatus(GeneralController.REQUEST_ERROR_OK); //No encontrado
					}
				}
			} else {
				lserv = new ServiceBean();
				lserv.setStatus(GeneralController.REQUEST_ERROR_WIFI); //No conexion
			}

		}catch(Exception e){
			Log.e(TAG, "serviceServer",e);
			lserv = new ServiceBean();
			lserv.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
		}
		return lserv;
	}




	private ServiceBean servicioometodo(JSONObject jobserv){
		ServiceBean lserv;
		try{
			String jsServicio = GeneralController.readServer(ServerConstants.READ_CONTADOR_PAGINAS, "POST", jobserv, false);
			Log.i(TAG+":", jsServicio);
			JSONObject json = new JSONObject(jsServicio);
			json = new JSONObject(json.getString("registro"));
			lserv = new ServiceBean();
			lserv.setMensajeError(json.getString("@mensajeError"));
			lserv.setEstadoError(Integer.parseInt(json.getString("@estadoError")));
			lserv.setEstado(true);
		}catch(Exception e){
			Log.e(TAG, "servicioometodo-ServiceController",e);
			lserv = null;
		}

		return lserv;
	}

	private JSONObject createJsonService(ServiceBean servbean){
		JSONObject json_main=null, json_service;
		try {
			json_service = new JSONObject();
			json_service.put("@codUsuario", servbean.codUsuario);
			json_service.put("@codPagina",servbean.codPagina);
			json_service.put("@codMovil",servbean.imei);
			json_service.put("@fechaCaptura", servbean.fecha);
			json_service.put("@tipoDispositivo",servbean.tipo_movil);
			json_main = new JSONObject();
			json_main.put("registro", json_service);
		} catch (JSONException e) {
			Log.e(TAG, "createJsonSedes", e);
		}
		return json_main;
	}

	public static void enviarpagina(String cod, Context con){
		ServiceDao sd = new ServiceDao(con);
		ServiceBean sbean = new ServiceBean();
		UsuarioController uc = new UsuarioController(con);
		// ub is null when no user is saved in preferences, so a prior login is needed before its
		// id is read below.
		UsuarioBean ub = uc.getUsuarioBean();
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// The quoted slashes are literal, giving day/month/year followed by a 24-hour time with
		// seconds.
		SimpleDateFormat df = new SimpleDateFormat("dd'/'MM'/'yyyy HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		TelephonyManager mngr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mngr.getDeviceId();

		sbean.setCodUsuario(ub.getIdUsuario());
		sbean.setCodPagina(cod);
		sbean.setImei(imei);
		sbean.setFecha(formattedDate);
		// "a" is the same device-type value that the login request sends as "@tipoDispositivo".
		sbean.setTipo_movil("a");
		sd.insert(sbean);

	}
}
