/*
 * A menu row that shows a name, a value text that can fall back to a hint, an optional info image,
 * an optional image value with a shadowed background, a split line and a right arrow. Initial
 * text, colours and visibilities come from the SimpleMenuView styleable; after that, fluent
 * setters update them. The value text uses two colours, mValueColor for real values and
 * mValueHintColor for hints, and each setter picks one when it writes the text. Taps on the
 * content row report mTag to an OnMenuClickListener.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.sxu.shadowdrawable.ShadowDrawable;

/**
 * Des：简单菜单
 * -----------------------------------------------------------------
 */
public class SimpleMenuView extends LinearLayout {

    /**
     * Kept apart from View's own tag: setTag(String) stores here and is what click listeners
     * receive, while View.setTag(Object) with a non-String argument still goes to the platform
     * tag.
     */
    private String mTag;
    private String mValueHint;
    /**
     * These are applied only when setMenuValue or setMenuHint writes text, not when they are
     * changed.
     */
    private int mValueColor, mValueHintColor;

    private ImageView mSmvIvMenuArrow;
    private ImageView mSmvIvMenuImgInfo;
    private ImageView mSmvIvMenuImgValue;
    private View mSmvIvMenuImgValueBg;
    private FrameLayout mSmvFlMenuImgValueLayout;
    private TextView mSmvTvMenuName;
    private TextView mSmvTvMenuValue;
    private View mSmvVSplit;
    private LinearLayout mSmvLlContent;

    public SimpleMenuView(Context context) {
        super(context);
        initView(context, null);
    }

