/*
 * Shows a TickSeekBar with one tick built from the value 45, and mirrors the bar's progress in a
 * text view. Tapping the text view replaces the ticks with a single tick at a random value. The
 * activity is its own seek-bar listener.
 */
package com.dalmezo.aiclass.view;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.video.widget.TickSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    TextView textView;
    TickSeekBar seekbar;

    @Override
    public BaseConfig getActivityBaseConfig() {
        // Supplies the layout to the base activity's configuration.
        return new BaseConfig(R.layout.activity_test);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        textView=findViewById(R.id.tv_info);
        seekbar=findViewById(R.id.seek_bar);
        CommUtil.getWindowPixel(this);

        List<TickSeekBar.TickData> tickDataList =new ArrayList<>();
        tickDataList.add(new TickSeekBar.TickData(45,0xFFFF8800));
        seekbar.setTicks(tickDataList);

        textView.setOnClickListener(v -> {
            List<TickSeekBar.TickData> tickDataList1 =new ArrayList<>();
            // nextInt(100) yields 0 to 99 inclusive, so each tap places the tick somewhere in that
            // range.
            tickDataList1.add(new TickSeekBar.TickData(new Random().nextInt(100),getResources().getColor(android.R.color.holo_orange_dark)));
            // The old ticks are removed before the new list is set, so one tap does not add to the
            // earlier ticks.
            seekbar.removeAllTicks();
            seekbar.setTicks(tickDataList1);
        });

        seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Runs for user drags and for programmatic changes alike, because fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        textView.setText("progress : "+progress);
    }

    /**
     * Left empty; the listener interface requires this method.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Left empty; the listener interface requires this method.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
