/*
 * Wraps an EditText with a clear button, styled from XML attributes, that shows while there is
 * text and empties the field when tapped. A TextWatcher keeps the clear icon and text size in step
 * with the content. It reports each change to the listener along with the string set by setTag.
 * When the input type is exactly TYPE_CLASS_PHONE, it inserts or drops spaces so digits read in
 * 3-4-4 groups, and getTextString and setMaxLength are written around that spaced format.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;

public class AutoClearEditText extends FrameLayout {
    private EditText et_input;
    private ImageView iv_clear;
    private float hintTextSize;
    private float textSize;
    /**
     * Passed back with every change. setTag sets it, and it is an empty string by default.
     */
    private String tag;

    private OnTextChangedListener mOnTextChangedListener;

    public AutoClearEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_auto_clear_edittext, this, true);
        et_input = view.findViewById(R.id.acec_et_input);
        iv_clear = view.findViewById(R.id.acec_iv_clear);
        tag = "";
        // Attributes are read by index, so 0 to 5 must follow the declaration order in
        // R.styleable.AutoClearEditText. Sizes are integers taken as sp and default to 16.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoClearEditText);
        if (array != null) {
            String hint = array.getString(2);
            int hint_color = array.getColor(3, 0xFFDADCE0);
            int textColor = array.getColor(1, 0xFF000000);
            hintTextSize = array.getInteger(4, 16);
            textSize = array.getInteger(5, 16);
            int clearDrawable = array.getResourceId(0, R.mipmap
                    .ic_edit_clear);
            // The starting size matches what is visible: the hint size when a hint exists,
            // otherwise the text size.
            if (!TextUtils.isEmpty(hint)) {
                et_input.setHint(hint);
                et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            } else {
                et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            et_input.setHintTextColor(hint_color);
            et_input.setTextColor(textColor);
            iv_clear.setImageResource(clearDrawable);
            array.recycle();
        }
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies only when the input type equals TYPE_CLASS_PHONE with no variation
                // flags. An insert (count 1) that brings the length to 4 or 9 splits before the
                // last char, e.g. "1234" becomes "123 4" and "123 45678" becomes "123 4567 8". A
                // deletion (count 0) that leaves length 4 or 9 drops the trailing space, e.g. "123
                // " becomes "123". The nested setText replaces the whole text, so its count equals
                // the new length and these branches do not fire again for these results.
                if (et_input.getInputType() == InputType.TYPE_CLASS_PHONE) {
                    // 当前长度
                    final int textLength = s.toString().length();

                    if (count == 0) {
                        if (textLength == 4) {
                            //删除时去掉末尾的分隔空格
                            et_input.setText(s.subSequence(0, 3));
                            // setText moves the cursor to the start, so it is put back at the end.
                            et_input.setSelection(et_input.getText().toString().length());
                        }
                        if (textLength == 9) {
                            //删除时去掉末尾的分隔空格
                            et_input.setText(s.subSequence(0, 8));
                            et_input.setSelection(et_input.getText().toString().length());
                        }
                    }
                    if (count == 1) {
                        if (textLength == 4) {
                            CharSequence sItem = s.subSequence(0, 3).toString();
                            CharSequence eItem = s.subSequence(3, textLength).toString();
                            et_input.setText(sItem + " " + eItem);
                            et_input.setSelection(et_input.getText().toString().length());
                        }
                        if (textLength == 9) {
                            CharSequence sItem = s.subSequence(0, 8).toString();
                            CharSequence eItem = s.subSequence(8, textLength).toString();
                            et_input.setText(sItem + " " + eItem);
                            et_input.setSelection(et_input.getText().toString().length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setTextSize(float) uses sp, the same unit as initView. Because setText runs
                // inside onTextChanged, this method and the listener also fire for the nested
                // change.
                if (s.length() > 0) {
                    iv_clear.setVisibility(VISIBLE);
                    et_input.setTextSize(textSize);
                } else {
                    iv_clear.setVisibility(GONE);
                    et_input.setTextSize(hintTextSize);
                }
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(tag, s);
                }
            }
        });
        // On focus, the icon shows only if there is text. Losing focus hides it, though a later
        // text change can show it again without focus.
        et_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && et_input.getText().length() > 0) {
                iv_clear.setVisibility(VISIBLE);
            } else {
                iv_clear.setVisibility(GONE);
            }
        });
        // Clearing the Editable runs the watcher, which hides the icon and reports the now-empty
        // value.
        iv_clear.setOnClickListener(v -> et_input.getText().clear());
    }

    public EditText getEditText() {
        return et_input;
    }

    /**
     * For exactly TYPE_CLASS_PHONE, strips the spaces the watcher inserted, e.g. "123 4567 8901"
     * gives "12345678901".
     */
    public String getTextString() {
        if (et_input.getInputType() == InputType.TYPE_CLASS_PHONE) {
            return et_input.getText().toString().replaceAll(" ", "");
        }
        return et_input.getText().toString();
    }

    public AutoClearEditText setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
        return this;
    }

    /**
     * Overloads View.setTag(Object) rather than overriding it, so the label is kept only in the
     * field and getTag() does not return it.
     */
    public AutoClearEditText setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public AutoClearEditText setInputType(int inputTyoe) {
        et_input.setInputType(inputTyoe);
        return this;
    }

    /**
     * A phone type or a limit of 11 becomes 13, which leaves room for 11 digits plus the two
     * spaces. Call this after setInputType, since the type is read here. It replaces any filters
     * already set.
     */
    public AutoClearEditText setMaxLength(int maxLength) {
        if (et_input.getInputType() == InputType.TYPE_CLASS_PHONE || maxLength == 11) {
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        return this;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String tag, Editable s);
    }
}
