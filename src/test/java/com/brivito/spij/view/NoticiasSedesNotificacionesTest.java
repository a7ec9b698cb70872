/*
 * Robolectric tests of the news and offices tabs of Fragment_tabs and of the
 * Fragment_notificaciones screen opened from the drawer, each run against a StandInService from
 * Device.prepare. Tests edit the service's answers in place by reaching its private data object
 * through data. They reload lists with a simulated drag in pull, or stop the service to see what
 * the screens stored. newsList and officesMap select a tab and wait until rows or markers appear;
 * openNotifications opens the drawer item and builds the screen it starts. rows turns a list into
 * title|date|text strings for comparison.
 */
package com.brivito.spij.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivito.spij.Device;
import com.brivito.spij.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import standin.StandInService;

/** News tab, offices map tab, notifications from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasSedesNotificacionesTest {

	private StandInService service;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void newsTabListsTheNewsAndAPullReloadsThem() throws Exception {
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		ListView list = newsList(tabs);
		assertEquals(3, rows(list).size());
		// The expected first row carries today's date in dd/MM/yyyy, so it is built at run time.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals("Nueva versión del Sistema Peruano de Información Jurídica|" + today + "|Desde hoy los usuarios"
				+ " pueden consultar las sumillas del día y descargar los textos de las normas publicadas.", rows(list).get(0));

		// The news item removed from the service's data goes away only after a pull, which reloads
		// the list from the service.
		data("noticias").remove(0);
		pull(list);
		assertEquals(2, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("Capacitación gratuita en búsqueda de normas|"));

		// Going to tab 0 and back through newsList still shows two rows, so the tab keeps the
		// reloaded list.
		tabs.getSupportActionBar().setSelectedNavigationItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(newsList(tabs)).size());
	}

	/** Leaving the news tab before its list arrives, or turning the device on it, keeps the app running. */
	@Test
	public void theNewsTabCanBeLeftWhileItLoadsAndTurned() throws Exception {
		Device.logIn("mquispe", "Spij2024");
		// A second main screen is built right after login; its news tab is selected and then left
		// before its load can finish.
		ActivityController<Fragment_tabs> main = Robolectric.buildActivity(Fragment_tabs.class).setup();
		main.get().getSupportActionBar().setSelectedNavigationItem(2);
		main.get().getSupportActionBar().setSelectedNavigationItem(0);
		// The background load then finishes after the tab has been left, and the app must keep
		// running.
		Device.finishBackgroundWork();

		assertEquals(3, rows(newsList(main.get())).size());
		// recreate rebuilds the activity as a rotation would, and the news tab loads its three
		// rows again.
		assertEquals(3, rows(newsList(main.recreate().get())).size());
	}

	@Test
	public void officesTabPutsAMarkerPerOfficeAndTheButtonRecentres() throws Exception {
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		GoogleMap map = officesMap(tabs);
		List<Marker> markers = map.getMarkers();
		// There is one marker per office in the service's order; the first is drawn red and the
		// others gray.
		assertEquals(3, markers.size());
		assertEquals("Sede Central", markers.get(0).getTitle());
		assertEquals(-12.1105, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.marker_red, markers.get(0).getIcon().resourceId);
		assertEquals(R.drawable.marker_gray, markers.get(1).getIcon().resourceId);
		assertEquals(R.drawable.marker_gray, markers.get(2).getIcon().resourceId);

		tabs.findViewById(R.id.btnMapa).performClick();
		// The button moves the camera to a fixed point rather than to one of the offices.
		assertEquals(-9.774470, map.getCameraTarget().latitude, 1e-9);
		assertEquals(-75.700667, map.getCameraTarget().longitude, 1e-9);
	}

	@Test
	public void notificationsOpenFromTheDrawerReloadOnPullAndGoBackToTheTabs() throws Exception {
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		Fragment_notificaciones screen = openNotifications(tabs);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The screen loads in the background, so the wait ends once both notifications are listed.
		Device.idleUntil(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(0).startsWith("Mantenimiento programado|"));

		data("notificaciones").remove(0);
		pull(list);
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("Nuevo horario de atención|"));

		// Back on this screen starts Fragment_tabs explicitly and finishes the screen itself.
		screen.onBackPressed();
		assertEquals(Fragment_tabs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Service unreachable: the three screens show what the last answers stored, and the map says why. */
	@Test
	public void storedListsAreShownWhenTheServiceIsUnreachable() throws Exception {
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		// Opening each screen once while the service is up lets their answers be stored.
		newsList(tabs);
		officesMap(tabs);
		ListView notes = (ListView) openNotifications(tabs).findViewById(android.R.id.list);
		Device.idleUntil(() -> rows(notes).size() == 2);
		service.stop();

		// A fresh main screen with the service stopped shows the stored news and offices, and the
		// map tab reports the connection error as a toast.
		Fragment_tabs again = Robolectric.buildActivity(Fragment_tabs.class).setup().get();
		assertEquals(3, rows(newsList(again)).size());
		assertEquals(3, officesMap(again).getMarkers().size());
		assertEquals(again.getString(R.string.errorconexion), ShadowToast.getTextOfLatestToast());
		ListView stored = (ListView) openNotifications(again).findViewById(android.R.id.list);
		Device.idleUntil(() -> rows(stored).size() == 2);
		// A pull while offline keeps the two stored rows instead of emptying the list.
		pull(stored);
		assertEquals(2, rows(stored).size());
	}

	/** The service sends one item as a single object instead of an array. */
	@Test
	public void singleItemAnswersAreListed() throws Exception {
		// Removing from the highest index down keeps the remaining indexes valid; leaving one item
		// in each array makes the service answer with a single object.
		data("noticias").remove(2);
		data("noticias").remove(1);
		data("notificaciones").remove(1);
		data("sedes").remove(2);
		data("sedes").remove(1);
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		assertEquals(1, rows(newsList(tabs)).size());
		List<Marker> markers = officesMap(tabs).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Sede Central", markers.get(0).getTitle());
		ListView notes = (ListView) openNotifications(tabs).findViewById(android.R.id.list);
		Device.idleUntil(() -> rows(notes).size() == 1);
		assertTrue(rows(notes).get(0).startsWith("Mantenimiento programado|"));
	}

	/** No offices: the map tab shows the service's message (set as mensajeError, read as mensaje). */
	@Test
	public void anEmptyOfficesAnswerShowsTheServiceMessage() throws Exception {
		// Removing index 0 until the size reaches zero empties the array that the service answers
		// from.
		while (data("sedes").size() > 0) {
			data("sedes").remove(0);
		}
		Fragment_tabs tabs = Device.logIn("mquispe", "Spij2024");
		tabs.getSupportActionBar().setSelectedNavigationItem(3);
		// There are no markers for officesMap to wait on, so the test waits for the toast text
		// instead.
		Device.idleUntil(() -> "No se encontraron sedes".equals(ShadowToast.getTextOfLatestToast()));
	}

	private JsonArray data(String key) throws Exception {
		// data is a private JsonObject field of StandInService; reflection hands the tests its
		// arrays so that edits reach the next answer.
		Field field = StandInService.class.getDeclaredField("data");
		field.setAccessible(true);
		return ((JsonObject) field.get(service)).getAsJsonArray(key);
	}

	private static ListView newsList(Fragment_tabs tabs) throws InterruptedException {
		tabs.getSupportActionBar().setSelectedNavigationItem(2);
		// Page 2 of the pager is the news tab, found by its FragmentPagerAdapter tag.
		ListView list = (ListView) tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2")
				.getView().findViewById(android.R.id.list);
		Device.idleUntil(() -> !rows(list).isEmpty());
		return list;
	}

	private static GoogleMap officesMap(Fragment_tabs tabs) throws InterruptedException {
		tabs.getSupportActionBar().setSelectedNavigationItem(3);
		GoogleMap map = ((SupportMapFragment) tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:"
				+ R.id.pager + ":3").getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		Device.idleUntil(() -> !map.getMarkers().isEmpty());
		return map;
	}

	private static Fragment_notificaciones openNotifications(Fragment_tabs tabs) {
		// Drawer item 3 opens notifications, and the screen is built from the intent that the
		// click started.
		shadowOf((ListView) tabs.findViewById(R.id.left_expandableListView)).performItemClick(3);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		return Robolectric.buildActivity(Fragment_notificaciones.class, next).setup().get();
	}

	/** The rows the list shows (title|date|text), past the pull header. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		if (list.getAdapter() == null) {
			return rows;
		}
		// Header views, which include the pull header, and footer views are skipped so only data
		// rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txtTitulo) + "|" + text(row, R.id.txtFecha) + "|" + text(row, R.id.txtDescripcion));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Drags the list down from its top and lets go, then waits for the refresh to end. */
	private static void pull(ListView list) throws InterruptedException {
		// The ListView sits two levels below its PullToRefreshListView.
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		// The touch starts near the top at y 10, then moves down in 15 steps of 40 pixels and lets
		// go at y 600.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// Letting go must have started a refresh, and the method returns only once that refresh
		// has ended.
		assertTrue(ptr.isRefreshing());
		Device.idleUntil(() -> !ptr.isRefreshing());
	}
}
