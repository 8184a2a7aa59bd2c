/*
 * A bottom dialog built on BaseBottomDialog that shows a payment name and two money amounts and
 * reports taps on the pay area to an optional listener. getDialogRes names the layout, and
 * initView binds its text views. setPayInfo writes into those bound views, so initView must have
 * run before it.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.widget.BaseBottomDialog;

/**
 * Des：跳转微信支付弹窗
 * -----------------------------------------------------------------
 */
public class WXPayDialog extends BaseBottomDialog {

    private TextView mPayName;
    private TextView mPayMoneySmall;
    private TextView mPayMoneyBig;
    private OnWXPayClickListener mOnWXPayClickListener;

    public WXPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        mPayName = view.findViewById(R.id.wxpd_tv_pay_name);
        mPayMoneySmall = view.findViewById(R.id.wxpd_tv_money_small);
        mPayMoneyBig = view.findViewById(R.id.wxpd_tv_money_big);
        view.findViewById(R.id.wxpd_v_pay).setOnClickListener(v -> {
            if (mOnWXPayClickListener != null) {
                mOnWXPayClickListener.onWXPayClick();
            }
        });
    }

    /**
     * Each amount is prefixed with a yuan sign and not otherwise formatted; for example, "9.9"
     * displays as "￥9.9".
     */
    public WXPayDialog setPayInfo(String payName, String moneySmall, String moneyBig) {
        mPayName.setText(payName);
        mPayMoneySmall.setText("￥" + moneySmall);
        mPayMoneyBig.setText("￥" + moneyBig);
        return this;
    }

    public boolean isShowing() {
        // mDialogProxy comes from BaseBottomDialog; this reports the underlying dialog's own
        // showing state.
        return mDialogProxy.isShowing();
    }

    public WXPayDialog setOnWXPayClickListener(OnWXPayClickListener listener) {
        this.mOnWXPayClickListener = listener;
        return this;
    }

    @Override
    protected int getDialogRes() {
        return R.layout.dialog_wx_pay;
    }

    public interface OnWXPayClickListener {
        void onWXPayClick();
    }
}
