/*
 * A title bar view that inflates a fixed layout with a status-bar strip, a title bar frame, a left
 * icon, a title text, a right text and a right icon. Every constructor goes through initView,
 * which reads the BaseTitleView XML attributes once to set colours, texts, icons and visibility.
 * Afterwards the chainable setters change single children, and the listener setters wire click
 * callbacks through small one-method interfaces.
 */
package com.dalmezo.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.core.R;

public class BaseTitleView extends LinearLayout {
    /**
     * Painted with the same background colour as the title bar, so the two look like one strip.
     */
    private View mStatusBarView;
    private FrameLayout mTitleBarLayout;
    private ImageView mTitleLeftView;
    private TextView mTitleTextView;
    private TextView mTitleRightText;
    private ImageView mTitleRightView;

    public BaseTitleView(Context context) {
        super(context);
        // With null attrs, obtainStyledAttributes returns the default values, so a view built in
        // code gets the same defaults as an empty XML tag.
        initView(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching to this view adds the inflated children directly to it, so the findViewById
        // calls below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_base_title, this, true);
        mStatusBarView = findViewById(R.id.btl_v_status_bar);
        mTitleBarLayout = this.findViewById(R.id.btl_fl_title_bar);
        mTitleLeftView = this.findViewById(R.id.btl_iv_left);
        mTitleTextView = this.findViewById(R.id.btl_tv_text);
        mTitleRightText = this.findViewById(R.id.btl_tv_right);
        mTitleRightView = this.findViewById(R.id.btl_iv_right);

        TypedArray titleViewAttr = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleView);
        if (titleViewAttr != null) {
            // The background defaults to white and both text colours default to the same dark
            // grey.
            int titleBackgroundColor = titleViewAttr.getColor(R.styleable.BaseTitleView_base_title_color,
                    Color.WHITE);
            String titleText = titleViewAttr.getString(R.styleable.BaseTitleView_base_title_text);
            int titleTextColor = titleViewAttr.getColor(R.styleable.BaseTitleView_base_title_text_color,
                    Color.parseColor("#303030"));
            // By default the left icon is shown and both right-hand views are hidden.
            boolean titleLeftIcon = titleViewAttr.getBoolean(R.styleable.BaseTitleView_base_title_left_icon_visible,
                    true);
            boolean titleRightView = titleViewAttr.getBoolean(R.styleable.BaseTitleView_base_title_right_icon_visible,
                    false);
            int titleLeftIconRes = titleViewAttr.getResourceId(R.styleable.BaseTitleView_base_title_left_icon_res,
                    R.mipmap.ic_activity_back_dark);
            // A value of 0 means no icon was given, and the check below skips setImageResource in
            // that case.
            int titleRightIconRes = titleViewAttr.getResourceId(R.styleable.BaseTitleView_base_title_right_icon_res,
                    0);
            String titleRightText = titleViewAttr.getString(R.styleable.BaseTitleView_base_title_right_text);
            int titleRightTextColor = titleViewAttr.getColor(R.styleable.BaseTitleView_base_title_right_text_color,
                    Color.parseColor("#303030"));
            int titleRightTextBg = titleViewAttr.getResourceId(R.styleable.BaseTitleView_base_title_right_text_bg,
                    R.drawable.bg_ripple_with_full_corner);
            boolean titleRightTextStyleBold = titleViewAttr.getBoolean(R.styleable.BaseTitleView_base_title_right_text_style_bold,
                    false);
            boolean titleRightTextVisible = titleViewAttr.getBoolean(R.styleable.BaseTitleView_base_title_right_text_visible,
                    false);

            mStatusBarView.setBackgroundColor(titleBackgroundColor);
            mTitleBarLayout.setBackgroundColor(titleBackgroundColor);
            mTitleTextView.setText(titleText);
            mTitleTextView.setTextColor(titleTextColor);
            mTitleLeftView.setVisibility(titleLeftIcon ? VISIBLE : GONE);
            mTitleRightView.setVisibility(titleRightView ? VISIBLE : GONE);
            // Set even when the icon is hidden, so a later setLeftIconVisible(true) shows this
            // image.
            mTitleLeftView.setImageResource(titleLeftIconRes);
            // The right image is applied only when the icon is visible and a resource is given.
            // Otherwise the ImageView keeps its inflated image.
            if (titleRightView && titleRightIconRes > 0) {
                mTitleRightView.setImageResource(titleRightIconRes);
            }

            mTitleRightText.setVisibility(titleRightTextVisible ? VISIBLE : GONE);
            // Text, colour and background are applied only when visible. Making the text visible
            // later shows the inflated contents unless the setters below are also called.
            if (titleRightTextVisible) {
                mTitleRightText.setText(titleRightText);
                mTitleRightText.setTextColor(titleRightTextColor);
                mTitleRightText.setBackgroundResource(titleRightTextBg);
                // Bold can only be switched on here. When the attribute is false the inflated
                // typeface is left as it is.
                if (titleRightTextStyleBold) {
                    mTitleRightText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
            //释放资源
            titleViewAttr.recycle();
        }
    }

    /**
     * The status-bar strip is the only child returned directly; the others change only through the
     * setters below.
     */
    public View getStatusBarView() {
        return mStatusBarView;
    }

    public BaseTitleView setTitleText(String title) {
        mTitleTextView.setText(title);
        return this;
    }

    public BaseTitleView setTitleTextColor(int colorInt) {
        mTitleTextView.setTextColor(colorInt);
        return this;
    }

    public BaseTitleView setLeftIconRes(int resId) {
        mTitleLeftView.setImageResource(resId);
        return this;
    }

    public BaseTitleView setLeftIconVisible(boolean visible) {
        mTitleLeftView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Changes only the image. The right icon starts hidden unless its visibility attribute is
     * true.
     */
    public BaseTitleView setRightIconRes(int resId) {
        mTitleRightView.setImageResource(resId);
        return this;
    }

    public BaseTitleView setRightIconVisible(boolean visible) {
        mTitleRightView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public BaseTitleView setRightTextVisible(boolean visible) {
        mTitleRightText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Changes only the text. The right text is hidden by default, so setRightTextVisible(true) is
     * also needed.
     */
    public BaseTitleView setRightText(String rightText) {
        mTitleRightText.setText(rightText);
        return this;
    }

    public BaseTitleView setRightTextColor(int colorInt) {
        mTitleRightText.setTextColor(colorInt);
        return this;
    }

    public BaseTitleView setRightTextBg(int resId) {
        mTitleRightText.setBackgroundResource(resId);
        return this;
    }

    /**
     * A null listener is ignored, so an earlier listener stays in place and cannot be cleared this
     * way.
     */
    public BaseTitleView setOnStatusBarClickListener(final OnStatusBarClickListener listener) {
        if (listener != null) {
            mStatusBarView.setOnClickListener(v -> listener.onStatusBarClick());
        }
        return this;
    }

    /**
     * Once a child such as the left icon has its own listener, taps on that child go to it and not
     * to the title bar.
     */
    public BaseTitleView setOnTitleBarClickListener(final OnTitleBarClickListener listener) {
        if (listener != null) {
            mTitleBarLayout.setOnClickListener(v -> listener.onTitleBarClick());
        }
        return this;
    }

    public BaseTitleView setOnTitleLeftIconClickListener(final OnTitleLeftIconClickListener listener) {
        if (listener != null) {
            mTitleLeftView.setOnClickListener(v -> listener.onTitleLeftIconClick());
        }
        return this;
    }

    public BaseTitleView setOnTitleRightIconClickListener(final OnTitleRightIconClickListener listener) {
        if (listener != null) {
            mTitleRightView.setOnClickListener(v -> listener.onTitleRightIconClick());
        }
        return this;
    }

    public BaseTitleView setOnTitleRightTextClickListener(final OnTitleRightTextClickListener listener) {
        if (listener != null) {
            mTitleRightText.setOnClickListener(v -> listener.onTitleRightTextClick());
        }
        return this;
    }

    /**
     * Each listener interface has a single method, so callers can pass a lambda.
     */
    public interface OnStatusBarClickListener {
        void onStatusBarClick();
    }

    public interface OnTitleBarClickListener {
        void onTitleBarClick();
    }

    public interface OnTitleLeftIconClickListener {
        void onTitleLeftIconClick();
    }

    public interface OnTitleRightIconClickListener {
        void onTitleRightIconClick();
    }

    public interface OnTitleRightTextClickListener {
        void onTitleRightTextClick();
    }
}
