package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.entities.SumillasBean;
import com.brivito.noticias.entities.SumillasGrupoNormaBean;
import com.brivito.noticias.entities.SumillasSectoresBean;
import com.brivito.noticias.entities.SumillasTipoNormaBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SumillasController {
	String TAG = "SumillasController";
	private Context context;
	SedesDao sededao;

	public SumillasController(Context contexts){
		this.context = contexts;
	}

	/**
	 * Never returns null. An exception thrown outside sectoresmetodo is also reported as
	 * REQUEST_ERROR_CONEXION.
	 */
	public SumillasBean sectoresServer(){
		SumillasBean sumi_bean;
		try{
			if (CommonUtilities.isOnline(context)) {
				sumi_bean = sectoresmetodo();
				if (sumi_bean == null) {
					sumi_bean = new SumillasBean();
					sumi_bean.setStatus(GeneralController.REQUEST_ERROR_CONEXION); //Sin informacion
				} else {
					if (sumi_bean.getEstado()) {
						sumi_bean.setStatus(GeneralController.REQUEST_OK); //Completo
					} else {
						sumi_bean.setStatus(GeneralController.REQUEST_ERROR_OK); //No encontrado
					}
				}
			} else {
				sumi_bean = new SumillasBean();
				sumi_bean.setStatus(GeneralController.REQUEST_ERROR_WIFI); //No conexion
			}

		}catch(Exception e){
			Log.e(TAG, "sectoresServer",e);
			sumi_bean = new SumillasBean();
			sumi_bean.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
		}
		return sumi_bean;
	}


	/**
	 * Any exception returns null, not a bean with estado false, and sectoresServer reports that as
	 * a connection error.
	 */
	private SumillasBean sectoresmetodo(){
		SumillasBean sumi_bean = new SumillasBean();
		JSONObject json = null;
		try{
			// GET with a null body: the sector and group lists take no parameters.
			String jsSectores = GeneralController.readBusqueda(ServerConstants.READ_SUM_SECTORES, "GET", null, false);
			Log.i(TAG+":", jsSectores);
			json = new JSONObject(jsSectores);
			json = new JSONObject(json.getString("listaSectores"));
			ArrayList<SumillasSectoresBean> array_sumillas;

			if (!json.isNull("sector") || !json.isNull("grupoNorma")) {
				// getString returns the value as text and the JSONArray constructor parses it
				// again. A value that is a single object rather than an array therefore throws,
				// and the method returns null.
				JSONArray jsArray = json.isNull("sector") ? new JSONArray() : new JSONArray(json.getString("sector"));
				array_sumillas = new ArrayList<SumillasSectoresBean>();

				SumillasSectoresBean sectores = new SumillasSectoresBean();
				sectores.setIdSector("00");
				sectores.setDescripcion("TODOS");
				array_sumillas.add(sectores);

				for (int i=0; i<jsArray.length(); i++) {
					sectores = new SumillasSectoresBean();
					JSONObject jo = jsArray.getJSONObject(i);
					sectores.setIdSector(jo.getString("@idSector"));
					sectores.setDescripcion(jo.getString("@descripcion"));
					array_sumillas.add(sectores);
				}

				SumillasGrupoNormaBean grupon;
				ArrayList<SumillasGrupoNormaBean> grupo_normas = new ArrayList<SumillasGrupoNormaBean>();
				grupon = new SumillasGrupoNormaBean();
				grupon.setIdGrupoNorma("00");
				grupon.setDescripcion("TODOS");
				grupo_normas.add(grupon);

				// jsArray is reused for the groups; the sectors are already copied into
				// array_sumillas.
				jsArray = json.isNull("grupoNorma") ? new JSONArray() : new JSONArray(json.getString("grupoNorma"));
				for (int i=0; i<jsArray.length(); i++) {
					grupon = new SumillasGrupoNormaBean();
					JSONObject jo = jsArray.getJSONObject(i);
					grupon.setIdGrupoNorma(jo.getString("@idGrupoNorma"));
					grupon.setDescripcion(jo.getString("@descripcion"));
					grupo_normas.add(grupon);
				}
				sumi_bean.setSectoresBeans(array_sumillas);
				sumi_bean.setGrupoNormasBeans(grupo_normas);
				sumi_bean.setEstado(true);
			} else {
				// When both keys are null, the reply counts as not found and carries the server's
				// "@mensajeError". If that key is missing too, getString throws and the result is
				// null.
				sumi_bean.setEstado(false);
				sumi_bean.setMensaje(json.getString("@mensajeError"));
			}
		}catch(Exception e){
			Log.e(TAG, "sectoresmetodo-SumillasController",e);
			sumi_bean = null;
		}
		return sumi_bean;
	}

	/**
	 * Same connectivity check and status mapping as sectoresServer, applied to the norm types of
	 * one group.
	 */
	public SumillasBean tipoNormaServer(SumillasGrupoNormaBean grupo){
		SumillasBean sumi_bean;
		try{
			if (CommonUtilities.isOnline(context)) {
				JSONObject job = createJsonTipoNorma(grupo);
				sumi_bean = sectoresmetodoTipoNorma(job);
				if (sumi_bean == null) {
					sumi_bean = new SumillasBean();
					sumi_bean.setStatus(GeneralController.REQUEST_ERROR_CONEXION); //Sin informacion
				} else {
					if (sumi_bean.getEstado()) {
						sumi_bean.setStatus(GeneralController.REQUEST_OK); //Completo
					} else {
						sumi_bean.setStatus(GeneralController.REQUEST_ERROR_OK); //No encontrado
					}
				}
			} else {
				sumi_bean = new SumillasBean();
				sumi_bean.setStatus(GeneralController.REQUEST_ERROR_WIFI); //No conexion
			}

		}catch(Exception e){
			Log.e(TAG, "sectoresServer",e);
			sumi_bean = new SumillasBean();
			sumi_bean.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
		}
		return sumi_bean;
	}

	/**
	 * Posts the body from createJsonTipoNorma and reads the reply's "lstTipoNormas" object, the
	 * same key the request wraps its parameter in. Unlike sectoresmetodo, only the "tipoNorma" key
	 * decides between a list and a not-found result.
	 */
	private SumillasBean sectoresmetodoTipoNorma(JSONObject job){
		SumillasBean sumi_bean = new SumillasBean();
		JSONObject json = null;
		try{
			String jsSectores = GeneralController.readBusqueda(ServerConstants.READ_SUM_TIPONORMA, "POST", job, false);
			Log.i(TAG+":", jsSectores);
			json = new JSONObject(jsSectores);
			json = new JSONObject(json.getString("lstTipoNormas"));
			ArrayList<SumillasTipoNormaBean> array_tipon;

			if (!json.isNull("tipoNorma")) {
				JSONArray jsArray = new JSONArray(json.getString("tipoNorma"));
				array_tipon = new ArrayList<SumillasTipoNormaBean>();

				SumillasTipoNormaBean tipon = new SumillasTipoNormaBean();
				tipon.setIdTipoNorma("00");
				tipon.setDescripcion("TODOS");
				array_tipon.add(tipon);

				for (int i=0; i<jsArray.length(); i++) {
					tipon = new SumillasTipoNormaBean();
					JSONObject jo = jsArray.getJSONObject(i);
					tipon.setIdTipoNorma(jo.getString("@idTipoNorma"));
					tipon.setDescripcion(jo.getString("@descripcion"));
					array_tipon.add(tipon);
				}
				sumi_bean.setTipoNormasBeans(array_tipon);
				sumi_bean.setEstado(true);

			} else {
				sumi_bean.setEstado(false);
				sumi_bean.setMensaje(json.getString("@mensajeError"));
			}
		}catch(Exception e){
			Log.e(TAG, "sectoresmetodoTipoNorma-SumillasController",e);
			sumi_bean = null;
		}
		return sumi_bean;
	}

	private JSONObject createJsonTipoNorma(SumillasGrupoNormaBean grupo) {
		JSONObject json_main = null, json_sector;
		try {
			json_sector = new JSONObject();
			json_sector.put("@GRUPOTIPONORMA_ID", grupo.getIdGrupoNorma());
			json_main = new JSONObject();
			json_main.put("lstTipoNormas", json_sector);
		} catch (JSONException e) {
			Log.e(TAG, "createJsonTipoNorma", e);
		}
		return json_main;
	}
}
