package com.brivito.spij.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brivito.noticias.components.PullToRefreshListFragment;
import com.brivito.noticias.controller.NoticiasController;
import com.brivito.noticias.dao.NoticiasDao;
import com.brivito.noticias.entities.ListaNoticiasBean;
import com.brivito.noticias.entities.Noticias;
import com.brivito.spij.R;
import com.brivito.spij.view.adapter.NoticiasAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Fragmentos que presenta el listado de noticias o avisos Spij
 * @category Fragment
 */
public class Fragment_noticias extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Refresh fills this same list object in place (clear, then addAll) rather than swapping it,
	 * so it stays the instance the adapter was built with.
	 */
	static ArrayList<Noticias> listNoticias;
	private ListView actualListView;
	private static PullToRefreshListFragment mPullRefreshListFragment;
	private PullToRefreshListView mPullRefreshListView;
	NoticiasAdapter adapter;
	GetDataTask dataTask;
	GetInitDataTask initDataTask;
	ListaNoticiasBean listanot;
	static ArrayList<Noticias> result;
	View rootView;
	NoticiasController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @Method onCreateView(): metodo que instancia al XML del fragmento
	 * @param: LayoutInflater, ViewGroup, Bundle
	 * @return: View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Remuevo la vista del parent antes de inflar el layout */
		if (rootView != null) {
			// A view from an earlier onCreateView may still be attached to its old parent. It is
			// detached here before a new one is inflated. If inflation then fails, this older view
			// is returned, or null on the first call.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		try {
			// attachToRoot is false because the fragment manager attaches the returned view
			// itself.
			rootView = inflater.inflate(R.layout.fragment_noticias, container, false);
		} catch (InflateException e) {

			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * @Method onActivityCreated(): metodo encargado instancias, añadir controles y hacer acciones sobre estos
	 * @param: Bundle
	 * @return: void
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list fragment is declared in this fragment's layout, so it is only findable after
		// onCreateView has inflated it.
		super.onActivityCreated(savedInstanceState);
		/*** Instancio al fragmento PullToRefreshListFragment **/
		mPullRefreshListFragment = (PullToRefreshListFragment) getChildFragmentManager()
				.findFragmentById(R.id.frag_ptr_list_noticias);
		/*** Recupero al control PullToRefreshListView **/
		mPullRefreshListView = mPullRefreshListFragment.getPullToRefreshListView();
		/*** Agrego al Listener al control **/
		mPullRefreshListView.setOnRefreshListener(this);
		/*** Recupero al actualListView ***/
		actualListView = mPullRefreshListView.getRefreshableView();
		// A transparent selector means tapped rows show no highlight.
		actualListView.setSelector(android.R.color.transparent);
	}

	/**
	 * @Method onRefresh: actualiza los datos
	 * @param: PullToRefreshBase<ListView>
	 * @return: void
	 * */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// An AsyncTask instance can run only once, so every pull creates a new task.
		dataTask = new GetDataTask();
		dataTask.execute();
	}

	/**
	 * @Method onDestroy(): metodo que cancela las AsyncTask en ejecucion
	 * @param: no params
	 * @return void
	 * */
	@Override
	public void onDestroy() {
		// Only pending or running tasks are cancelled. cancel(true) interrupts the worker, and a
		// cancelled task skips onPostExecute.
		super.onDestroy();
		try {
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

	/**
	 * @Method onResume(): metodo resume para recuperar los datos en cache donde se encuentren
	 * @param: no params
	 * @return: void
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// The list reloads from the local database every time the fragment returns to the
		// foreground.
		initDataTask = new GetInitDataTask();
		initDataTask.execute();
	}

	/**
	 * @Method onDestroyView(): metodo que remueve el fragmento de la lista
	 * @param: no params
	 * @return: void
	 * */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A list that arrives once the view is gone is not shown; onResume loads it again.
		if (initDataTask != null) initDataTask.cancel(false);
		if (dataTask != null) dataTask.cancel(false);
		// Removes the layout-declared list fragment from this fragment's child manager, where it
		// was inflated, so inflating the layout again does not meet a fragment already registered
		// under that id.
		mPullRefreshListFragment = (PullToRefreshListFragment) getChildFragmentManager()
				.findFragmentById(R.id.frag_ptr_list_noticias);
		FragmentManager fm = getChildFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.frag_ptr_list_noticias);
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * // Clases Asyntask donde se ejecuta el LLamado al controlador
	 * 
	 * */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<Noticias>> {

		@Override
		protected ArrayList<Noticias> doInBackground(Void... params) {
			controller = new NoticiasController(getActivity());
			listanot = new ListaNoticiasBean();
			listanot = controller.noticiasServer();
			result = new ArrayList<Noticias>();
			NoticiasDao notdao = new NoticiasDao(getActivity());
			// The local table is replaced only when the server returns at least one item. A null
			// or empty reply falls back to the stored rows.
			if (listanot.getNoticiaBean() != null
					&& listanot.getNoticiaBean().size() != 0) {
				// Delete comes before insert, so the table holds exactly the latest server list.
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
				// The list is still null here if the initial load found no rows.
				if (listNoticias == null) {
					listNoticias = new ArrayList<Noticias>();
				}
				listNoticias.clear();
				listNoticias.addAll(result);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
			}
			adapter.notifyDataSetChanged();
			// Stops the pull-to-refresh indicator.
			mPullRefreshListView.onRefreshComplete();
			// Cleared so onDestroy finds nothing to cancel.
			dataTask = null;
		}
	}

	private class GetInitDataTask extends AsyncTask<Void, Void, ArrayList<Noticias>> {

		@Override
		protected ArrayList<Noticias> doInBackground(Void... params) {
			controller = new NoticiasController(getActivity());
			// Reads only the local database, with no server call.
			return controller.listNoticiasCompleteDB();
		}
		// Método que se ejecuta al terminar el proceso en el método
		@Override
		protected void onPostExecute(ArrayList<Noticias> result) {
			super.onPostExecute(result);
			
			// The adapter is created only here, when there is at least one row. Otherwise the list
			// stays hidden and only a toast is shown.
			if (result != null && result.size() != 0) {
				listNoticias = result;
				adapter = new NoticiasAdapter(getActivity(),
						R.layout.lista_avisos, listNoticias);
				actualListView.setAdapter(adapter);
				mPullRefreshListFragment.setListShown(true);
			} else {
				Toast.makeText(getActivity(),
						"No hay información de Avisos",
						Toast.LENGTH_SHORT).show();
			}
			initDataTask = null;
		}
	}
}
