/*
 * Service whose timer runs once at creation and then every three hours. Each run starts an
 * AsyncTask that sends each queued ServiceBean from ServiceDao to the server, then deletes the
 * ones the server accepted. initTask works as a busy flag: it is set when a task starts and
 * cleared in onPostExecute. A tick is therefore skipped while a sync is running or the device is
 * offline.
 */
package com.brivito.spij.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.brivito.dsbframework.util.CommonUtilities;
import com.brivito.noticias.controller.GeneralController;
import com.brivito.noticias.controller.ServiceController;
import com.brivito.noticias.dao.ServiceDao;
import com.brivito.noticias.entities.ServiceBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ContadorPaginasService extends Service {

	ServiceBean servbean;
	public Timer timer;

	private InitTask initTask;
	private Context context;
	private static final String TAG = ContadorPaginasService.class
			.getCanonicalName();
	ServiceController controller;
	ServiceDao servdao;
	ArrayList<ServiceBean> servbeans;

	@Override
	public void onCreate() {
		Log.i(TAG, "ONCREATE");
		super.onCreate();
		context = this.getApplicationContext();
		timer = new Timer();

		// Every 3 hours, start a sync unless one is running or the device is offline
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Log.i("SERVICE.", "ENTRO");				
				boolean estado=true;
						if(initTask!=null)
						{
							estado=false;
						}
						if(!CommonUtilities.isOnline(context))
						{
							estado=false;
						}
						if(estado)
						{
							recuperarInfo();
						}				
				}
		}, 0, 3 * 60 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		// The timer's thread ends with the service; the next onCreate schedules a new one.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

		}

		@Override
		protected Void doInBackground(Void... params) {

			// These fields are reassigned on each run. A row is deleted only when serviceServer
			// reports REQUEST_OK, so rejected or failed items stay queued for a later tick.
			servdao = new ServiceDao(context);
			controller = new ServiceController(context);
			servbeans = new ArrayList<ServiceBean>();
			servbeans = servdao.listAll();
			Log.i("servbeans.size", "" + servbeans.size());
			if (servbeans != null) {
				for (ServiceBean item : servbeans) {
					servbean = new ServiceBean();
					servbean = controller.serviceServer(item);
					if (servbean.getStatus() == GeneralController.REQUEST_OK) {
						Log.i("SERVBEAN", "" + item.getId_servicio());
						servdao.deleteRegistro(item);						
					} 
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			servbeans.clear();
			controller = null;
			// Clearing initTask after the task finishes lets the next timer tick start a new sync.
			initTask = null;
		}

	}

	private void recuperarInfo() {
			Log.i("SERVICE.", "ENTRO - ecuperar info");
			initTask = new InitTask();
			initTask.execute();	
	}




}
