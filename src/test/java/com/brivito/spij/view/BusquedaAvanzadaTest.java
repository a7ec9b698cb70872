/*
 * Drives the sumillas search form, both in the first tab of Fragment_tabs and in AvanzadaActivity,
 * against the service from Device.prepare. Every helper works on the view held in v. setUp points
 * it at the first tab's fragment, and tests that open AvanzadaActivity or recreate the main screen
 * point it again before using the helpers. abrirFormulario, buscar and atras move between the
 * calendar, the form and the result list; popup, elegir, elegirGrupo and textos work the
 * pick-lists that open as dialogs. Results and lists arrive after the click, so the helpers poll
 * with Device.idleUntil for a visibility, a count or a toast.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivito.noticias.components.CajaSpinnerSpij;
import com.brivito.noticias.entities.SumillaBusquedaBean;
import com.brivito.spij.Device;
import com.brivito.spij.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInService;

/** The sumillas search from the first tab and as the advanced search screen. */
@RunWith(RobolectricTestRunner.class)
public class BusquedaAvanzadaTest {

	/**
	 * This sumilla is expected first in the results of two of the searches below.
	 */
	private static final String HOY = "LEY QUE MODIFICA EL CÓDIGO PROCESAL PENAL PARA AGILIZAR LAS AUDIENCIAS VIRTUALES";

