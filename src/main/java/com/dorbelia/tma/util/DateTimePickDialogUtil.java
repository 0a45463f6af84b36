/*
 * Shows a dialog with a date picker above a 24-hour time picker, seeded from a start time, and
 * writes the chosen minute back into the TextView. The Set button's handler captures the same
 * Calendar and format, overwrites the calendar's fields from both pickers, then formats it. Cancel
 * leaves the text unchanged.
 */
package com.dorbelia.tma.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择框，选定后把 yyyy-MM-dd HH:mm 写入文本框
 */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime 初始时间（yyyy-MM-dd HH:mm），为空时取文本框里的时间，再不行取当前时间
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar calendar = Calendar.getInstance();
        // A blank initDateTime (null, empty or spaces) falls back to the view's current text; text
        // that fails to parse, including an empty view, leaves the calendar at the current time.
        String init = StringUtils.strIsNotBlank(initDateTime) ? initDateTime : inputDate.getText().toString();
        try {
            calendar.setTime(format.parse(init));
        } catch (ParseException e) {
            // 解析不了就用当前时间
        }
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH is zero-based, as DatePicker expects, so neither here nor in the Set
        // handler is the month shifted.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        new AlertDialog.Builder(activity)
                .setTitle(format.format(calendar.getTime()))
                .setView(scrollView)
                .setPositiveButton("设置", (dialog, which) -> {
                    // This five-field set leaves the seconds and milliseconds from the start time
                    // in place, and the minute format then drops them.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    inputDate.setText(format.format(calendar.getTime()));
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
