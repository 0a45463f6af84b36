/*
 * Shows a themed message dialog with one OK button that closes it and then calls the listener.
 * setCancelable(false) stops back presses and outside taps from closing it, so OK is the only way
 * out. The title row is hidden when the title is null, empty or only spaces.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

/**
 * 结果提示框：一个确定按钮，点后回调
 */
public class ResultDialog {

    public interface ResultDialogListener {
        void resultDialog();
    }

    private Activity activity;
    private ResultDialogListener listener;
    private String title;

    public ResultDialog(Activity activity, ResultDialogListener listener, String title) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
    }

    public void show(String message) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.util_result_dialog);
        dialog.setCancelable(false);
        TextView titleView = (TextView) dialog.findViewById(R.id.result_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(StringUtils.strIsBlank(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.result_dialog_message)).setText(message);
        dialog.findViewById(R.id.result_dialog_ok).setOnClickListener(v -> {
            // Dismissal happens before the callback, so the dialog is gone even if the listener
            // throws.
            dialog.dismiss();
            listener.resultDialog();
        });
        dialog.show();
    }
}
