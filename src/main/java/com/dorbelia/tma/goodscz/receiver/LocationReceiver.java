/*
 * Starts LocationService on every broadcast it receives, without checking the intent action;
 * repeated starts are filtered out by the service's own onStart guard.
 */
package com.dorbelia.tma.goodscz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorbelia.tma.goodscz.service.LocationService;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Location","收到了启动机器的Intent");
		Intent service = new Intent(context,LocationService.class);
		context.startService(service);
	}

}
