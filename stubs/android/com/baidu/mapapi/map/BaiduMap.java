package com.baidu.mapapi.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps what is put on the map (markers, lines) and has
 * its MapView redrawn when that changes. It may be changed from any thread.
 */
public class BaiduMap {

	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(this, options);
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		view.postInvalidate();
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		view.postInvalidate();
	}
}
