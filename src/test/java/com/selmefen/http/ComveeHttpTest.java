/*
 * Drives ComveeHttp requests from Robolectric against the test server and records what reaches the
 * listener. Each request goes through get(), which tags it with what-code 7 and waits until the
 * listener has stored that code. The tests then read the outcome from the shared replies array.
 */
package com.selmefen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;

import testsupport.TestServer;

/** The main app's requests, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComveeHttpTest {

	private Context cxt;
	/**
	 * Slot 0 also serves as the completion flag that get() waits on. Slot 2 is written only on
	 * success, so after onFailed it keeps its earlier value.
	 */
	private final int[] replies = new int[3]; // what, result code, 1 when on the main thread
	private String fault;

	private final OnHttpListener listener = new OnHttpListener() {
		@Override
		public void onSuccess(int what, byte[] data, boolean fromCache) {
			try {
				replies[0] = what;
				// Slot 0 is set before parsing, so get() still returns when the body cannot be
				// read as a packet; the exception text goes into the fault string instead.
				replies[1] = ComveePacket.fromJsonString(data).getResultCode();
				replies[2] = Looper.myLooper() == Looper.getMainLooper() ? 1 : 0;
			} catch (Exception e) {
				fault = e.toString();
			}
		}

		@Override
		public void onFailed(int what, int errorCode) {
			replies[0] = what;
			replies[1] = errorCode;
		}
	};

	@Before
	public void setUp() {
		TestServer.url();
		cxt = RuntimeEnvironment.getApplication();
		UrlMrg.checkHostAddr(cxt);
	}

	private void get(String url) {
		ComveeHttp http = new ComveeHttp(cxt, url);
		http.setOnHttpListener(7, listener);
		http.startAsynchronous();
		TestServer.await(() -> replies[0] == 7);
	}

	@Test
	public void requestCarriesTheSessionAndAnswersOnTheMainThread() throws Exception {
		UserMrg.setVisitor(cxt, true);
		get(UrlMrg.REMIND_GET);
		assertEquals(100, replies[1]); // no session: refused

		// Slot 0 still holds 7 from the first request. Without clearing it, get() would return at
		// once, before the second reply arrived.
		replies[0] = 0;
		UserMrg.setLogin(cxt, TestServer.login("13800000001", "123456"), "13800000001");
		get(UrlMrg.REMIND_GET);
		assertEquals(null, fault);
		assertEquals(1, replies[1]);
		assertEquals(1, replies[2]);
	}

	@Test
	public void unreachableServerReachesTheListenerAsFailed() {
		get("http://127.0.0.1:1/user/home.do");
		// A connection to port 1 cannot be made, and the listener receives -1 as the error code.
		assertEquals(-1, replies[1]);
		// The per-request URL leaves the configured host untouched, so HOME still begins with the
		// test server's address.
		assertTrue(UrlMrg.HOME.startsWith(TestServer.url()));
	}
}
