/*
 * Pull-to-refresh header that shows an arrow while the user pulls and a spinning progress image
 * while refreshing. onStateChanged swaps the two images and turns the arrow: 0 degrees while
 * pulling down, -180 degrees once releasing would refresh. onStartAnimator starts the
 * ProgressDrawable. onFinish stops it 500 ms later and tells the layout to wait those same 500 ms
 * before closing.
 */
package com.dalmezo.aiclass.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmezo.aiclass.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

public class SimpleHeader extends LinearLayout implements RefreshHeader {

    private ImageView mArrowView;
    private ImageView mProgressView;
    private ProgressDrawable mProgressDrawable;

    public SimpleHeader(Context context) {
        super(context);
        initView(context);
    }

    public SimpleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view so the arrow and progress children can be found by id. The
     * ProgressDrawable is created here and held only by this header.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_header, this, true);
        mArrowView = findViewById(R.id.shl_iv_arrow);
        mProgressView = findViewById(R.id.shl_iv_progress);
        mProgressDrawable = new ProgressDrawable();
        mProgressView.setImageDrawable(mProgressDrawable);
    }

    @Override
    public View getView() {
            return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The layout waits the returned 500 ms before closing, and the posted stop fires at about
        // the same time, so the spinner turns until the header starts to go back.
        postDelayed(() -> mProgressDrawable.stop(), 500);
        return 500;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed leave both images as they were. After Refreshing, the progress image
        // therefore stays shown until None or PullDownToRefresh brings the arrow back.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mArrowView.setVisibility(VISIBLE);
                mProgressView.setVisibility(GONE);
                // Turns the arrow back to 0 over 150 ms, undoing the -180 set in ReleaseToRefresh
                // when the pull falls back.
                mArrowView.animate().setDuration(150).rotation(0);
                break;
            case Refreshing:
                mProgressView.setVisibility(VISIBLE);
                mArrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                // Only turns the arrow a half turn over 150 ms; visibility is not changed in this
                // case.
                mArrowView.animate().setDuration(150).rotation(-180);
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
}
