/*
 * Base for screen tests that run under Robolectric against a local server. Before each test it
 * starts that server on the port held in the http.proxyPort property, resets it, and hands
 * subclasses the application. Helpers seed shared preferences, build activities, read started
 * intents and count request-queue threads. waitFor pumps the main looper until an asynchronous
 * reply shows. offline() points the proxy property at a dead port, and online() puts it back after
 * every test.
 */
package com.sky.city;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sky.city.until.SharedPreferencesInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import kitchen.server.KitchenServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs a test against the server replacement of stubs/, with its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected Application app;

	/**
	 * Read once when the test instance is built, so online() can restore it after offline() has
	 * changed the property. A missing property makes parseInt throw in startServer.
	 */
	private final String port = System.getProperty("http.proxyPort");

	@Before
	public void startServer() {
		KitchenServer.start(Integer.parseInt(port));
		// Runs before every test, since the tests below change server data such as collects, carts
		// and groups.
		KitchenServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** From here on the app's requests fail: its proxy is a closed port. */
	protected void offline() throws IOException {
		// Binding to port 0 gets a free port from the OS. Closing the socket at once leaves a port
		// nobody listens on, so connections to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	@After
	public void online() {
		// Runs after every test, whether or not offline() was called, so the next test sees the
		// original port.
		System.setProperty("http.proxyPort", port);
	}

	/** The live threads of the app's request queues. */
	protected static long volleyThreads() {
		// Counts threads by type across the whole JVM, so callers compare against a count taken
		// earlier rather than against zero.
		return Thread.getAllStackTraces().keySet().stream().filter(
				t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	protected void store(String file, String key, String value) {
		SharedPreferencesInfo.putSharePre(app, file, key, value);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked only after the condition, so a condition that becomes true late
		// in the window still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round idles the main looper first, so callbacks and replies posted there run
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The sleep gives background request threads time to progress between rounds.
			Thread.sleep(20);
		}
	}
}
