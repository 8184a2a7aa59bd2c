package com.dalmezo.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * A dialog at the bottom of the screen whose content is the layout getDialogRes names; the views
 * are bound in initView before the constructor returns.
 */
public abstract class BaseBottomDialog {

    protected DialogPlus mDialogProxy;

    public BaseBottomDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(getDialogRes(), null);
        mDialogProxy = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(contentView))
                .setContentBackgroundResource(android.R.color.transparent)
                .create();
        initView(contentView);
    }

    protected abstract int getDialogRes();

    protected abstract void initView(View contentView);

    public void show() {
        mDialogProxy.show();
    }

    public void hide() {
        mDialogProxy.dismiss();
    }
}
