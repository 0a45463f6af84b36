/*
 * Keeps a location SDK client running in the background. Each fix is uploaded to "location.update"
 * while the user is logged in; otherwise the service tries a silent login with stored credentials.
 * onCreate builds and starts the client, and the first onStart schedules a request every five
 * minutes. The listener stores fixes in static fields, which other code reads through
 * getLastLocation and getLastUploadLoc. onDestroy stops the client and cancels the timer.
 */
package com.dorbelia.tma.goodscz.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellHttpResponseHandler;
import com.dorbelia.tma.util.LocalKeyValue;
import com.dorbelia.tma.util.RestClient;
import com.dorbelia.tma.util.StringUtils;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {

	/**
	 * Static so that static helpers such as freshLocNow can reach the client; it stays null until
	 * onCreate runs.
	 */
	public static LocationClient mLocationClient = null;
	public BDLocationListener driverLocationListener;

	private DriverApplication dApplication;

	/**
	 * Latest fix received, whether or not it was uploaded.
	 */
	private static BDLocation lastLocation;
	/**
	 * Set only when the server accepts an upload, so it can lag behind lastLocation.
	 */
	private static BDLocation lastUploadLocation;

	/**
	 * When no fix is cached, it asks for one but still returns null on this call; the new fix
	 * arrives later through the listener.
	 */
	public static BDLocation getLastLocation() {
		if (lastLocation == null) {
			freshLocNow();
		}
		return lastLocation;
	}

	public static BDLocation getLastUploadLoc() {
		if (lastUploadLocation == null) {
			freshLocNow();
		}
		return lastUploadLocation;
	}

	/**
	 * requestLocation does not return a location; results reach DriverLocationListener, not the
	 * caller.
	 */
	public static void freshLocNow() {
		if (mLocationClient != null) {
			mLocationClient.requestLocation();
		}
	}

	public static void clearLastLoc() {
		lastLocation = null;
		lastUploadLocation = null;
	}

	public class DriverLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Cached before the login check, so readers see the newest fix even when it is not
			// uploaded.
			lastLocation = location;

			Log.i("Location", "DriverLocationListener: onReceiveLocation" + dApplication.isUserLogin());
			// GPS and network fixes only add detail to the log; fixes of other types go through
			// the same upload or login step below.
			if(location.getLocType() == BDLocation.TypeGpsLocation){
				Log.i("LocationDetail", "Detail of gps location: "
						+ "speed : " + location.getSpeed() + ", "
						+ "satellite : " + location.getSatelliteNumber() + ", "
						+ "direction : " + location.getDirection() + ", "
						+ "addr : " + location.getAddrStr());
			} else if(location.getLocType() == BDLocation.TypeNetWorkLocation){
				Log.i("LocationDetail", "Detail of network location: " +
						"addr : " + location.getAddrStr() + ", " +
						"operationers : " + location.getOperators() + "/"+
						location.getLatitude() + "," + location.getLongitude());
			}
			if (dApplication.isUserLogin()) {
				Map<String,Double> position = new HashMap<>();
				position.put("lng", location.getLongitude());
				position.put("lat", location.getLatitude());
				// The coordinates are sent twice: once as a JSON string under "position", such as
				// {"lng":116.4,"lat":39.9}, and once as separate lng and lat values.
				String positionJson = JSON.toJSONString(position);

				Map<String,Object> params = new HashMap<>();
				params.put("position", positionJson);
				params.put("lng", location.getLongitude());
				params.put("lat", location.getLatitude());

				// ConfigUtil packs the map into one string, which is sent as the single "postdata"
				// request parameter.
				String postdata = ConfigUtil.gainPostdata(params);
				RequestParams args = new RequestParams();
				args.put("postdata", postdata);
				RestClient.driverClientGet(
						"location.update", args,
						new DewellHttpResponseHandler() {

							@Override
							public void onSuccess(Result result) {
								// location is captured from the enclosing call, so the value
								// recorded is the fix that was sent, even if newer fixes arrived
								// meanwhile.
								lastUploadLocation = location;
							}

							@Override
							public void onFailure(int errCode, String errMsg,
												  String errResponse) {
							}
						});
			}else{
				// When logged out, this fix is not uploaded; instead it triggers a login attempt
				// if both loginName and password are stored.
				LocalKeyValue driverInfoPerference = new LocalKeyValue(
						getApplicationContext(), "driver_info", Context.MODE_PRIVATE);
				if(driverInfoPerference.contains("password") && driverInfoPerference.contains("loginName")){
						String loginName = driverInfoPerference.getString("loginName", "");
						String password = driverInfoPerference.getString("password", "");
						login(loginName, password);
				}
			}
		}
	}

	/**
	 * On success, marks the user as logged in, so the next fix is uploaded. If either value is
	 * blank, no request is made.
	 */
	private void login(final String loginName, String password) {
		if(StringUtils.strIsNotBlank(loginName) && StringUtils.strIsNotBlank(password)){
			Map<String, Object> params = new HashMap<>();
			params.put("loginName", loginName);
			params.put("password", password);
			String postdata = ConfigUtil.gainPostdata(params);
			RequestParams args = new RequestParams();
			args.put("postdata", postdata);
			RestClient.driverClientGet(
					"login", args, new DewellHttpResponseHandler() {

						@Override
						public void onSuccess(Result result) {
							Log.i("LocationService", "wjfd login success in service");
							dApplication.userLogin(loginName);
						}

						@Override
						public void onFailure(int errCode, String errMsg,
											  String errResponse) {

							Log.i("LocationService", "wjfd login failed in service： userId: "+ loginName);
						}
					});
		}
	}

	/**
	 * If requestLocation returns nonzero, the task waits 10 seconds on the timer thread and asks
	 * once more without checking the second result.
	 */
	class RequestLocationTask extends TimerTask{
		@Override
		public void run() {
			int result = mLocationClient.requestLocation();
			if(result != 0){
				Log.i("Location", "requestLocation fail.");
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLocationClient.requestLocation();
			}
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// The cast requires the application object to be a DriverApplication.
		dApplication = (DriverApplication) this.getApplication();
		driverLocationListener = new DriverLocationListener();
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(driverLocationListener);
		// Requests GPS, bd09ll coordinates and no address lookup, so getAddrStr in the listener's
		// logs is not requested here.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setNeedDeviceDirect(false);
		option.setCoorType("bd09ll");
		option.setIgnoreKillProcess(true);
		option.setIsNeedAddress(false);
		option.setProdName("wjfd-app");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Null until the first onStart and never reset afterwards. It works as a once-only guard:
	 * later start commands return early, so only one timer is ever created per service instance.
	 */
	public Integer locationResult = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static Thread thread;

	private Timer timer;

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		Log.i("Location", "start...");
		if(locationResult != null)return;
		Log.i("Location", "thread start...");
		locationResult = mLocationClient.requestLocation();
		timer = new Timer();
		// Runs at once and then every 5*60*1000 = 300000 ms, i.e. five minutes. The first run
		// issues a second request right after the one just above.
		timer.schedule(new RequestLocationTask(), 0, 5*60*1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		if (thread != null) {
			thread.interrupt();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

}
