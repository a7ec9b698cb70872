/*
 * Shows notifications in a pull-to-refresh list inside an activity. onCreate sets the layout and
 * action bar, wires the list from the layout's PullToRefreshListFragment, and starts
 * GetInitDataTask, which reads stored rows through NotificacionesController and builds the
 * adapter. Each pull starts GetDataTask, which asks the server, replaces the stored rows when it
 * gets any, falls back to the stored rows otherwise, and refills the shared listNoticias in place.
 * onDestroy cancels whichever task is still pending or running.
 */
package com.brivito.spij.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.brivito.noticias.components.PullToRefreshListFragment;
import com.brivito.noticias.controller.NotificacionesController;
import com.brivito.noticias.dao.NotificacionesDao;
import com.brivito.noticias.entities.ListaNoticiasBean;
import com.brivito.noticias.entities.Noticias;
import com.brivito.spij.R;
import com.brivito.spij.view.adapter.NoticiasAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Clase Fragmento de las Notificaciones SPIJ
 * @category Fragment
 */
public class Fragment_notificaciones extends ActionBarActivity
		implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Static, so the list outlives this activity instance. The adapter wraps this same object,
	 * which is why refresh refills it in place instead of replacing it.
	 */
	static ArrayList<Noticias> listNoticias;
	private ListView actualListView;
	private PullToRefreshListFragment mPullRefreshListFragment;
	private PullToRefreshListView mPullRefreshListView;
	NoticiasAdapter adapter;
	GetDataTask dataTask;
	GetInitDataTask initDataTask;
	ListaNoticiasBean listanot;
	static ArrayList<Noticias> result;
	Context context;
	NotificacionesController controller;

	/**
	 * @Method onCreate(): metodo que instancia el fragmento
	 * @param: Bundle
	 * @return: void
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fragment_notificaciones);
		// Kept for the tasks, which build controllers, DAOs, the adapter and toasts from it.
		context = this;
		// -- Cambio el icono y la apariencia del action bar
		getSupportActionBar()
				.setIcon(R.drawable.cabecera_2);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);
		// setDisplayOptions(int) replaces every option, so this call leaves only
		// DISPLAY_SHOW_HOME. The up arrow comes back through setDisplayHomeAsUpEnabled below.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		/** Instancio al fragmento PullToRefreshListFragment **/
		mPullRefreshListFragment = (PullToRefreshListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_ptr_list_notifications);
		/** Recupero al control PullToRefreshListView **/
		mPullRefreshListView = mPullRefreshListFragment
				.getPullToRefreshListView();
		/** Agrego al Listener al control **/
		mPullRefreshListView.setOnRefreshListener(this);
		/** Recupero al actualListView **/
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelector(android.R.color.transparent);
		// The first load reads local storage only. The list stays hidden until this task returns
		// rows.
		initDataTask = new GetInitDataTask();
		initDataTask.execute();
	}

	/**
	 * @Method onRefresh(): actualizo los datos
	 * @param: PullToRefreshBase<ListView> refreshView
	 * @return: void
	 * */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// A new task starts on every pull. The field holds only the latest one, which is the task
		// onDestroy can cancel.
		dataTask = new GetDataTask();
		dataTask.execute();
	}

	/**
	 * @Method onDestroy(): metodo que cancela las AsyncTask en ejecucion
	 * @param: no params
	 * @return: void
	 * */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("NOTICIAS", "onDestroy");
		try {
			// Only PENDING or RUNNING tasks are cancelled. cancel(true) may interrupt the
			// background thread, and a cancelled task runs onCancelled instead of onPostExecute.
			if (dataTask != null
					&& (dataTask.getStatus() == AsyncTask.Status.RUNNING || dataTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				dataTask.cancel(true);
			}
			if (initDataTask != null
					&& (initDataTask.getStatus() == AsyncTask.Status.RUNNING || initDataTask
							.getStatus() == AsyncTask.Status.PENDING)) {
				initDataTask.cancel(true);
			}
		} catch (Exception e) {
			Log.e("onDestroy", e.toString());
		}
	}
	
	/*
	 * @Method onBackPressed(): metodo que al presionar el boton atras, llama a Fragment_tabs
	 * @Param: no params
	 * @return: void
	 * */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, this opens Fragment_tabs as a new activity and ends
		// this one.
		Intent intent = new Intent(context, Fragment_tabs.class);
		startActivity(intent);
		finish();
	}

	/**
	 * // Clases Asyntask donde se ejecuta el LLamado al controlador
	 * 
	 * */
	private class GetDataTask extends
			AsyncTask<Void, Void, ArrayList<Noticias>> {

		@Override
		protected ArrayList<Noticias> doInBackground(Void... params) {
			controller = new NotificacionesController(context);
			listanot = new ListaNoticiasBean();
			listanot = controller.noticiasServer();
			result = new ArrayList<Noticias>();
			NotificacionesDao notdao = new NotificacionesDao(
					context);
			// Server rows win only when the list is non-null and non-empty. For example, 3 server
			// rows replace the whole table and are returned. A null or empty answer returns the
			// last saved rows instead.
			if (listanot.getNoticiaBean() != null
					&& listanot.getNoticiaBean().size() != 0) {
				notdao.deleteAll();
				notdao.insertList(listanot.getNoticiaBean());
				result = listanot.getNoticiaBean();
			} else {
				result = notdao.listAll();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Noticias> result) {
			super.onPostExecute(result);
			try {
				if (listNoticias == null) {
					listNoticias = new ArrayList<Noticias>();
				}
				// clear plus addAll keeps listNoticias the same object the adapter holds, so
				// notifyDataSetChanged shows the new rows. A null result throws inside the try,
				// and the list is left empty.
				listNoticias.clear();
				listNoticias.addAll(result);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
			// This uses the adapter that GetInitDataTask creates.
			adapter.notifyDataSetChanged();
			// Hides the pull indicator that the gesture started.
			mPullRefreshListView.onRefreshComplete();
			dataTask = null;
		}
	}

	private class GetInitDataTask extends
			AsyncTask<Void, Void, ArrayList<Noticias>> {

		@Override
		protected ArrayList<Noticias> doInBackground(Void... params) {
			Log.i("GetInitDataTask-doInBackground", "INGRESO");
			controller = new NotificacionesController(context);
			return controller.listNoticiasCompleteDB();
		}

		@Override
		protected void onPostExecute(ArrayList<Noticias> result) {
			super.onPostExecute(result);
			
			// The adapter is created and the list shown only when storage returned at least one
			// row. Otherwise a toast appears and the list stays hidden.
			if (result != null && result.size() != 0) {
				listNoticias = result;
				adapter = new NoticiasAdapter(context,
						R.layout.lista_avisos, listNoticias);
				actualListView.setAdapter(adapter);
				mPullRefreshListFragment.setListShown(true);
			} else {
				Toast.makeText(context,
						"No hay información de Notificaciones",
						Toast.LENGTH_SHORT).show();
			}
			// Clearing the field lets onDestroy skip a task that has already finished.
			initDataTask = null;
		}
	}
}
