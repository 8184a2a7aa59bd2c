/*
 * Builds three equal-width NumberPickers for year, month and day in a horizontal layout, and keeps
 * the day column's maximum matched to the selected year and month. When the user changes the year
 * or month, a shared listener reruns updateDayRange. setDate sets the columns in code and calls
 * updateDayRange itself. The year column starts at the last hundred years and can be reset from
 * PickerOptions; getSelectDate reads the three values back as one zero-padded string.
 */
package com.dalmezo.aiclass.widget.pickerview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三列的日期选择器，选中的日期为 yyyy-MM-dd
 */
public class DatePickerView extends LinearLayout {

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public DatePickerView(Context context) {
        super(context);
        initView();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        mYearPicker = addPicker();
        mMonthPicker = addPicker();
        mDayPicker = addPicker();
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setMinValue(1);
        mDayPicker.setMaxValue(31);
        mDayPicker.setMinValue(1);
        // The day column gets no listener, since only the year and month change the number of
        // days.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateDayRange();
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Default years run from the current year minus 100 up to the current year.
        setYearRange(year - 100, year);
        setDate(Calendar.getInstance());
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the picker's inner edit field from taking focus.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    private void setYearRange(int startYear, int endYear) {
        // Dropping the minimum to 0 first keeps the range from being inverted. Going from
        // 1925–2025 to 1800–1900, setting the maximum to 1900 while the minimum is still 1925
        // would put the maximum below the minimum.
        mYearPicker.setMinValue(0);
        mYearPicker.setMaxValue(endYear);
        mYearPicker.setMinValue(startYear);
    }

    /**
     * 年份范围、是否循环、选中项文字颜色和大小，并选中今天（超出范围时取最近的一端）
     */
    public void setPickerOptions(PickerOptions options) {
        setYearRange(options.startYear, options.endYear);
        for (NumberPicker picker : new NumberPicker[]{mYearPicker, mMonthPicker, mDayPicker}) {
            picker.setWrapSelectorWheel(options.cyclic);
            // setTextColor and setTextSize on NumberPicker exist only from API 29, so older
            // devices keep the default look; the size is converted from sp to pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(options.textColorCenter);
                if (options.textSizeContent > 0) {
                    picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            options.textSizeContent, getResources().getDisplayMetrics()));
                }
            }
        }
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar calendar) {
        // The year is clamped into the picker's range, so a range that ends before the calendar's
        // year selects its last year.
        mYearPicker.setValue(Math.max(mYearPicker.getMinValue(),
                Math.min(mYearPicker.getMaxValue(), calendar.get(Calendar.YEAR))));
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // Year and month must be set first because updateDayRange reads them. A setValue call in
        // code does not fire the change listener, so the day range is updated here.
        updateDayRange();
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getSelectDate() {
        return String.format(Locale.US, "%04d-%02d-%02d",
                mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
    }

    //当月天数
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields. Calendar months are zero-based, so picker month 2
        // is set as 1, and a leap-year February gives a maximum of 29.
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