    public SimpleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SimpleMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SimpleMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_menu_view, this, true);
        mSmvLlContent = findViewById(R.id.smv_ll_content);
        mSmvTvMenuName = findViewById(R.id.smv_tv_menu_name);
        mSmvTvMenuValue = findViewById(R.id.smv_tv_menu_value);
        mSmvVSplit = findViewById(R.id.smv_v_split);
        mSmvIvMenuArrow = findViewById(R.id.smv_iv_menu_arrow);
        mSmvIvMenuImgInfo = findViewById(R.id.smv_iv_menu_info);
        mSmvIvMenuImgValue = findViewById(R.id.smv_iv_menu_value);
        mSmvIvMenuImgValueBg = findViewById(R.id.smv_v_menu_value_bg);
        mSmvFlMenuImgValueLayout = findViewById(R.id.smv_fl_menu_value);

        // With null attrs from the one-argument constructor this still yields an array, so every
        // default below applies.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleMenuView);
        if (ta != null) {
            // These raw indexes must match the attribute positions in R.styleable.SimpleMenuView;
            // any change to that styleable can shift them.
            String menuName = ta.getString(4);
            String menuValue = ta.getString(7);
            String valueHint = ta.getString(9);
            // Value colour and hint colour share the same default grey, so hint text looks like a
            // real value unless an attribute or setter changes one of them.
            int valueColor = ta.getColor(8, Color.parseColor("#9F9F9F"));
            int valueHintColor = ta.getColor(10, Color.parseColor("#9F9F9F"));
            boolean splitVisible = ta.getBoolean(5, true);
            boolean arrowVisible = ta.getBoolean(0, true);
            boolean infoVisible = ta.getBoolean(1, false);
            boolean imgValueLayoutVisible = ta.getBoolean(3, false);
            boolean imgValueBackground = ta.getBoolean(2, false);
            this.mTag = ta.getString(6);
            this.mValueHint = valueHint;
            this.mValueColor = valueColor;
            this.mValueHintColor = valueHintColor;
            mSmvTvMenuName.setText(menuName);
            // A missing or empty value shows valueHint in the hint colour; for example, with no
            // menuValue attribute, the hint text appears grey-styled as a hint.
            if (!TextUtils.isEmpty(menuValue)) {
                mSmvTvMenuValue.setText(menuValue);
                mSmvTvMenuValue.setTextColor(valueColor);
            } else {
                mSmvTvMenuValue.setText(valueHint);
                mSmvTvMenuValue.setTextColor(valueHintColor);
            }
            mSmvVSplit.setVisibility(splitVisible ? VISIBLE : GONE);
            mSmvIvMenuArrow.setVisibility(arrowVisible ? VISIBLE : GONE);
            mSmvIvMenuImgInfo.setVisibility(infoVisible ? VISIBLE : GONE);
            mSmvFlMenuImgValueLayout.setVisibility(imgValueLayoutVisible ? VISIBLE : GONE);
            mSmvIvMenuImgValueBg.setVisibility(imgValueBackground ? VISIBLE : GONE);
            // The shadow drawable is built only when the background is visible, using a 40dp
            // radius and a 5dp shadow converted to pixels, with no offset.
            if (imgValueBackground) {
                int radius = (int) CommUtil.dp2Px(context, 40F);
                int shadowSize = (int) CommUtil.dp2Px(context, 5F);
                ShadowDrawable.setShadowDrawable(mSmvIvMenuImgValueBg, Color.parseColor("#FFFFFF"), radius, Color.parseColor("#22000000"),
                        shadowSize, 0, 0);
            }
            ta.recycle();
        }
    }

    public SimpleMenuView setMenuName(String menuName) {
        mSmvTvMenuName.setText(menuName);
        return this;
    }

    public SimpleMenuView setMenuValue(String menuValue) {
        mSmvTvMenuValue.setText(menuValue);
        // Always applies the value colour, even for an empty string; the overloads with
        // ifEmptyUseHint are the way to fall back to a hint.
        mSmvTvMenuValue.setTextColor(mValueColor);
        return this;
    }

    public SimpleMenuView setMenuImgValue(int resId) {
        mSmvIvMenuImgValue.setImageResource(resId);
        return this;
    }

    public SimpleMenuView setMenuImgValue(String imgUrl) {
        setMenuImgValue(imgUrl, false);
        return this;
    }

    /**
     * loadRound picks ImageLoader.loadRound over the plain load; the one-argument overload always
     * passes false.
     */
    public SimpleMenuView setMenuImgValue(String imgUrl, boolean loadRound) {
        if (loadRound) {
            ImageLoader.loadRound(getContext(), imgUrl, mSmvIvMenuImgValue);
        } else {
            ImageLoader.load(getContext(), imgUrl, mSmvIvMenuImgValue);
        }
        return this;
    }

    public SimpleMenuView setMenuImgInfo(int resId) {
        mSmvIvMenuImgInfo.setImageResource(resId);
        return this;
    }

    public SimpleMenuView setMenuImgInfo(String imgUrl) {
        ImageLoader.load(getContext(), imgUrl, mSmvIvMenuImgInfo);
        return this;
    }

    /**
     * 获取菜单值显示的 TextView.getText
     */
    public String getMenuValue() {
        // Returns whatever is displayed, so after a hint fallback this returns the hint text and
        // callers cannot tell it from a real value.
        if (mSmvTvMenuValue != null) {
            return mSmvTvMenuValue.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * With ifEmptyUseHint true, an empty value shows the hint stored from attributes; with false,
     * the value is set as given, even if empty.
     */
    public SimpleMenuView setMenuValue(String menuValue, boolean ifEmptyUseHint) {
        if (ifEmptyUseHint) {
            if (!TextUtils.isEmpty(menuValue)) {
                setMenuValue(menuValue);
            } else {
                setMenuHint(mValueHint);
            }
        } else {
            setMenuValue(menuValue);
        }
        return this;
    }

    /**
     * Same as the two-argument form, but the hint comes from the argument and is not stored in
     * mValueHint.
     */
    public SimpleMenuView setMenuValue(String menuValue, String hintValue, boolean ifEmptyUseHint) {
        if (ifEmptyUseHint) {
            if (!TextUtils.isEmpty(menuValue)) {
                setMenuValue(menuValue);
            } else {
                setMenuHint(hintValue);
            }
        } else {
            setMenuValue(menuValue);
        }
        return this;
    }

    public SimpleMenuView setMenuHint(String menuHint) {
        mSmvTvMenuValue.setText(menuHint);
        mSmvTvMenuValue.setTextColor(mValueHintColor);
        return this;
    }

    public SimpleMenuView setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Only stores the colour; the text on screen keeps its old colour until the next setMenuValue.
     */
    public SimpleMenuView setMenuValueColor(int valueColor) {
        this.mValueColor = valueColor;
        return this;
    }

    /**
     * Only stores the colour; it takes effect on the next setMenuHint, including hint fallbacks
     * from the setMenuValue overloads.
     */
    public SimpleMenuView setMenuValueHintColor(int valueHintColor) {
        this.mValueHintColor = valueHintColor;
        return this;
    }

    public SimpleMenuView setMenuSplitLineVisible(boolean visible) {
        mSmvVSplit.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SimpleMenuView setMenuRightArrowVisible(boolean visible) {
        mSmvIvMenuArrow.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SimpleMenuView setOnMenuClickListener(OnMenuClickListener listener) {
        // mTag is read when the row is clicked, not when the listener is set, so a later setTag
        // changes what the listener receives.
        mSmvLlContent.setOnClickListener(view -> listener.onMenuClick(mTag));
        return this;
    }

    public interface OnMenuClickListener {
        void onMenuClick(String tag);
    }
}
