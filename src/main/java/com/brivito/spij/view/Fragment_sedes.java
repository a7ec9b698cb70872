/*
 * Shows SPIJ sedes as markers on a Google map. onCreateView starts TaskPuntos, which hides the map
 * behind a progress bar, loads the list in the background from SedesController.sedesServer() or,
 * when that list is null or empty, from SedesDao.listAll(), then reports the request status by
 * toast and shows the map. cargarPuntos draws the markers, but only after checkPlayServices
 * confirms Google Play services are available. onResume redraws when a non-empty list is already
 * loaded, and onDestroy removes the map fragment and cancels a pending or running task. The fields
 * sedes and lstsedes are written on the background thread and read afterwards on the UI thread.
 */
package com.brivito.spij.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.SedesController;
import com.brivito.noticias.dao.SedesDao;
import com.brivito.noticias.entities.ListaSedesBean;
import com.brivito.noticias.entities.SedeBean;
import com.brivito.spij.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Fragment para mostrar el mapa de las sedes del SPIJ
 * */
public class Fragment_sedes extends Fragment {
	LinearLayout  lnProgressBar;
	RelativeLayout lnMap;
	Context context;
	View rootView;
	SedesDao sededao;
	/**
	 * Written in doInBackground and read by cargarPuntos and onResume; null until the task has
	 * finished.
	 */
	ArrayList<SedeBean> sedes;
	ListaSedesBean lstsedes;
	SedesController controller;
    GoogleMap map;
    boolean markerEstado = false;
    Button btnMapa;
    
    /* Esto es para validar si tiene activa la opcion mapa de google */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    TaskPuntos taskPuntos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MapsInitializer.initialize(getActivity());

        // A view kept from an earlier creation is detached from its old parent; a new view is
        // inflated below anyway.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        context = getActivity();
        controller = new SedesController(context);
        try {
            rootView = inflater.inflate(R.layout.fragment_maps, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        lnProgressBar = (LinearLayout) rootView.findViewById(R.id.lnProgressBar);
        lnMap = (RelativeLayout) rootView.findViewById(R.id.lnMap);
        btnMapa = (Button) rootView.findViewById(R.id.btnMapa);

        // Each view creation starts a fresh load, replacing the reference to any earlier task.
        taskPuntos = new TaskPuntos();
        taskPuntos.execute();

		return rootView;
	}
	
	public void cargarPuntos(){
        // The map is taken from the R.id.map fragment through the child fragment manager.
        map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers of an earlier call are removed, so each sede is shown once.
        map.clear();
        for(SedeBean sede:sedes){
        	LatLng punto = sede.getLatLong();
        	MarkerOptions marker = new MarkerOptions()
        	.position(new LatLng(punto.latitude, punto.longitude))
        	.title(sede.getTitulo())
        	.snippet(sede.getDescripcion());
        	// Sedes of type "l" get the red marker; any other type gets the gray one.
        	if(sede.getTipo().equals("l")){
        		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
        	}else{
        		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
        	}
        	map.addMarker(marker);
        	//Enable MyLocation Button in the Map
        	map.setMyLocationEnabled(true);
        	// Runs for each sede, so after the loop the camera rests on the last sede at zoom 5.
        	map.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 5));
        	map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker pos) {
					// Returning false keeps the map's default marker handling, such as showing the
					// info window, after zooming to level 16.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos.getPosition(), 16));
					return false;
				}
			});
        	markerEstado = false;
        }
        
        btnMapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the view to this fixed point at zoom 5; the listener is set only once
				// markers have been drawn.
				LatLng punto = new LatLng(-9.774470, -75.700667);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(punto, 5));
			}
		});
    }

    /**
     * Asyntask para cargar las sedes
     * */
    public class TaskPuntos extends AsyncTask<Void , Integer, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The map stays hidden and the progress bar shown until onPostExecute.
            lnMap.setVisibility(View.GONE);
            lnProgressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The server list wins when it is not empty (the controller has already stored it in
            // place of the old rows); otherwise the stored list is used.
            lstsedes = controller.sedesServer();
            sededao = new SedesDao(context);
            if(lstsedes.getSedeBean()!=null && lstsedes.getSedeBean().size()!=0){
                sedes = lstsedes.getSedeBean();
            }else{
                sedes = sededao.listAll();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any other status shows no toast; the map is shown and drawn from whatever list was
            // loaded.
            switch (lstsedes.getStatus()) {
                case GeneralController.REQUEST_ERROR_CONEXION:// Exepcion
                    Toast.makeText(context, context.getString(R.string.errorconexion), Toast.LENGTH_SHORT).show();
                    break;
                case GeneralController.REQUEST_ERROR_WIFI:// WifiConexion
                    Toast.makeText(context, context.getString(R.string.wificonexion), Toast.LENGTH_SHORT).show();
                    break;
                case GeneralController.REQUEST_ERROR_OK:// Error desde la busqueda
                    Toast.makeText(context, lstsedes.getMensaje(), Toast.LENGTH_SHORT).show();
                    break;
            }
            lnMap.setVisibility(View.VISIBLE);
            lnProgressBar.setVisibility(View.GONE);

            if(checkPlayServices()){
                cargarPuntos();
            }
        }

    }
	
	/**
	 * Returns true only when the result is SUCCESS; a recoverable error shows the Play services
	 * dialog with request code 9000, any other error is only logged, and both return false.
	 */
	private boolean checkPlayServices() {
        // Esto es para validar si tiene activa la opcion mapa de google
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("MapaMenu", "Dispositivo no soportado.");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first draw comes from onPostExecute; this redraws on later resumes only when a
        // non-empty list is already loaded.
        if(checkPlayServices() && (sedes!=null && sedes.size()!=0)){
            cargarPuntos();
        }
    }
	
	@Override
	public void onDestroy() {// Para eliminar fragment
        super.onDestroy();
        Log.i("SEDESf", "ondestroy");
        try {
            // Looks up the map through the activity's support fragment manager, unlike
            // cargarPuntos, which uses the child manager.
            SupportMapFragment fragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            // Cancelling with true lets the running background work be interrupted; a finished
            // task is left as is.
            if(taskPuntos != null && (taskPuntos.getStatus()== AsyncTask.Status.RUNNING || taskPuntos.getStatus() == AsyncTask.Status.PENDING)){
                taskPuntos.cancel(true);
            }
        } catch (Exception e) {
            // Any failure during this cleanup is only logged.
            Log.e("onPause", e.toString());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
