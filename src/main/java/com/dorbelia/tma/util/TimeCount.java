/*
 * A count-down that disables a button and shows the whole seconds left on each tick, then restores
 * the button's starting text and enables it at the end.
 */
package com.dorbelia.tma.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：按钮显示剩余秒数且不可点，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {

    private Button button;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates, so 59999 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
