// Stand-in for Android-PickerView's PickerOptions (library not served here): the look and year
// range of a date picker, read by the project's DatePickerView.
package com.bigkoo.pickerview.configure;

public class PickerOptions {

    public static final int TYPE_PICKER_TIME = 2;

    public int textColorOut;
    public int textColorCenter;
    public int dividerColor;
    public int itemsVisibleCount;
    public int textSizeContent;
    public int startYear;
    public int endYear;
    public boolean cyclic;
    public float lineSpacingMultiplier;

    /** type: the kind of picker; the project only builds time pickers (TYPE_PICKER_TIME). */
    public PickerOptions(int type) {
    }
}
