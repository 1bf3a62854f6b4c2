package com.selnelix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import server.StubServer;

/**
 * Base of the tests that talk to the stand-in server: it listens, while a test class runs, on the
 * port that the app's server_url setting names; its state is reloaded from the seed before each test.
 */
public abstract class StubServerTest {

	public static final int PORT = 8086;

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
		App.reset();
	}

	/** Runs the main looper until the condition holds: background requests post their replies there. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
