package com.dalmezo.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.core.R;

/**
 * <p>自定义Toast，用于一般提示
 */
public class ToastDialog {
    private ImageView ivToastImg;
    private TextView tvToastTxt;
    protected AlertDialog alertDialog;
    private final Runnable hideRunnable = this::hide;

    /**
     * The dialog is created once and can be tapped away, since cancelable is set to true.
     */
    public ToastDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogBgNull);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);

        ivToastImg = view.findViewById(R.id.iv_toast_img);
        tvToastTxt = view.findViewById(R.id.tv_toast_txt);

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
    }

    /**
     * <p>成功提示
     */
    public void showSuccess(String tip) {
        ivToastImg.setImageResource(R.mipmap.ic_toast_success);
        tvToastTxt.setText(tip);

        alertDialog.show();

        // Posting on the image view hides the dialog after 1500 ms on the UI thread; a second call
        // within that time removes the earlier pending hide first.
        ivToastImg.removeCallbacks(hideRunnable);
        ivToastImg.postDelayed(hideRunnable, 1500);
    }

    public void hide() {
        alertDialog.hide();
    }
}
