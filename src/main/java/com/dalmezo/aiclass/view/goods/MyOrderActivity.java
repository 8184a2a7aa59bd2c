/*
 * Shows the logged-in user's orders in the base list screen. init builds the adapter over a list
 * it keeps, then requests the orders with the login token. onChanged refills that same list from
 * the reply and picks the empty or loaded state, and pull-to-refresh sends the same request again.
 */
package com.dalmezo.aiclass.view.goods;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.OrderEntity;
import com.dalmezo.aiclass.view.simple.SimpleListActivity;
import com.dalmezo.aiclass.viewadapter.MyOrderAdapter;
import com.dalmezo.aiclass.viewmodel.OrderViewModel;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends SimpleListActivity {

    private OrderViewModel mViewModel;
    /**
     * Backing list shared with the adapter; it is refilled in place and never replaced, so the
     * adapter keeps seeing the current orders.
     */
    private List<OrderEntity> mOrderEntityList;
    private MyOrderAdapter mMyOrderAdapter;

    @Override
    public void init() {
        mViewModel = initViewModel(OrderViewModel.class);

        // Orders arrive from a single request with no page argument, so load-more is turned off
        // before the first request is sent.
        mListCanLoadMore = false;

        mOrderEntityList = new ArrayList<>();
        mMyOrderAdapter = new MyOrderAdapter(this, R.layout.item_my_order, mOrderEntityList);

        showLoading();
        mViewModel.httpGetOrderList(AppConfig.getLoginUserToken());
    }

    @Override
    public RecyclerView.Adapter getSimpleAdapter() {
        return mMyOrderAdapter;
    }

    @Override
    public void onChanged(@Nullable BaseLiveData baseLiveData) {
        if (baseLiveData.getBuz() == OrderViewModel.BUZ_GET_ORDER_LIST) {
            ApiResponse apiResponse = baseLiveData.getAPiResponse();
            if (apiResponse.isResponseOK()) {
                List<OrderEntity> tOrderEntityList = apiResponse.getDataTEntityList("data",OrderEntity.class);
                // The list is cleared only on a successful reply, so a failed reply leaves the
                // previous orders on screen; a null list in a successful reply leaves it empty.
                mOrderEntityList.clear();
                if (tOrderEntityList != null) {
                    mOrderEntityList.addAll(tOrderEntityList);
                }
                mMyOrderAdapter.notifyDataSetChanged();
            }

            finishRefresh();

            // This check runs after failed replies too, so a first load that fails ends in the
            // empty state.
            if (mOrderEntityList.size() == 0) {
                showLoadEmpty();
            } else {
                hideLoading();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        mViewModel.httpGetOrderList(AppConfig.getLoginUserToken());
    }

    @Override
    public String getTitleText() {
        return "我的订单";
    }
}
