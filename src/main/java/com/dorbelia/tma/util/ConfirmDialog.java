/*
 * Builds a themed confirmation dialog from a layout, with an optional text field, and passes the
 * trimmed field text to the listener when OK is pressed, while cancel only dismisses. show and
 * input share one builder and differ only in the message and the field's visibility.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

/**
 * 确认对话框：show 显示提示，input 让用户输入文字；确定时回调输入的文字（show 时为空串）
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void confirmDialog(String text);
    }

    private Activity activity;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Activity activity, ConfirmDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(String message) {
        open(message, false);
    }

    public void input() {
        open("请输入", true);
    }

    private void open(String message, boolean withInput) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.util_confirm_dialog);
        ((TextView) dialog.findViewById(R.id.confirm_dialog_message)).setText(message);
        final EditText input = (EditText) dialog.findViewById(R.id.confirm_dialog_input);
        // GONE hides the field without removing it, so the OK handler below reads it in both
        // modes.
        input.setVisibility(withInput ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.confirm_dialog_ok).setOnClickListener(v -> {
            // Dismissal happens first, so the dialog is already closed even if the listener
            // throws.
            dialog.dismiss();
            listener.confirmDialog(input.getText().toString().trim());
        });
        dialog.findViewById(R.id.confirm_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
