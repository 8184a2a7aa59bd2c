/*
 * Base screen for a titled, vertical list with optional pull-to-refresh and load-more. onCreate
 * finds the views and sets the title from getTitleText. It then calls the subclass hook init
 * before it reads the two flags and fetches the adapter, so a subclass can turn either gesture off
 * or build its adapter inside init. Subclasses also supply onChanged and override onRefresh and
 * onLoadMore, using the protected helpers to end refreshing and switch the loading view.
 */
package com.dalmezo.aiclass.view.simple;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.refresh.SimpleFooter;
import com.dalmezo.aiclass.widget.refresh.SimpleHeader;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.widget.BaseTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class SimpleListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    protected BaseTitleView mLcaBtvTitle;
    protected SmartRefreshLayout mLcaSrlRefresh;
    protected RecyclerView mLcaRvContent;
    protected AiLoadingView mLcaAlvLoading;
    /**
     * Both flags default to true and are read once in onCreate right after init. Changing them
     * later does not add or remove the header, footer or listeners.
     */
    protected boolean mListCanRefresh = true, mListCanLoadMore = true;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_simple_list, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLcaBtvTitle = findViewById(R.id.lca_btv_title);
        mLcaBtvTitle.setOnTitleLeftIconClickListener(this::finish);
        resetStatusBarHeight(mLcaBtvTitle.getStatusBarView());

        mLcaSrlRefresh = findViewById(R.id.lca_srl_refresh);
        mLcaRvContent = findViewById(R.id.lca_rv_content);
        mLcaAlvLoading = findViewById(R.id.lca_alv_loading);

        mLcaBtvTitle.setTitleText(getTitleText());

        init();

        if (mListCanRefresh) {
            mLcaSrlRefresh.setRefreshHeader(new SimpleHeader(this));
            mLcaSrlRefresh.setOnRefreshListener(this);
        }
        if (mListCanLoadMore) {
            mLcaSrlRefresh.setRefreshFooter(new SimpleFooter(this));
            mLcaSrlRefresh.setOnLoadMoreListener(this);
            // Load-more does not fire while the items do not fill the visible area.
            mLcaSrlRefresh.setEnableLoadMoreWhenContentNotFull(false);
        }

        mLcaRvContent.setLayoutManager(new LinearLayoutManager(this));
        mLcaRvContent.setAdapter(getSimpleAdapter());
    }

    @Override
    public abstract void onChanged(BaseLiveData baseLiveData);

    public abstract void init();

    public abstract String getTitleText();

    public abstract RecyclerView.Adapter getSimpleAdapter();

    /**
     * Empty by default. A subclass that keeps refresh enabled overrides this to reload, then calls
     * finishRefresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    protected void finishRefresh() {
        mLcaSrlRefresh.finishRefresh();
    }

    protected void showLoading() {
        mLcaAlvLoading.show();
    }

    /**
     * Hides only when the view is showing, so it can be called when the view is already hidden.
     */
    protected void hideLoading() {
        if (mLcaAlvLoading.isShowing()) {
            mLcaAlvLoading.hide();
        }
    }

    protected void showLoadEmpty() {
        mLcaAlvLoading.loadEmpty();
    }
}
