/*
 * Robolectric tests for the ad switch, the boolean MainActivity.KEY_AD in the default preferences:
 * the service that fetches it, the connectivity broadcast that starts that service, and the
 * overlay shown while it is on. startService sets the JVM's HTTP proxy and answered clears it
 * after joining the service's threads, so every startService call must be followed by answered;
 * askServer wraps both around a given answer.
 */
package net.daldeto.game.jigsaw.panweibo;

import static net.daldeto.game.jigsaw.panweibo.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * With no active network info the shadow ConnectivityManager reports no connection, and this
	 * lasts for the rest of the test.
	 */
	void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Starts AdService as Robolectric starts a service, asking through a proxy on port; gives the ad switch at once. */
	boolean startService(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Robolectric.buildService(AdService.class).create().startCommand(0, 1);
		// Read right after startCommand returns; the slow-server test expects false here, because
		// the answer has not arrived yet.
		return sp.getBoolean(MainActivity.KEY_AD, false);
	}

	/** Waits for the service's request to end, then gives the ad switch. */
	boolean answered() throws InterruptedException {
		// Joins every live thread whose class name begins with AdService's, such as a nested
		// thread class, so that its write to the preferences is done before the read.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(AdService.class.getName()))
				t.join();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		return sp.getBoolean(MainActivity.KEY_AD, false);
	}

	/** The ad switch after the ad server answered answer (null: no server). */
	boolean askServer(String answer) throws Exception {
		AdServer server = answer == null ? null : new AdServer(answer, 0);
		int port;
		// The socket only reserves a free port and closes at the end of the block, so with no
		// server nothing listens there and the request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = server == null ? closed.getLocalPort() : server.port();
		}
		startService(port);
		try {
			return answered();
		} finally {
			if (server != null)
				server.stop();
		}
	}

	@Test
	public void serverAnswerSwitchesTheAd() throws Exception {
		assertTrue(askServer("1"));
		// The trailing newline is expected to be ignored.
		assertFalse(askServer("0\n"));
	}

	@Test
	public void aSlowServerDoesNotHoldTheMainThread() throws Exception {
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// The one-second delay keeps the answer back until well after startService has
				// returned.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('1');
			exchange.close();
		});
		slow.start();
		try {
			assertFalse(startService(slow.getAddress().getPort()));
			assertTrue(answered());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void otherAnswersNoServerOrNoNetworkLeaveTheAd() throws Exception {
		sp.edit().putBoolean(MainActivity.KEY_AD, true).commit();
		// The switch is preset on and is expected to stay on after an unrecognised answer, after a
		// refused connection, and, once noNetwork runs, even after a "0" answer, since no request
		// should be made without a network.
		assertTrue(askServer("yes"));
		assertTrue(askServer(null));
		noNetwork();
		assertTrue(askServer("0"));
	}

	@Test
	public void connectivityChangeStartsTheServiceOnlyWhenConnected() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AdService.INTENT_AD_SERVICE, started.getAction());
		assertEquals(AdService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		noNetwork();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void adOverlayShowsOverPicturesAndGameAndReturnsAfterClose() throws Exception {
		sp.edit().putBoolean(MainActivity.KEY_AD, true).commit();
		MainActivity a = start();
		click(a, R.id.easy);
		View close = a.findViewById(R.id.close);
		// The overlay, the close button's parent, is the frame's second child, above the picture
		// list.
		assertSame(frame(a).getChildAt(1), close.getParent());
		click(a, R.id.close);
		assertEquals(View.GONE, ((View) close.getParent()).getVisibility());
		// After close, the overlay stays hidden for 29 seconds of looper time and comes back at
		// 30.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(View.GONE, ((View) close.getParent()).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, ((View) close.getParent()).getVisibility());
		touch(frame(a), 10, 10);
		// Starting a game puts GameView at index 0 and keeps the overlay above it.
		assertTrue(frame(a).getChildAt(0) instanceof GameView);
		assertSame(frame(a).getChildAt(1), close.getParent());
	}

	@Test
	public void adOverlayStaysHiddenWhenSwitchedOff() throws Exception {
		MainActivity a = start();
		click(a, R.id.easy);
		// The switch defaults to false, so no overlay is added.
		assertNull(a.findViewById(R.id.close));
	}
}
