/*
 * Load-more footer for the refresh layout. It inflates a notice text and a spinning progress
 * image, starts the spinner when the layout begins loading, and stops it when loading finishes.
 * The mNoMoreData flag, set through setNoMoreData, is shared by onFinish and onStateChanged. While
 * it is set, the notice shows its end text, the progress image stays hidden and finishing asks for
 * no delay. Every constructor binds the views once in initView, and each callback relies on those
 * bound views.
 */
package com.dalmezo.aiclass.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

public class SimpleFooter extends LinearLayout implements RefreshFooter {

    private TextView mNoticeView;
    private ImageView mProgressView;
    private ProgressDrawable mProgressDrawable;

    /**
     * Starts false, so a first setNoMoreData(false) changes nothing and leaves the notice text as
     * inflated.
     */
    protected boolean mNoMoreData = false;

    public SimpleFooter(Context context) {
        super(context);
        initView(context);
    }

    public SimpleFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so the children become part of this view and findViewById
     * can reach them. The progress image gets its own ProgressDrawable, which the animator
     * callbacks start and stop.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_simple_footer, this, true);
        mNoticeView = findViewById(R.id.sfl_tv_notice);
        mProgressView = findViewById(R.id.sfl_iv_progress);
        mProgressDrawable = new ProgressDrawable();
        mProgressView.setImageDrawable(mProgressDrawable);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Text is only touched on a real change, so repeated calls with the same value do nothing.
        // The method returns true in every case.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData){
                mNoticeView.setText("暂无更多");
            } else {
                mNoticeView.setText("");
            }
        }
        return true;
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
        // Runs when loading begins; the drawable keeps spinning until onFinish stops it.
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The returned number is the delay in milliseconds before the layout closes the footer.
        // The stop is posted with the same 500 ms, so the spinner keeps turning until the footer
        // starts to return.
        if (!mNoMoreData) {
            postDelayed(() -> mProgressDrawable.stop(), 500);
            return 500;//延迟500毫秒之后再弹回
        }
        // With no more data the footer returns at once and the drawable is stopped right away.
        mProgressDrawable.stop();
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // In no-more-data mode the progress image is hidden whatever the new state. Otherwise it
        // is hidden only in ReleaseToLoad and shown in every other state.
        if (!mNoMoreData) {
            switch (newState){
                case ReleaseToLoad:
                    mProgressView.setVisibility(GONE);
                    break;
                default:
                    mProgressView.setVisibility(VISIBLE);
            }
        } else {
            mProgressView.setVisibility(GONE);
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is refused, which is why onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

}
