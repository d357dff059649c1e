/*
 * Fetches a one-value switch from a fixed URL and stores it as the MainActivity.KEY_AD boolean in
 * the default shared preferences. AdReceiver starts the service when the network connects. onStart
 * checks connectivity again with checkNet and then calls request on a worker thread. A body of "1"
 * stores true and "0" stores false; any other body, or a failed fetch, leaves the stored value
 * unchanged.
 */
package net.daldeto.game.jigsaw.panweibo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;

public class AdService extends Service {
	private SharedPreferences sp;

	private static final String TAG = "AdService";
	public static final String INTENT_AD_SERVICE = "net.daldeto.game.jigsaw.panweibo.SERVICE";
	public static final String URL = "http://www.jigsaw-ads.example/ad.html";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on every start command. The network call stays off the main thread, and any exception
	 * inside the worker is only printed.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 请求在子线程中进行，不阻塞主线程
		new Thread() {
			@Override
			public void run() {
				try {
					if (checkNet(AdService.this)) {
						sp = PreferenceManager.getDefaultSharedPreferences(AdService.this);

						String show = request(URL);
						// The body is trimmed first, so surrounding spaces still match. A null
						// body means request failed.
						if (show != null && show.trim().equals("1")) {
							sp.edit().putBoolean(MainActivity.KEY_AD, true).commit();
						} else if (show != null && show.trim().equals("0")) {
							sp.edit().putBoolean(MainActivity.KEY_AD, false).commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static boolean checkNet(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo == null || !netinfo.isConnected()) {
			Log.i(TAG, "The net was not connected");
		} else {
			result = true;
			Log.i(TAG, "The net was connected");
		}
		return result;
	}

	/**
	 * Joins the response lines with the line breaks dropped, so "1\n" comes back as "1". Returns
	 * null on any connection or read failure, and disconnects in finally on every path.
	 */
	private String request(String url) {
		HttpURLConnection con = null;
		try {
			java.net.URL uri = new java.net.URL(url);
			con = (HttpURLConnection) uri.openConnection();
			con.setConnectTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = null;
			StringBuffer b = new StringBuffer(1024);
			while ((line = reader.readLine()) != null) {
				b.append(line);
			}
			return b.toString();
		} catch (FileNotFoundException e) {
			Log.i(TAG, "NOT FOUND:" + url);
			return null;
		} catch (ConnectException e) {
			Log.i(TAG, "Timeout:" + url);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return null;
	}
}
