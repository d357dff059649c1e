/*
 * Starts the ad service in this app's package whenever a connectivity-change broadcast arrives and
 * the active network reports connected.
 */
package net.daldeto.game.jigsaw.panweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdReceiver extends BroadcastReceiver {
	/**
	 * Looked up on the first connectivity broadcast and kept for later ones.
	 */
	ConnectivityManager cm = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equalsIgnoreCase(action)) {
			if (cm == null)
				cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()) {
				context.startService(new Intent(AdService.INTENT_AD_SERVICE)
						.setPackage(context.getPackageName()));
			}
		}
	}

}
