/*
 * Shows a themed dialog with a title, a message and two buttons: OK closes it and then calls the
 * listener, while cancel only closes it. Unlike ResultDialog it keeps the default cancelable
 * setting, so a back press also closes it without a callback.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

/**
 * 版本更新提示框：点“更新”回调，点“取消”关闭
 */
public class UpdateDialog {

    public interface UpdateDialogListener {
        void updateDialog();
    }

    private Activity activity;
    private UpdateDialogListener listener;
    private String title;

    public UpdateDialog(Activity activity, UpdateDialogListener listener, String title) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
    }

    public void show(String message) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.util_update_dialog);
        ((TextView) dialog.findViewById(R.id.update_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.update_dialog_message)).setText(message);
        dialog.findViewById(R.id.update_dialog_ok).setOnClickListener(v -> {
            // Dismissal happens before the callback, so the dialog is closed even if the listener
            // throws.
            dialog.dismiss();
            listener.updateDialog();
        });
        dialog.findViewById(R.id.update_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
