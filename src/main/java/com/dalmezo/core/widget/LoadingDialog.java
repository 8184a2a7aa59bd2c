/*
 * Shows a modal "processing" dialog built on an AlertDialog with an inflated loading layout whose
 * text starts as a default processing message. Callers can change the text and cancel behaviour,
 * then call show, hide or dismiss.
 */
package com.dalmezo.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalmezo.core.R;

/**
 * 加载中dialog
 */
public class LoadingDialog {
    private TextView tvLoading;

    protected AlertDialog alertDialog;

    public LoadingDialog(Context context) {
        // The style is passed straight to the builder, so the dialog's window look comes from that
        // theme rather than the default alert frame.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogBgNull);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tvLoading = view.findViewById(R.id.tv_load_dialog);
        tvLoading.setText("处理中...");

        builder.setView(view);
        alertDialog = builder.create();
    }

    /**
     * 设置取消时是否可点击空白区域消失 ,默认为true
     */
    public void setCancelable(boolean flag) {
        // Any exception from the dialog is swallowed, so a failed change leaves the previous
        // cancel setting with no error to the caller.
        try {
            if (alertDialog != null) {
                alertDialog.setCancelable(flag);
            }
        } catch (Exception e) {
        }
    }

    public void setMessage(String msg) {
        try {
            if (tvLoading != null) {
                tvLoading.setText(msg);
            }
        } catch (Exception e) {
        }
    }

    public void show() {
        alertDialog.show();
    }

    /**
     * hide keeps the dialog so a later show can reuse it; dismiss removes its window.
     */
    public void hide(){
        alertDialog.hide();
    }

    public void dismiss(){
        alertDialog.dismiss();
    }
}
