/*
 * Shows the test report: it reads the percent, comment, four radar scores and question list from
 * the intent and hands them to the AiTestReportFragment declared in the layout. The share button
 * opens an in-layout ShareUrlDialog, or shows a short message when no share data came with the
 * intent.
 */
package com.dalmezo.aiclass.view.course;

import android.os.Bundle;
import android.view.View;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.aiclass.widget.radarview.RadarChartView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AiTestReport2Activity extends BaseFullActivity implements OnShareResultListener {

    private AiTestReportFragment mAiTestReportFragment;
    private ShareUrlDialog mShareUrlDialog;
    private ShareDataEntity mShareDataEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_test_report2);
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.atra_v_left_margin).setVisibility(View.GONE);
            findViewById(R.id.atra_v_right_margin).setVisibility(View.GONE);
        }
        findViewById(R.id.atra_iv_finish).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.atra_iv_share).setOnClickListener(v -> {
            shareUrl();
        });
        mAiTestReportFragment = (AiTestReportFragment) getSupportFragmentManager().findFragmentById(R.id.atra_f_report);
        mShareUrlDialog = findViewById(R.id.atra_sud_share_dialog);
        mShareUrlDialog.setOnShareResultListener(this);
        // This stays null when the sender had no recommendation or no share info.
        mShareDataEntity = getIntent().hasExtra("share") ? getIntent().getParcelableExtra("share") : null;
        setupReport();
    }


    private void setupReport() {
        // The percent defaults to 99 and the comment to an empty string when the sender left them
        // out.
        int percent = getIntent().getIntExtra("percent", 99);
        String comment = getIntent().hasExtra("comment") ? getIntent().getStringExtra("comment") : "";

        // The radar axes are ordered pronunciation, fluency, hearing, vocabulary, each out of 100
        // with a blank label. Missing scores default to 0.
        List<RadarChartView.TypeData> dataList = new ArrayList<>();
        dataList.add(new RadarChartView.TypeData(" ", getIntent().getIntExtra("pronunciation", 0), 100));
        dataList.add(new RadarChartView.TypeData(" ", getIntent().getIntExtra("fluency", 0), 100));
        dataList.add(new RadarChartView.TypeData(" ", getIntent().getIntExtra("hearing", 0), 100));
        dataList.add(new RadarChartView.TypeData(" ", getIntent().getIntExtra("vocabulary", 0), 100));
        ArrayList<AiTestQuestionEntity> aiTestQuestionEntityList = getIntent().getParcelableArrayListExtra("report");
        mAiTestReportFragment.setReportData(percent, comment, dataList, aiTestQuestionEntityList);
    }

    private void shareUrl() {
        if (mShareDataEntity != null) {
            mShareUrlDialog.setShareData(mShareDataEntity).show();
        } else {
            Toastt.tShort(this, "获取分享信息失败");
        }
    }


    @Override
    public void onShareResult(String... result) {
        // Expects at least one result string and shows only the first.
        Toastt.tShort(this, result[0]);
    }

    @Override
    public void onShareLoading(boolean isLoading) {

    }
}
