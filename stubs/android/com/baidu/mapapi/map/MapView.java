/*
 * Unlike Baidu's MapView, which draws map tiles at a zoom and centre the app sets, this view keeps
 * no camera: each draw recomputes one scale for both axes from all overlay points, and draws only
 * the background when there are none.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView. There are no tiles: on a plain background it draws what
 * its BaiduMap holds, lines as straight segments and markers as circles with their titles, with
 * all their points fitted into the view's bounds (north up).
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8EEE4);
		List<LatLng> all = new ArrayList<LatLng>();
		for (Overlay overlay : map.overlays) {
			if (overlay.options instanceof MarkerOptions) {
				all.add(((MarkerOptions) overlay.options).position);
			} else {
				all.addAll(((PolylineOptions) overlay.options).points);
			}
		}
		all.removeAll(Collections.singleton(null));
		if (all.isEmpty()) {
			return;
		}
		double minLat = all.get(0).latitude, maxLat = minLat, minLng = all.get(0).longitude, maxLng = minLng;
		for (LatLng p : all) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		float density = getResources().getDisplayMetrics().density;
		float pad = 40 * density;
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		double scale = Math.min(getWidth() - 2 * pad, getHeight() - 2 * pad) / span;
		double midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;

		for (Overlay overlay : map.overlays) {
			if (overlay.options instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) overlay.options;
				paint.setColor(0xFF3366CC);
				paint.setStrokeWidth(4 * density);
				LatLng last = null;
				for (LatLng p : line.points) {
					if (last != null && p != null) {
						canvas.drawLine((float) (cx + (last.longitude - midLng) * scale), (float) (cy - (last.latitude - midLat) * scale),
								(float) (cx + (p.longitude - midLng) * scale), (float) (cy - (p.latitude - midLat) * scale), paint);
					}
					last = p;
				}
			}
		}
		paint.setTextSize(12 * density);
		for (Overlay overlay : map.overlays) {
			if (overlay.options instanceof MarkerOptions && ((MarkerOptions) overlay.options).position != null) {
				MarkerOptions mark = (MarkerOptions) overlay.options;
				float x = (float) (cx + (mark.position.longitude - midLng) * scale);
				float y = (float) (cy - (mark.position.latitude - midLat) * scale);
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, 8 * density, paint);
				if (mark.title != null) {
					paint.setColor(Color.BLACK);
					canvas.drawText(mark.title, x + 10 * density, y + 4 * density, paint);
				}
			}
		}
	}
}
