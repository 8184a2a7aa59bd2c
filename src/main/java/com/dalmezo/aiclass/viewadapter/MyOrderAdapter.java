/*
 * Fills one order-history row from an OrderEntity: product name, paid amount, opening time, expiry
 * time and trade number, each after a fixed Chinese label prefix.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.OrderEntity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MyOrderAdapter extends CommonAdapter<OrderEntity> {

    public MyOrderAdapter(Context context, int layoutId, List<OrderEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, OrderEntity orderEntity, int position) {
        // Values are joined to their prefixes as they are, so a pay amount of 9.9 shows as ￥9.9.
        // The repay action view is hidden on every row.
        holder.setText(R.id.moi_tv_name, orderEntity.getProductName())
                .setText(R.id.moi_tv_money, "￥" +orderEntity.getPayAmount())
                .setText(R.id.moi_tv_start_time, "开通时间："+orderEntity.getOpenTime())
                .setText(R.id.moi_tv_end_time, "有效期至："+orderEntity.getExpiredTime())
                .setText(R.id.moi_tv_order_id, "订单号："+orderEntity.getOutTradeNo())
                .setVisible(R.id.moi_tv_repay_action,false);
    }
}
