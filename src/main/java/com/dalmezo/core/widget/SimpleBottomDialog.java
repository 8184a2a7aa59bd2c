/*
 * Builds a three-row bottom confirm dialog from text set through chainable setters. The DialogPlus
 * is created on the first show and reused after that. Title and button texts are copied into views
 * at that point, so text changes after the first show are not seen. The dismiss flag and the
 * listener are read at each click, so those can still change.
 */
package com.dalmezo.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.core.util.CommUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * A bottom confirm dialog: a title, a positive and a negative button. The negative button only
 * closes it; the positive one runs the listener and, when set, closes it too.
 */
public class SimpleBottomDialog {

    private final Context mContext;
    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * False by default, so a positive tap leaves the dialog open unless
     * setPositiveClickedAotuDismiss(true) was called.
     */
    private boolean mPositiveClickedAotuDismiss;
    private PositiveClickListener mPositiveClickListener;
    private DialogPlus mDialogProxy;

    public SimpleBottomDialog(Context context) {
        this.mContext = context;
    }

    public SimpleBottomDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public SimpleBottomDialog setPositiveClickedAotuDismiss(boolean autoDismiss) {
        this.mPositiveClickedAotuDismiss = autoDismiss;
        return this;
    }

    public SimpleBottomDialog setPositiveText(String text) {
        this.mPositiveText = text;
        return this;
    }

    public SimpleBottomDialog setNegativeText(String text) {
        this.mNegativeText = text;
        return this;
    }

    public SimpleBottomDialog setPositiveClickListener(PositiveClickListener listener) {
        this.mPositiveClickListener = listener;
        return this;
    }

    public void show() {
        if (mDialogProxy == null) {
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            content.addView(newText(mTitle, Color.parseColor("#9F9F9F")));
            TextView positive = newText(mPositiveText, Color.parseColor("#FF4B4B"));
            positive.setOnClickListener(v -> {
                // Dismisses before calling the listener, so the listener runs with the dialog
                // already closing; with the flag false the dialog stays up.
                if (mPositiveClickedAotuDismiss) {
                    mDialogProxy.dismiss();
                }
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick();
                }
            });
            content.addView(positive);
            TextView negative = newText(mNegativeText, Color.parseColor("#303030"));
            negative.setOnClickListener(v -> mDialogProxy.dismiss());
            content.addView(negative);
            mDialogProxy = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(content))
                    .create();
        }
        mDialogProxy.show();
    }

    private TextView newText(String text, int color) {
        TextView textView = new TextView(mContext);
        // Each row gets the same padding on all four sides, 15 converted by CommUtil.dp2Px, plus
        // centred text at 16 sp in the given colour.
        int padding = (int) CommUtil.dp2Px(mContext, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    public interface PositiveClickListener {
        void onPositiveClick();
    }
}
