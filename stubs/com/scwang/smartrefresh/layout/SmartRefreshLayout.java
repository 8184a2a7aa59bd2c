// Stand-in for SmartRefreshLayout 1.x (library not served here). Its XML children are the content,
// laid out over the whole layout; the header sits just above it and the footer just below (left and
// right of it when horizontal). Dragging the content past its start pulls the header in and,
// released beyond the header's size, refreshes; dragging past its end does the same for the footer
// and load-more. finishRefresh/finishLoadMore let the header/footer finish and spring back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    protected boolean mHorizontal;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData;
    private RefreshState mState = RefreshState.None;
    private boolean mDragging, mPullDown;
    private float mDownPos;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        mHeader = replace(mHeader, header);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        mFooter = replace(mFooter, footer);
        return this;
    }

    /**
     * This only adds the part's view as a child. The layout never calls onInitialized on a header
     * or footer, unlike the library, which calls it with its kernel and the part's sizes once the
     * part is laid out.
     */
    private <T extends RefreshInternal> T replace(T old, T now) {
        if (old != null) {
            removeView(old.getView());
        }
        addView(now.getView(), mHorizontal
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return now;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Ends a refresh; the reloaded first page may have more data again. */
    public SmartRefreshLayout finishRefresh() {
        setNoMoreData(false);
        return finish(RefreshState.Refreshing, mHeader);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finish(RefreshState.Loading, mFooter);
    }

    /** With no more data the footer can still be pulled in (showing its notice) but loads nothing. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    private SmartRefreshLayout finish(RefreshState busy, RefreshInternal part) {
        if (mState == busy) {
            postDelayed(() -> {
                moveSpinner(0);
                setState(RefreshState.None);
            }, part.onFinish(this, true));
        }
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        View content = content();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content) {
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            View v = mHeader.getView();
            if (mHorizontal) {
                v.layout(-v.getMeasuredWidth(), 0, 0, h);
            } else {
                v.layout(0, -v.getMeasuredHeight(), w, 0);
            }
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            if (mHorizontal) {
                v.layout(w, 0, w + v.getMeasuredWidth(), h);
            } else {
                v.layout(0, h, w, h + v.getMeasuredHeight());
            }
        }
    }

    private float pos(MotionEvent ev) {
        return mHorizontal ? ev.getX() : ev.getY();
    }

    private boolean canScroll(int direction) {
        View content = content();
        return content != null && (mHorizontal ? content.canScrollHorizontally(direction)
                : content.canScrollVertically(direction));
    }

    private int size(RefreshInternal part) {
        return mHorizontal ? part.getView().getWidth() : part.getView().getHeight();
    }

    /** Starts a drag once the finger moved past the touch slop toward an end the content can't scroll to. */
    private boolean startDrag(MotionEvent ev) {
        float d = pos(ev) - mDownPos;
        if (mState != RefreshState.None) {
            return false;
        }
        if (d > mTouchSlop && mHeader != null && !canScroll(-1)) {
            mPullDown = true;
        } else if (d < -mTouchSlop && mFooter != null && mEnableLoadMore && !canScroll(1)
                && (mEnableLoadMoreWhenContentNotFull || canScroll(-1))) {
            mPullDown = false;
        } else {
            return false;
        }
        mDownPos = pos(ev);
        mDragging = true;
        setState(mPullDown ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownPos = pos(ev);
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos(ev);
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    float d = (pos(ev) - mDownPos) / 2;
                    int offset = (int) (mPullDown ? Math.max(0, d) : Math.min(0, d));
                    moveSpinner(offset);
                    RefreshInternal part = mPullDown ? mHeader : mFooter;
                    boolean past = Math.abs(offset) >= size(part);
                    if (mPullDown) {
                        setState(past ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setState(past && !mNoMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                    part.onMoving(true, Math.abs(offset) / (float) Math.max(1, size(part)), offset,
                            size(part), size(part) * 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            int size = size(mHeader);
            moveSpinner(size);
            setState(RefreshState.Refreshing);
            mHeader.onReleased(this, size, size * 2);
            mHeader.onStartAnimator(this, size, size * 2);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            int size = size(mFooter);
            moveSpinner(-size);
            setState(RefreshState.Loading);
            mFooter.onReleased(this, size, size * 2);
            mFooter.onStartAnimator(this, size, size * 2);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        } else {
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    /** Shifts content, header and footer together; a positive offset reveals the header. */
    private void moveSpinner(int offset) {
        // This jumps straight to the offset, so a release or a finish springs back with no
        // animation, unlike the library, which animates the spinner. For the same reason onMoving
        // is only called while a finger drags, never during that return.
        scrollTo(mHorizontal ? -offset : 0, mHorizontal ? 0 : -offset);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old != state) {
            mState = state;
            RefreshInternal part = mPullDown ? mHeader : mFooter;
            if (part != null) {
                part.onStateChanged(this, old, state);
            }
        }
    }
}
