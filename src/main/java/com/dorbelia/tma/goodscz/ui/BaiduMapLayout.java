package com.dorbelia.tma.goodscz.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;

/**
 * A map showing one route (start and end marks joined by a line) and the driver's mark. The route
 * may be set before the view is made; createView draws what is set.
 */
public class BaiduMapLayout {

	private Context context;
	private LatLng startLoc;
	private LatLng endLoc;
	private String startLocStr;
	private String endLocStr;
	private Integer driverId;
	private String driverName;
	private int routeType;

	private MapView mapView;
	private BaiduMap baiduMap;
	private LatLng driverLoc;
	private Overlay driverMark;

	public BaiduMapLayout(Context context, LatLng startLoc, LatLng endLoc, String startLocStr, String endLocStr,
			Integer driverId, String driverName, int routeType) {
		this.context = context;
		this.startLoc = startLoc;
		this.endLoc = endLoc;
		this.startLocStr = startLocStr;
		this.endLocStr = endLocStr;
		this.driverId = driverId;
		this.driverName = driverName;
		this.routeType = routeType;
	}

	/** The map view, for the caller to add into the container. */
	public View createView(ViewGroup container) {
		mapView = new MapView(context);
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		baiduMap = mapView.getMap();
		drawRoute();
		return mapView;
	}

	/**
	 * Shows this route instead of the last one; a null point gets no mark and no line. The callers
	 * pass false as the last argument; nothing here depends on it.
	 */
	public void routePlan(LatLng start, LatLng end, String startStr, String endStr, int type, boolean flag) {
		startLoc = start;
		endLoc = end;
		startLocStr = startStr;
		endLocStr = endStr;
		routeType = type;
		drawRoute();
	}

	/** Moves the driver's mark to the point (may be called off the main thread). */
	public void driverPosUpd(double lng, double lat) {
		// LatLng takes latitude first while this method takes longitude first, so the arguments
		// are swapped here.
		driverLoc = new LatLng(lat, lng);
		if (baiduMap == null) {
			return;
		}
		// Keeps one driver mark at a time: the old overlay is removed before the new one is added.
		if (driverMark != null) {
			driverMark.remove();
		}
		driverMark = baiduMap.addOverlay(new MarkerOptions().position(driverLoc)
				.title(driverName != null ? driverName : "司机"));
	}

	/**
	 * Redraws from the stored fields. Until createView has made the map this does nothing, so a
	 * route set earlier is drawn once the map exists.
	 */
	private void drawRoute() {
		if (baiduMap == null) {
			return;
		}
		// clear() also removes the driver's mark. Its handle is dropped, not removed again.
		baiduMap.clear();
		driverMark = null;
		// The line needs both ends. With one point null, only the other point's mark is shown.
		if (startLoc != null && endLoc != null) {
			baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(startLoc, endLoc)));
		}
		if (startLoc != null) {
			baiduMap.addOverlay(new MarkerOptions().position(startLoc).title(startLocStr != null ? startLocStr : "起点"));
		}
		if (endLoc != null) {
			baiduMap.addOverlay(new MarkerOptions().position(endLoc).title(endLocStr != null ? endLocStr : "终点"));
		}
		// Puts the last known driver position back after the clear, so a route change keeps the
		// driver on the map.
		if (driverLoc != null) {
			driverPosUpd(driverLoc.longitude, driverLoc.latitude);
		}
	}

	public LatLng getStartLoc() {
		return startLoc;
	}

	public LatLng getEndLoc() {
		return endLoc;
	}

	public String getStartLocStr() {
		return startLocStr;
	}

	public String getEndLocStr() {
		return endLocStr;
	}

	public Integer getDriverId() {
		return driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public int getRouteType() {
		return routeType;
	}
}
