/*
 * An in-layout overlay, not a window, that shows a network message and a reload icon. setNetState
 * picks one of two messages and records the state, which starts as an error. show, hide and
 * isShowing only toggle and read this view's visibility. Reload taps go to the
 * OnNetErrorActionListener, and the configuration setters return this for chaining.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnNetErrorActionListener;

public class NetErrorDialog extends ConstraintLayout {

    /**
     * Any value passed to setNetState other than NET_STATE_VALID is treated as NET_STATE_ERROR.
     */
    public static final int NET_STATE_ERROR = -1;
    public static final int NET_STATE_VALID = 0;

    private TextView mTvInfo;

    private int mCurrentNetState;

    private OnNetErrorActionListener mOnNetErrorActionListener;

    public NetErrorDialog(Context context) {
        super(context);
        init();
    }

    public NetErrorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetErrorDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_net_error, this, true);
        mTvInfo = findViewById(R.id.ned_tv_info);
        ImageView ivReload = findViewById(R.id.ned_iv_reload);

        // Every instance starts in the error state with its message.
        setNetState(NET_STATE_ERROR);

        ivReload.setOnClickListener(v -> {
            if (mOnNetErrorActionListener != null) {
                mOnNetErrorActionListener.onNetErrorAction();
            }
        });
    }

    public NetErrorDialog setNetState(int state) {
        // The valid state still shows a message, about an unstable connection, rather than
        // clearing the text.
        if (state == NET_STATE_VALID) {
            mCurrentNetState = NET_STATE_VALID;
            setErrorInfo("当前网络连接不稳定，请尝试切换网络");
        } else {
            mCurrentNetState = NET_STATE_ERROR;
            setErrorInfo("网络不可用，请检查网络或前往系统设置允许希朗AI课堂访问网络");
        }
        return this;
    }

    public NetErrorDialog setBgColorVisible(boolean visible) {
        // Either the dialog background colour resource or a fully transparent colour when hidden.
        setBackgroundColor(visible ? getResources().getColor(R.color.color_dialog_bg) : Color.parseColor("#00000000"));
        return this;
    }

    public NetErrorDialog setCancellable(boolean cancellable) {
        // An empty listener makes the overlay consume taps so they do not reach views beneath.
        // Passing true adds nothing and does not remove a listener set earlier.
        if (!cancellable) {
            setOnClickListener(view -> {

            });
        }
        return this;
    }

    public int getDialogNetState() {
        return mCurrentNetState;
    }

    /**
     * Replaces the text chosen by setNetState without changing the recorded state.
     */
    public void setErrorInfo(String errorMsg) {
        mTvInfo.setText(errorMsg);
    }

    public void setOnNetErrorActionListener(OnNetErrorActionListener onNetErrorActionListener) {
        this.mOnNetErrorActionListener = onNetErrorActionListener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
