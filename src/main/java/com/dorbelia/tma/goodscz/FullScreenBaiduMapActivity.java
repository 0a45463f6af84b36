/*
 * Shows a full-screen map built by BaiduMapLayout from static route fields, and moves the driver
 * marker from the last known location. Callers must fill those static fields through an init
 * overload before starting the activity, because onCreate reads them when it builds the layout. A
 * Timer polls the location on its own thread every three minutes and is cancelled in onDestroy.
 * init also reports whether the stored values describe a usable pair of start and end points.
 */
package com.dorbelia.tma.goodscz;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.dorbelia.tma.goodscz.service.LocationService;
import com.dorbelia.tma.goodscz.ui.BaiduMapLayout;
import com.dorbelia.tma.util.BMapUtil;
import com.dorbelia.tma.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenBaiduMapActivity extends BaseActivity {

	private RelativeLayout baiduMapContainer;
	private BaiduMapLayout baiduLayout;
	private Timer updLocTimer;
	private BDLocation nowLocation;
	private LatLng lastLocPoint = null;

	/**
	 * These static fields are shared by every instance. They are written only by init and read in
	 * onCreate.
	 */
	public static LatLng startLoc = null;
	public static LatLng endLoc = null;
	public static String startLocStr;
	public static String endLocStr;
	public static Integer driverId = null;
	public static String driverName;
	public static int routeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_baidu_map);
		baiduMapContainer = (RelativeLayout)findViewById(R.id.full_screen_baidu_map_container);

		baiduLayout = new BaiduMapLayout(this,startLoc,endLoc,startLocStr,endLocStr,
				driverId,driverName,routeType);
		if (baiduMapContainer != null) {
			baiduMapContainer.addView(baiduLayout.createView(baiduMapContainer));
		}
		updateNowLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updLocTimer != null) {
			updLocTimer.cancel(); 
		}
	}

	/**
	 * Synchronized, with an early return, so each activity instance creates at most one timer.
	 */
	private synchronized void updateNowLocation() {
		if (updLocTimer != null) {
			return;
		}
		updLocTimer = new Timer();
		updLocTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				nowLocation = LocationService.getLastLocation();
				int _cnt = 0;
				// If no fix is available, it retries up to 5 times with 4000 ms sleeps, blocking
				// the timer thread for up to 20 seconds.
				while (_cnt < 5 && nowLocation == null) {
					nowLocation = LocationService.getLastLocation();
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					_cnt++;
				} // 尝试5次
				if (nowLocation != null) {
					LatLng newLoc = new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude());
					// The marker moves on the first fix, and after that only when the new point is
					// more than 1000 from the last one as measured by BMapUtil.getDistance.
					// Smaller moves leave lastLocPoint unchanged.
					if (lastLocPoint == null || BMapUtil.getDistance(lastLocPoint, newLoc) > 1000) {
						if (baiduLayout != null) {
							baiduLayout.driverPosUpd(nowLocation.getLongitude(),nowLocation.getLatitude());
						}
						lastLocPoint = newLoc;
					}
				}
			}
		}, 0, 180000); // 3分钟判断一次
	}

	/**
	 * A null layout returns false without touching the static fields; otherwise the layout's own
	 * values are copied in.
	 */
	public static boolean init(BaiduMapLayout baiduMapLayout) {
		if (baiduMapLayout == null) {
			return false;
		}
		return init(baiduMapLayout.getStartLoc(),baiduMapLayout.getEndLoc(),baiduMapLayout.getStartLocStr(),baiduMapLayout.getEndLocStr(),
				baiduMapLayout.getDriverId(),baiduMapLayout.getDriverName(),baiduMapLayout.getRouteType());
	}

	public static boolean init(LatLng _startLoc,LatLng _endLoc,String _startLocStr,String _endLocStr,
			Integer _driverId,String _driverName,Integer _routeType) {
		// A null coordinate clears any earlier static value and stores the text form instead. A
		// non-null coordinate leaves the old text untouched.
		if (_startLoc != null) {
			startLoc = _startLoc;
		} else {
			startLoc = null;
			startLocStr = _startLocStr;
		}
		if (_endLoc != null) {
			endLoc = _endLoc;
		} else {
			endLoc = null;
			endLocStr = _endLocStr;
		}
		driverId = _driverId;
		driverName = _driverName;
		routeType = _routeType;
		// Scores the inputs: 3 for a start coordinate, 2 for an end coordinate, then 3 for
		// non-blank start text and 4 for non-blank end text. Two coordinates give 5 and return
		// true right away. Start text plus end coordinate gives 5, both texts give 7 and start
		// coordinate plus end text gives 7, all true. A single point gives 2, 3 or 4, and false. A
		// coordinate plus leftover text for the same end gives 6, and false.
		int _type = 0;
		if (startLoc != null) {
			_type = _type + 3;
		}
		if (endLoc != null) {
			_type = _type + 2;
		}
		if (_type == 5) {
			return true;
		}
		if (StringUtils.strIsNotBlank(startLocStr)) {
			_type = _type  + 3;
		} else {
			_type = _type  + 0;
		}
		if (StringUtils.strIsNotBlank(endLocStr)) {
			_type = _type  + 4;
		} else {
			_type = _type  + 0;
		}
		return _type > 4 && _type != 6;
	}

}