	private StandInService service;
	private Fragment_tabs tabs;
	private View v;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		tabs = Device.logIn("mquispe", "Spij2024");
		// fsumillas is read statically from Fragment_tabs; a later test checks by identity that
		// opening and closing AvanzadaActivity leaves it unchanged.
		v = Fragment_tabs.fsumillas.getView();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void busquedaDeSumillasListaLosResultadosYAtrasVuelveAlCalendario() throws Exception {
		abrirFormulario();
		ListView sectores = popup(R.id.spinnerSectores);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtFiltroDatosSumilla)).setText("justicia");
		// The sector list narrows after the filter text is set rather than at once, so the test
		// waits until one entry is left before picking it.
		Device.idleUntil(() -> sectores.getCount() == 1);
		elegir(sectores, "JUSTICIA Y DERECHOS HUMANOS");

		List<SumillaBusquedaBean> resultados = buscar();
		assertEquals(HOY, resultados.get(0).getSumilla());
		for (SumillaBusquedaBean r : resultados) assertEquals("JUSTICIA Y DERECHOS HUMANOS", r.getSector());
		View fila = ((ListView) v.findViewById(R.id.lstBusquedaAvanzada)).getChildAt(0);
		assertEquals(HOY, ((TextView) fila.findViewById(R.id.txtSumilla)).getText().toString());

		// Back from the result list returns to the form; a second back returns to the calendar and
		// hides the form.
		atras();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lnFormulario).getVisibility());
		atras();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lnCalendario).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.lnFormulario).getVisibility());
	}

	@Test
	public void busquedaAvanzadaSeAbreDesdeElMenuYDesdePublicaciones() throws Exception {
		// Fragment index 1 is the publications tab; its new-entry button starts AvanzadaActivity.
		Fragment publicaciones = tabs.getSupportFragmentManager().getFragments().get(1);
		publicaciones.getView().findViewById(R.id.btnRegistroNuevo).performClick();
		assertEquals(AvanzadaActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		Fragment propio = Fragment_tabs.fsumillas;
		((ListView) tabs.findViewById(R.id.left_expandableListView)).performItemClick(null, 2, 0);
		// The drawer's item 2 started this intent. Building it into a real AvanzadaActivity lets
		// its fragment be driven with the same helpers as the first tab.
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		ActivityController<AvanzadaActivity> avanzada = Robolectric.buildActivity(AvanzadaActivity.class, intent).setup();
		v = avanzada.get().findViewById(R.id.fragmentAvanzada);
		abrirFormulario();
		// In AvanzadaActivity the calendar stays hidden while the form is open.
		assertEquals(View.GONE, v.findViewById(R.id.lnCalendario).getVisibility());

		assertTrue(buscar().size() > 0);
		// In AvanzadaActivity, back steps from the list to the form; from the form, back finishes
		// the activity.
		avanzada.get().onBackPressed();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lnFormulario).getVisibility());
		avanzada.get().onBackPressed();
		assertTrue(avanzada.get().isFinishing());
		avanzada.pause().stop().destroy();

		// After AvanzadaActivity is destroyed, the static fsumillas must still be the first tab's
		// fragment. Back on the main screen, with no search open there, shows an alert dialog.
		assertSame(propio, Fragment_tabs.fsumillas);
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** La pantalla principal recreada (al girar) mientras la búsqueda avanzada está abierta guarda sus propios pasos atrás. */
	@Test
	public void laPantallaPrincipalRecreadaConservaSusPasosAtras() throws Exception {
		// A separate Fragment_tabs is built here so that it can be recreated while
		// AvanzadaActivity is open.
		ActivityController<Fragment_tabs> principal = Robolectric.buildActivity(Fragment_tabs.class).setup();
		((ListView) principal.get().findViewById(R.id.left_expandableListView)).performItemClick(null, 2, 0);
		ActivityController<AvanzadaActivity> avanzada = Robolectric.buildActivity(AvanzadaActivity.class,
				shadowOf(principal.get()).getNextStartedActivity()).setup();
		v = avanzada.get().findViewById(R.id.fragmentAvanzada);
		abrirFormulario();
		// recreate stands in for a rotation; the new instance replaces tabs, so atras sends its
		// back key there.
		tabs = principal.recreate().get();
		avanzada.get().onBackPressed();
		avanzada.pause().stop().destroy();

		// The first pager fragment is found by the tag the pager gives it, android:switcher: plus
		// the pager id and position 0, so v points into the recreated screen.
		v = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		abrirFormulario();
		buscar();
		atras();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lnFormulario).getVisibility());
	}

	/** Salir de la búsqueda avanzada mientras busca, con el servicio caído, solo deja el aviso del error. */
	@Test
	public void salirMientrasBuscaSinServicioSoloAvisaElError() throws Exception {
		((ListView) tabs.findViewById(R.id.left_expandableListView)).performItemClick(null, 2, 0);
		ActivityController<AvanzadaActivity> avanzada = Robolectric.buildActivity(AvanzadaActivity.class,
				shadowOf(tabs).getNextStartedActivity()).setup();
		v = avanzada.get().findViewById(R.id.fragmentAvanzada);
		abrirFormulario();
		// With the service stopped, the search fails. A task that blocks on fuera is queued first
		// on AsyncTask's serial executor, so any AsyncTask started with plain execute waits behind
		// it until the latch is released.
		service.stop();
		CountDownLatch fuera = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				fuera.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		v.findViewById(R.id.btnBusqueda).performClick();
		// The latest dialog is cancelled and the activity is destroyed while the search is still
		// held back. Releasing fuera then lets the search fail, and the test waits for the
		// connection-error toast.
		ShadowDialog.getLatestDialog().cancel();
		avanzada.get().onBackPressed();
		avanzada.pause().stop().destroy();
		fuera.countDown();

		Device.idleUntil(() -> tabs.getString(R.string.errorconexion).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sinServicioNoHayFormularioYCadaGrupoTraeSusTipos() throws Exception {
		// With the service down, the new-entry button gives the connection-error toast and the
		// form stays hidden; a new service is then prepared for the rest of the test.
		service.stop();
		v.findViewById(R.id.btnRegistroNuevo).performClick();
		Device.idleUntil(() -> tabs.getString(R.string.errorconexion).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, v.findViewById(R.id.lnFormulario).getVisibility());

		service = Device.prepare();
		abrirFormulario();
		// Each group loads its own types. Switching group resets the type box to its placeholder
		// Tipo de Norma, and the reopened list shows the new group's types.
		elegirGrupo("NORMAS REGLAMENTARIAS");
		ListView tipos = popup(R.id.spinnerTipo);
		assertEquals(Arrays.asList("TODOS", "DECRETO SUPREMO", "RESOLUCIÓN SUPREMA"), textos(tipos));
		elegir(tipos, "DECRETO SUPREMO");
		elegirGrupo("NORMAS CON RANGO DE LEY");
		assertEquals("Tipo de Norma", ((CajaSpinnerSpij) v.findViewById(R.id.spinnerTipo)).getTexto());
		assertEquals(Arrays.asList("TODOS", "LEY", "DECRETO LEGISLATIVO", "DECRETO DE URGENCIA"), textos(popup(R.id.spinnerTipo)));
		// The type popup opened for the last check is dismissed before searching.
		ShadowDialog.getLatestDialog().dismiss();

		List<SumillaBusquedaBean> resultados = buscar();
		assertEquals(HOY, resultados.get(0).getSumilla());
		for (SumillaBusquedaBean r : resultados) assertEquals("NORMAS CON RANGO DE LEY", r.getGrupo());
	}

	@Test
	public void laBusquedaPorDiaEnviaSoloElDiaElegido() throws Exception {
		abrirFormulario();
		// Day search hides the until-date row. edtDiaD is set through its picker to yesterday, and
		// the service is expected to give exactly two sumillas, all dated yesterday.
		elegir(popup(R.id.spinnerTipoFecha), "Búsqueda por día");
		assertEquals(View.GONE, v.findViewById(R.id.lnHasta).getVisibility());
		DescargaDelDiaTest.fecha(v.findViewById(R.id.edtDiaD), -1);
		List<SumillaBusquedaBean> resultados = buscar();
		assertEquals(2, resultados.size());
		for (SumillaBusquedaBean r : resultados) assertEquals(DescargaDelDiaTest.dia("dd/MM/yyyy", -1), r.getFecha());

		// Back from the list to the form, then a norm text that matches nothing: the empty answer
		// gives a toast, and the form stays visible.
		atras();
		((EditText) v.findViewById(R.id.edtNorma)).setText("sin esta norma");
		v.findViewById(R.id.btnBusqueda).performClick();
		Device.idleUntil(() -> "No se encontraron sumillas con los criterios de búsqueda".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, v.findViewById(R.id.lnFormulario).getVisibility());
	}

	/**
	 * Clicks the new-entry button only when the form is not yet visible, then waits for it, since
	 * the form can depend on a reply from the service (with the service down it stays hidden).
	 */
	private void abrirFormulario() throws InterruptedException {
		if (v.findViewById(R.id.lnFormulario).getVisibility() != View.VISIBLE) {
			v.findViewById(R.id.btnRegistroNuevo).performClick();
		}
		Device.idleUntil(() -> v.findViewById(R.id.lnFormulario).getVisibility() == View.VISIBLE);
	}

	/**
	 * Starts a search and waits for the list panel. The results are read through getItemAtPosition
	 * up to getCount, so they cover every adapter item, not only the rows laid out on screen.
	 */
	private List<SumillaBusquedaBean> buscar() throws InterruptedException {
		v.findViewById(R.id.btnBusqueda).performClick();
		Device.idleUntil(() -> v.findViewById(R.id.lnLista).getVisibility() == View.VISIBLE);
		ListView lista = (ListView) v.findViewById(R.id.lstBusquedaAvanzada);
		List<SumillaBusquedaBean> resultados = new ArrayList<>();
		for (int i = 0; i < lista.getCount(); i++) resultados.add((SumillaBusquedaBean) lista.getItemAtPosition(i));
		return resultados;
	}

	/**
	 * Sends the back key to tabs, which a test may have replaced with a recreated screen; the
	 * AvanzadaActivity tests call onBackPressed on that activity instead.
	 */
	private void atras() {
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A box opens its choices in a dialog, and the list is taken from the newest dialog, so no
	 * other dialog may open between the click and this lookup.
	 */
	private ListView popup(int caja) {
		v.findViewById(caja).performClick();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstPopupBusqueda);
	}

	/**
	 * Waits until the newest dialog, the group pick-list, is no longer showing before the next
	 * step reads the form.
	 */
	private void elegirGrupo(String grupo) throws InterruptedException {
		elegir(popup(R.id.spinnerGrupo), grupo);
		Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The row to click is found by its shown text through textos, so the position follows the
	 * adapter order.
	 */
	private static void elegir(ListView lista, String texto) {
		lista.performItemClick(null, textos(lista).indexOf(texto), 0);
	}

	/**
	 * Each row is built with the adapter's getView and read from txtContenido, so the texts come
	 * in adapter order whether or not the rows are on screen.
	 */
	private static List<String> textos(ListView lista) {
		List<String> textos = new ArrayList<>();
		for (int i = 0; i < lista.getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			textos.add(((TextView) fila.findViewById(R.id.txtContenido)).getText().toString());
		}
		return textos;
	}
}
