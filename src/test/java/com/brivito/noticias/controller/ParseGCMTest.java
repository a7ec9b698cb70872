/*
 * Checks ParseGCM.getSaveGCMServer against the local service that Device.prepare starts, reading
 * what it stored through pushIds, keyed by device id. Each test gets a fresh service, which
 * tearDown stops.
 */
package com.brivito.noticias.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivito.spij.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInService;

/**
 * Saving the push id on the server (DeviceSaveUser.aspx) against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseGCMTest {

	private StandInService service;
	private ParseGCM parse;

	@Before
	public void setUp() throws Exception {
		service = Device.prepare();
		parse = new ParseGCM(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		service.stop();
	}

	@Test
	public void pushIdIsSavedOnTheServer() {
		assertTrue(parse.getSaveGCMServer("reg-1", Device.DEVICE_ID));
		assertEquals("reg-1", service.pushIds().get(Device.DEVICE_ID));
	}

	@Test
	public void refusedOrUnreachableSaveGivesFalse() {
		// An empty push id must be refused, and neither refused call may store anything.
		assertFalse(parse.getSaveGCMServer("", Device.DEVICE_ID));
		// With the service stopped, the next call cannot connect and must give false.
		service.stop();
		assertFalse(parse.getSaveGCMServer("reg-1", Device.DEVICE_ID));
		assertTrue(service.pushIds().isEmpty());
	}
}
