/*
 * Runs a search for norm summaries on the server. busquedaServer checks connectivity, and
 * createJsonBusqueda turns the search bean's filters into a request. busquedametodo posts that
 * request through GeneralController.readBusqueda and parses the returned summaries. The result
 * comes back in a bean tagged with a GeneralController status code.
 */
package com.brivito.noticias.controller;

import android.content.Context;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.entities.BusquedasBean;
import com.brivito.noticias.entities.SumillaBusquedaBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusquedaController {

	String TAG = "BusquedaController";
	private Context context;
	
	public BusquedaController(Context context) {
		this.context = context;
	}
	
	/**
	 * Offline gives REQUEST_ERROR_WIFI, and a null parse result or any exception gives
	 * REQUEST_ERROR_CONEXION. A reply with summaries gives REQUEST_OK. A reply without them gives
	 * REQUEST_ERROR_OK, carrying the server message set by busquedametodo.
	 */
	public BusquedasBean busquedaServer(BusquedasBean busq){
		BusquedasBean busquedas = null;
        try{
        	if (CommonUtilities.isOnline(context)){
        		busquedas = busquedametodo(createJsonBusqueda(busq));
        		if(busquedas == null){
        			busquedas = new BusquedasBean();
        			busquedas.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
        		}else{
        			if(busquedas.getEstado()){
        				busquedas.setStatus(GeneralController.REQUEST_OK);
        			}else{
        				busquedas.setStatus(GeneralController.REQUEST_ERROR_OK);
        			}
        		}
        	}else{
        		busquedas = new BusquedasBean();
        		busquedas.setStatus(GeneralController.REQUEST_ERROR_WIFI );
        	}
        }catch (Exception e){
			Log.e(TAG, "sectoresServer", e);
			busquedas = new BusquedasBean();
			busquedas.setStatus(GeneralController.REQUEST_ERROR_CONEXION);
			return busquedas;
		}
        return busquedas;
	}
	
	private BusquedasBean busquedametodo(JSONObject jsbusqueda){
		BusquedasBean sectoresb = new BusquedasBean();
		try{
			String jsBusqueda = GeneralController.readBusqueda(ServerConstants.READ_SUM_BUSQUEDA, "POST", jsbusqueda, false);
			
			// The reply's "busquedaSumillasBD" value is read as text and parsed again as an
			// object.
			JSONObject jsObject = new JSONObject(new JSONObject(jsBusqueda).getString("busquedaSumillasBD"));
			ArrayList<SumillaBusquedaBean> sumilla_busquedas =  new ArrayList<SumillaBusquedaBean>();
			if(!jsObject.isNull("sumilla")){
				// The server sends either an array or a single object
				if(jsObject.getString("sumilla").trim().substring(0, 1).equals("[")){
					// getString on an array value gives its JSON text, which is parsed back into
					// an array. Each element must carry all six fields or the whole search fails.
					JSONArray jsArray = new JSONArray(jsObject.getString("sumilla"));
					for (int i = 0; i<jsArray.length();i++){
						SumillaBusquedaBean bus = new  SumillaBusquedaBean();
						JSONObject jo = jsArray.getJSONObject(i);
						bus.setFecha(jo.getString("@fecha"));
						bus.setSector(jo.getString("@sector"));
						bus.setSumilla(jo.getString("@sumilla"));
						bus.setTipoNorma(jo.getString("@tipoNorma"));
						bus.setNumero(jo.getString("@numero"));
						bus.setGrupo(jo.getString("@grupoNorma"));
						sumilla_busquedas.add(bus);
					}
				}else{
					// A lone summary is wrapped in a one-element list, so callers always get a
					// list.
					JSONObject jo = jsObject.getJSONObject("sumilla");
					SumillaBusquedaBean bus = new  SumillaBusquedaBean();
					bus.setFecha(jo.getString("@fecha"));
					bus.setSector(jo.getString("@sector"));
					bus.setSumilla(jo.getString("@sumilla"));
					bus.setTipoNorma(jo.getString("@tipoNorma"));
					bus.setNumero(jo.getString("@numero"));
					bus.setGrupo(jo.getString("@grupoNorma"));
					sumilla_busquedas.add(bus);
				}
				sectoresb.setSumillasBusquedaBean(sumilla_busquedas);
				sectoresb.setEstado(true);
			}else{
				sectoresb.setMensaje(jsObject.getString("@mensajeError"));
				sectoresb.setEstado(false);
			}
			return sectoresb;
		} catch (Exception e) {
			Log.e(TAG, "sectoresmetodo-SumillasController", e);
			return null;
		}
	}
	
	/**
	 * The request uses the same "busquedaSumillasBD" wrapper key that the reply is read from.
	 * Returns null if a put fails.
	 */
	private JSONObject createJsonBusqueda(BusquedasBean sedesb){
		JSONObject json;
		try {
			JSONObject jsSector = new JSONObject();
			jsSector.put("@btflag", sedesb.getFlag_dias());
			jsSector.put("@fechaInicio", sedesb.getDesde());
			jsSector.put("@fechaFin", sedesb.getHasta());
			jsSector.put("@idSector", sedesb.getSectores());
			jsSector.put("@idGrupoNorma", sedesb.getGrupos());
			jsSector.put("@idTipoNorma", sedesb.getTipos());
			jsSector.put("@strSumilla", sedesb.getSumilla());
			jsSector.put("@strNorma", sedesb.getNormas());
			json = new JSONObject();
			json.put("busquedaSumillasBD", jsSector);
		} catch (JSONException e) {
			Log.e(TAG, "createJsonSedes", e);
			return null;
		}
		return json;
	}
}
