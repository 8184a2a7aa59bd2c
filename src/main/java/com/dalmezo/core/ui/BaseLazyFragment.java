/*
 * Gives a pager page a one-time deferred load. onCreateView inflates and binds the view.
 * tryLazyLoad then calls lazyLoadData once, when the view exists and the visible hint is set,
 * whichever of onViewCreated or setUserVisibleHint comes last.
 */
package com.dalmezo.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutResId, then runs initView and prepareData; lazyLoadData runs once, the first time
 * the page is both created and visible (setUserVisibleHint, as a legacy FragmentPagerAdapter sets it).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean mViewCreated;
    /**
     * Never cleared, so a page whose view is destroyed and rebuilt does not load again.
     */
    private boolean mLoaded;

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected void prepareData() {
    }

    protected abstract void lazyLoadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        prepareData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // getUserVisibleHint is true unless a caller set it false, so a fragment used outside a
        // pager loads as soon as its view is created.
        if (mViewCreated && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            lazyLoadData();
        }
    }
}
