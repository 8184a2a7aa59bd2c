/*
 * A bottom dialog around a date picker whose year range runs from 2000 to the current year.
 * initView wires the cancel and done buttons and applies the picker options. setOrigSelect can
 * preselect a date given as yyyy-MM-dd. Done hides the dialog, then hands the picker's selected
 * date string to the listener from setOnBirthdaySelectListener. That listener is invoked directly,
 * so register it before the dialog can be confirmed.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.widget.pickerview.DatePickerView;
import com.dalmezo.core.widget.BaseBottomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * 日期选择弹窗
 */
public class DateSelectDialog extends BaseBottomDialog {

    private OnBirthdaySelectListener mOnBirthdaySelectListener;

    private TextView mDsdTvCancel;
    private TextView mDsdTvDone;
    private DatePickerView mDsdPvDatePicker;

    public DateSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogRes() {
        return R.layout.dialog_date_select;
    }

    @Override
    protected void initView(View view) {
        mDsdTvCancel = view.findViewById(R.id.dsd_tv_cancel);
        mDsdTvDone = view.findViewById(R.id.dsd_tv_done);
        mDsdPvDatePicker = view.findViewById(R.id.dsd_pv_date_picker);

        // Hides the dialog first, then reports the selection read from the picker at tap time.
        view.findViewById(R.id.dsd_tv_done).setOnClickListener(v -> {
            hide();
            mOnBirthdaySelectListener.onBirthdaySelect(mDsdPvDatePicker.getSelectDate());
        });

        view.findViewById(R.id.dsd_tv_cancel).setOnClickListener(v -> hide());

        // Visual options from the pickerview library: outer and centre text colours, five visible
        // rows, no wrap-around scrolling and 16 for the content text size.
        PickerOptions pickerOptions = new PickerOptions(2);
        pickerOptions.textColorOut = Color.parseColor("#A6A8AB");
        pickerOptions.textColorCenter = Color.parseColor("#191F25");
        pickerOptions.dividerColor = Color.parseColor("#FFFFFF");
        pickerOptions.itemsVisibleCount = 5;
        pickerOptions.lineSpacingMultiplier = 3.0f;
        pickerOptions.cyclic = false;
        pickerOptions.textSizeContent = 16;
        pickerOptions.startYear = 2000;
        // Computed each time initView runs, so the last selectable year follows the device clock.
        pickerOptions.endYear = Calendar.getInstance().get(Calendar.YEAR);
        mDsdPvDatePicker.setPickerOptions(pickerOptions);
    }

    /**
     * 设置初始化时间，yyyy-MM-dd
     *
     * @param dateStr 日期字符串
     */
    public void setOrigSelect(String dateStr) {
        // A null or empty string leaves the picker's current date unchanged.
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            // parse throws ParseException for text that does not match the pattern. That exception
            // is swallowed below, so invalid input also leaves the picker unchanged.
            calendar.setTime(Objects.requireNonNull(format.parse(dateStr)));
            mDsdPvDatePicker.setDate(calendar);
        } catch (ParseException ignored) {

        }
    }

    public void setOnBirthdaySelectListener(OnBirthdaySelectListener onBirthdaySelectListener) {
        mOnBirthdaySelectListener = onBirthdaySelectListener;
    }

    /**
     * Receives the picker's selected date string when done is tapped.
     */
    public interface OnBirthdaySelectListener {

        /**
         * 日期选择事件回调
         *
         * @param date 返回的日期字符串
         */
        void onBirthdaySelect(String date);
    }

}
