/*
 * Checks that pages shown in Fragment_tabs are stored as visits through ServiceDao, and that
 * ContadorPaginasService later sends them and deletes the ones sent. logIn gives each test a fresh
 * service and a logged-in Fragment_tabs, and stored reads the same visit table the app writes. The
 * first test counts the rows present before it starts and uses that count as an offset, both in
 * the table and in service.visits(). The second test shows that a visit stays stored when there is
 * no network or the service is stopped.
 */
package com.brivito.spij.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;

import com.brivito.noticias.controller.ServiceController;
import com.brivito.noticias.dao.ServiceDao;
import com.brivito.noticias.entities.ServiceBean;
import com.brivito.spij.Device;
import com.brivito.spij.view.Fragment_tabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import standin.StandInService;

/** Each page shown is stored as a visit, and ContadorPaginasService sends the stored visits. */
@RunWith(RobolectricTestRunner.class)
public class PageVisitsTest {

	private StandInService service;
	private Fragment_tabs tabs;
	private ServiceDao stored;

	@Before
	public void logIn() throws Exception {
		service = Device.prepare();
		tabs = Device.logIn("mquispe", "Spij2024");
		stored = new ServiceDao(tabs);
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void pagesShownAreStoredThenSentAndTheSentOnesDeleted() throws Exception {
		// The service intent started during login is kept so that ContadorPaginasService can later
		// be built with the same intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		int earlier = stored.listAll().size();
		ActionBar bar = tabs.getSupportActionBar();
		// Pager pages 1, 2 and 3, then tab 0 through the action bar, make four visits; the codes
		// asserted below map them to 00003, 00004, 00005 and 00001, in that order.
		for (int page = 1; page <= 3; page++) {
			Fragment_tabs.mViewPager.setCurrentItem(page);
			Device.finishBackgroundWork();
		}
		bar.selectTab(bar.getTabAt(0));
		Device.finishBackgroundWork();
		assertEquals(earlier + 4, stored.listAll().size());

		// startCommand passes no flags and start id 1. The sending finishes off the main thread,
		// so the test polls until the service has received all four visits before draining
		// background work.
		Robolectric.buildService(ContadorPaginasService.class, started).create().startCommand(0, 1);
		Device.idleUntil(() -> service.visits().size() == earlier + 4);
		Device.finishBackgroundWork();

		List<String> pages = new ArrayList<String>();
		// subList(earlier, earlier + 4) takes only the visits sent in this test, in the order they
		// were received.
		for (Map<String, String> visit : service.visits().subList(earlier, earlier + 4)) {
			pages.add(visit.get("codPagina"));
			assertEquals("1", visit.get("codUsuario"));
			assertEquals(Device.DEVICE_ID, visit.get("codMovil"));
			assertEquals("a", visit.get("tipoDispositivo"));
			assertTrue(visit.get("fechaCaptura").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		}
		assertEquals(Arrays.asList("00003", "00004", "00005", "00001"), pages);
		assertTrue(stored.listAll().isEmpty());
	}

	/** Only a visit the service answered is deleted: offline or unreachable, it stays stored. */
	@Test
	public void visitsStayStoredWhileTheServiceIsNotReached() throws Exception {
		Fragment_tabs.mViewPager.setCurrentItem(1);
		Device.finishBackgroundWork();
		List<ServiceBean> visits = stored.listAll();
		ServiceBean visit = visits.get(visits.size() - 1);
		ServiceController controller = new ServiceController(tabs);
		ConnectivityManager network = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// serviceServer returns status 2 with no active network and status 1 with the network back
		// but the service stopped. The saved network info is restored in between so that only the
		// second cause applies.
		assertEquals(2, controller.serviceServer(visit).getStatus());
		shadowOf(network).setActiveNetworkInfo(online);
		service.stop();
		assertEquals(1, controller.serviceServer(visit).getStatus());

		// Built without the saved intent and only created, the service still runs a sending pass.
		// The test waits for its servbeans.size log entry, then checks that no visit was deleted
		// and none reached the service.
		ContadorPaginasService counter = Robolectric.buildService(ContadorPaginasService.class).create().get();
		Device.idleUntil(() -> !ShadowLog.getLogsForTag("servbeans.size").isEmpty());
		Device.finishBackgroundWork();
		assertEquals(visits.size(), stored.listAll().size());
		assertTrue(service.visits().isEmpty());

		// Destroyed, the service stops its timer with it.
		counter.onDestroy();
		// Timer.schedule throws IllegalStateException on a cancelled timer, so the empty task is
		// never run.
		assertThrows(IllegalStateException.class, () -> counter.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}
}
