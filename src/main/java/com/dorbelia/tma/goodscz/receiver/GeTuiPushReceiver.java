/*
 * Receives push broadcasts and switches on the int "action" extra. For action 10001 it decodes the
 * "payload" byte array into a string with the platform default charset and logs it. All other
 * actions are ignored.
 */
package com.dorbelia.tma.goodscz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorbelia.tma.goodscz.application.DriverApplication;

public class GeTuiPushReceiver extends BroadcastReceiver {

	public GeTuiPushReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.d("GeTui", "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				String data = new String(payload);
				Log.d("GeTui", "Got Payload:" + data);
				DriverApplication.getInstance();
			}
			break;

		default:
			break;
		}
	}

	private void handleMessageData(String data) {
	}

}
