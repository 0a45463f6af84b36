package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: one thing put on a BaiduMap, kept until removed.
 */
public class Overlay {

	final OverlayOptions options;
	private final BaiduMap map;

	Overlay(BaiduMap map, OverlayOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}
}
