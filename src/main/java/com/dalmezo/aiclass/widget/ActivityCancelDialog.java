/*
 * An overlay that asks whether to leave an activity. The go-on image and a tap on the background
 * only hide it. The cancel image only notifies the listener and leaves the overlay shown. Title,
 * description and both button images can be changed through chained setters before show is called.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

public class ActivityCancelDialog extends FrameLayout {

    /**
     * Null until set; with no listener the cancel image does nothing.
     */
    private OnActivityCancelListener mOnActivityCancelListener;
    private TextView mDialogTitle;
    private TextView mDialogDescription;
    private ImageView mDialogGoOnBtn;
    private ImageView mDialogCancelBtn;

    public interface OnActivityCancelListener {
        void onActivityCancel();
    }

    public ActivityCancelDialog(Context context) {
        super(context);
        initView(context);
    }

    public ActivityCancelDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActivityCancelDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ActivityCancelDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_ai_test_cancel, this, true);
        mDialogTitle = findViewById(R.id.atcd_tv_title);
        mDialogDescription = findViewById(R.id.atcd_tv_description);
        mDialogGoOnBtn = findViewById(R.id.atcd_tv_go);
        mDialogCancelBtn = findViewById(R.id.atcd_tv_out);

        // Closes without telling the listener, so callers learn nothing when the user chooses to
        // go on.
        this.mDialogGoOnBtn.setOnClickListener(view1 -> {
            hide();
        });

        // A tap on the backdrop behaves exactly like go-on.
        findViewById(R.id.atcd_v_bg).setOnClickListener(view1 -> {
            hide();
        });

        // The overlay stays visible here; the listener must hide it or leave the screen itself.
        this.mDialogCancelBtn.setOnClickListener(view1 -> {
            if(mOnActivityCancelListener != null){
                mOnActivityCancelListener.onActivityCancel();
            }
        });
    }

    public ActivityCancelDialog setTitle(String title){
        this.mDialogTitle.setText(title);
        return this;
    }

    public ActivityCancelDialog setDescription(String description){
        this.mDialogDescription.setText(description);
        return this;
    }

    /**
     * res is a drawable resource id and replaces the image the layout set for this button.
     */
    public ActivityCancelDialog setGoOnButtonRes(int res){
        this.mDialogGoOnBtn.setImageResource(res);
        return this;
    }

    public ActivityCancelDialog setCancelButtonRes(int res){
        this.mDialogCancelBtn.setImageResource(res);
        return this;
    }

    public ActivityCancelDialog show(){
        setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Returns this like the setters, so hide can sit inside a chain.
     */
    public ActivityCancelDialog hide(){
        setVisibility(View.GONE);
        return this;
    }

    public ActivityCancelDialog setOnActivityCancelListener(OnActivityCancelListener onActivityCancelListener) {
        mOnActivityCancelListener = onActivityCancelListener;
        return this;
    }
}
