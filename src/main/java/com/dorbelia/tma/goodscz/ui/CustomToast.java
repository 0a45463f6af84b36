/*
 * Shows text or a given view as an overlay window added directly through the WindowManager. The
 * window is of TYPE_TOAST, takes no focus or touches, and keeps the screen on. All state is
 * static, so at most one text view and one custom view are shown at a time. Each show call removes
 * the previous view of the same kind, and hide removes both.
 */
package com.dorbelia.tma.goodscz.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomToast {

	private static View mView;
	private static WindowManager windowManager;
	private static TextView textView;
	/**
	 * Shared by the first show overload and changed in place on each call.
	 */
	private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

	public static void show(String msg, Context context) {

		// The old text is removed through the window manager saved by the previous call, before
		// both references are replaced.
		if (textView != null) windowManager.removeView(textView);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		textView = new TextView(context);
		textView.setText(msg);
		textView.setTextSize(20);
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.setTitle("Toast");
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		windowManager.addView(textView, mParams);
	}

	/**
	 * Applies the style through setTextAppearance and uses the caller's params instead of mParams;
	 * no text is set on the view.
	 */
	public static void show(String msg, Context context, int style,
			WindowManager.LayoutParams params) {
		if (textView != null) windowManager.removeView(textView);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		textView = new TextView(context);
		textView.setTextAppearance(context, style);
		windowManager.addView(textView, params);
	}

	public static void show(View view, Context context,
			WindowManager.LayoutParams params) {
		// Replaces only an earlier custom view; a text view shown before stays on screen.
		if (mView != null) windowManager.removeView(mView);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mView = view;
		windowManager.addView(mView, params);
	}

	public static void hide() {
		if (windowManager != null) {
			if (textView != null) {
				windowManager.removeView(textView);
				textView = null;
			}
			if (mView != null) {
				windowManager.removeView(mView);
				mView = null;
			}
			// Both references are null by this point, so the window manager reference is always
			// cleared.
			if (textView == null && mView == null)
				windowManager = null;
		}
	}
}
