/*
 * Dialog built from one of two layouts: createDialog uses the hint layout for DIALOG_HINT and the
 * progress layout otherwise. In both cases it applies the DewellProgressDialog style, blocks
 * cancel on outside touch and centers the window. setMessage writes into progress_hint_text_view
 * when the loaded layout has it, and returns the dialog for chaining.
 */
package com.dorbelia.tma.goodscz.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

public class DewellProgressDialog extends Dialog {

	public enum DewellDialogType {
		PROGRESS_HINT(0), DIALOG_HINT(1);

		private DewellDialogType(int value) {
			this.value = value;
		}

		/**
		 * Maps an integer to a type: null and 0 give PROGRESS_HINT, 1 gives DIALOG_HINT, and any
		 * other value falls back to PROGRESS_HINT, so valueOf(7) is PROGRESS_HINT.
		 */
		public static DewellDialogType valueOf(Integer mode) {
			int modeValue;
			if (mode == null) {
				modeValue = 0;
			} else {
				modeValue = mode;
			}
			switch (modeValue) {
			case 0:
				return PROGRESS_HINT;
			case 1:
				return DIALOG_HINT;
			default:
				return PROGRESS_HINT;
			}
		}

		public int value() {
			return this.value;
		}

		private int value = 0;
	}

	private Context context = null;
	/**
	 * Refers to this instance, so the setters return the same dialog for chaining.
	 */
	private DewellProgressDialog dewellProgressDialog = this;

	public DewellProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Used by createDialog; unlike the one-argument constructor, it leaves the context field null.
	 */
	public DewellProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static DewellProgressDialog createDialog(Context context,
			DewellDialogType dialogType) {
		DewellProgressDialog dewellProgressDialog = new DewellProgressDialog(context,
				R.style.DewellProgressDialog);
		if (dialogType != null && dialogType == DewellDialogType.DIALOG_HINT) {
			dewellProgressDialog.setCanceledOnTouchOutside(false);
			dewellProgressDialog.setContentView(R.layout.dewell_hint_dialog);
		} else {
			dewellProgressDialog.setContentView(R.layout.dewell_progress_dialog);
			dewellProgressDialog.setCanceledOnTouchOutside(false);
		}
		dewellProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dewellProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (dewellProgressDialog == null) {
			return;
		}

	}

	public DewellProgressDialog setTitile(String strTitle) {
		return dewellProgressDialog;
	}

	public DewellProgressDialog setMessage(String strMessage) {
		if (dewellProgressDialog == null) {
			return null;
		}
		TextView tvMsg = (TextView) dewellProgressDialog
				.findViewById(R.id.progress_hint_text_view);

		// If the loaded layout has no view with this id, the text is not set and the dialog is
		// still returned.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return dewellProgressDialog;
	}

}
