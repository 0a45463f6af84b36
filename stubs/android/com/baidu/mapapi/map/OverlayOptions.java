package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay puts on the map
 * (MarkerOptions or PolylineOptions).
 */
public abstract class OverlayOptions {
}
