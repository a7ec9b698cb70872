/*
 * Checks NoticiaController against the service from Device.prepare: reading the news list, storing
 * it in the NOTICIA table, and the status codes when the service or the network is missing. Each
 * test gets a fresh service in setUp, and tearDown stops it. storedNews reads the table straight
 * from DatabaseAdapter's database, ordered by IDNOTICIA, so row positions are predictable.
 */
package com.brivito.spij.noticias.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.brivito.dsbframework.controller.persistence.DatabaseAdapter;
import com.brivito.spij.Device;
import com.brivito.spij.controller.SpijController;
import com.teltavio.spij.entities.NoticiaBean;
import com.teltavio.spij.entities.NoticiasBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInService;

/** News of the second service, stored in Spij's database through NoticiaBean.tableHelper. */
@RunWith(RobolectricTestRunner.class)
public class NoticiaControllerTest {

	private StandInService service;
	private Application app;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void newsOfTheSecondServiceReplaceTheStoredOnes() {
		NoticiaController controller = new NoticiaController(app);
		NoticiasBean news = controller.readNoticiasServer();
		assertEquals(SpijController.REQUEST_OK, news.getStatus());
		assertEquals(3, news.getNoticiaBean().size());

		// Storing the same three items twice still leaves three rows, so an insert replaces the
		// stored news instead of adding to them.
		assertTrue(controller.insertNoticiaConsultaBD(news.getNoticiaBean()));
		assertTrue(controller.insertNoticiaConsultaBD(news.getNoticiaBean()));
		Cursor rows = storedNews();
		assertEquals(3, rows.getCount());
		rows.moveToFirst();
		assertEquals("1", rows.getString(0));
		// Column 1 holds a date in dd/MM/yyyy form; only its shape is checked, not its value.
		assertTrue(rows.getString(1).matches("\\d{2}/\\d{2}/\\d{4}"));
		assertEquals("Desde hoy los usuarios pueden consultar las sumillas del día y descargar los textos de las"
				+ " normas publicadas.", rows.getString(2));
		rows.close();

		// Storing a list of one item (the third, id 3) leaves only that row, so the three rows
		// stored before are gone.
		ArrayList<NoticiaBean> one = new ArrayList<NoticiaBean>();
		one.add(news.getNoticiaBean().get(2));
		assertTrue(controller.insertNoticiaConsultaBD(one));
		rows = storedNews();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("3", rows.getString(0));
		rows.close();
	}

	@Test
	public void unreachableServiceAndNoNetworkGiveTheirStatus() {
		NoticiaController controller = new NoticiaController(app);
		// With the service stopped but a network still active, the read gives
		// REQUEST_ERROR_CONEXION. After the active network info is set to null, the same read
		// gives REQUEST_ERROR_WIFI instead.
		service.stop();
		assertEquals(SpijController.REQUEST_ERROR_CONEXION, controller.readNoticiasServer().getStatus());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(SpijController.REQUEST_ERROR_WIFI, controller.readNoticiasServer().getStatus());
	}

	private static Cursor storedNews() {
		return DatabaseAdapter.getDatabase().rawQuery("SELECT * FROM NOTICIA ORDER BY IDNOTICIA", null);
	}
}
