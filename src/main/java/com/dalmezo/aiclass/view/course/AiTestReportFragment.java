/*
 * Shows an AI test report: a ranking sentence, a label, a radar chart and a ViewPager2 of question
 * pages, whose items can play voice audio. onCreateView binds the views and creates a single
 * MediaPlayer, so setReportData must be called after it. The adapter reports play and stop
 * requests through onTestVoicePlay, and every question shares that one player, so starting one
 * clip stops the previous one. When a clip finishes or playback fails, the whole adapter is
 * refreshed so the items redraw their play state. The player is released in onDestroyView.
 */
package com.dalmezo.aiclass.view.course;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.listener.OnAiTestVoicePlayListener;
import com.dalmezo.aiclass.model.AiTestQuestionEntity;
import com.dalmezo.aiclass.viewadapter.TestReportAdapter;
import com.dalmezo.aiclass.widget.radarview.RadarChartView;
import com.dalmezo.core.util.DisplayUtil;

import java.util.List;

/**
 * Acts as both the adapter's voice listener and the player's completion listener, which ties the
 * item play state to the one shared player.
 */
public class AiTestReportFragment extends Fragment implements OnAiTestVoicePlayListener, MediaPlayer.OnCompletionListener {

    private TextView mAtrfTvLbTxt;
    private TextView mAtrfTvRank;
    private RadarChartView mAtrfRcvRadar;
    private ViewPager2 mAtrfVpPager;
    private ImageView mAtrfIvArrowUp;
    private ImageView mAtrfIvArrowDown;
    private TextView mRadarFy, mRadarTl, mRadarCh, mRadarLld;
    private MediaPlayer mMediaPlayer;
    private TestReportAdapter mTestReportAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad and phone layouts are used through the same view ids, so the binding code below
        // works for either one.
        int layoutId = AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ?
                R.layout.fragment_ai_test_report_pad : R.layout.fragment_ai_test_report;
        View root = inflater.inflate(layoutId, container, false);

        if (!DisplayUtil.showNotchMargin(getContext())) {
            root.findViewById(R.id.atrf_v_cl_margin).setVisibility(View.GONE);
            root.findViewById(R.id.atrf_v_cr_margin).setVisibility(View.GONE);
        }

        mAtrfTvRank = root.findViewById(R.id.atrf_tv_rank);
        mAtrfTvLbTxt = root.findViewById(R.id.atrf_tv_lb_txt);
        mAtrfRcvRadar = root.findViewById(R.id.atrf_rcv_radar);
        mAtrfVpPager = root.findViewById(R.id.atrf_vp_pager);
        mAtrfIvArrowUp = root.findViewById(R.id.atrf_iv_arrow_up);
        mAtrfIvArrowDown = root.findViewById(R.id.atrf_iv_arrow_down);
        mRadarFy = root.findViewById(R.id.atrf_tv_radar_fy);
        mRadarTl = root.findViewById(R.id.atrf_tv_radar_tl);
        mRadarCh = root.findViewById(R.id.atrf_tv_radar_ch);
        mRadarLld = root.findViewById(R.id.atrf_tv_radar_lld);
        // One player is created for each view and uses the music stream. onDestroyView releases
        // it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the player frees its native resources, and clearing the field avoids releasing
        // it twice.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Writes directly to the views, so it must run after onCreateView. For example, a
     * rankingProportion of 75 shows the fixed ranking text around "75%". The four radar axis
     * labels become visible only here.
     */
    public void setReportData(int rankingProportion,
                              String label, List<RadarChartView.TypeData> radarData,
                              List<AiTestQuestionEntity> testList) {
        mAtrfTvRank.setText("超过" + rankingProportion + "%的小朋友");
        mAtrfTvLbTxt.setText(label);
        mRadarFy.setVisibility(View.VISIBLE);
        mRadarTl.setVisibility(View.VISIBLE);
        mRadarCh.setVisibility(View.VISIBLE);
        mRadarLld.setVisibility(View.VISIBLE);
        mAtrfRcvRadar.addData(radarData);
        RadarChartView.Config config = new RadarChartView.Config();
        mAtrfRcvRadar.setConfig(config);

        // With a null or empty list, the rank, label and radar are still filled, but no adapter or
        // page callback is set and the pager stays empty.
        if (testList == null || testList.size() == 0) {
            return;
        }

        mTestReportAdapter = new TestReportAdapter(testList, this);
        mAtrfVpPager.setAdapter(mTestReportAdapter);
        mAtrfVpPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stop any playing voice when switching questions
                onTestVoicePlay(false, null);
                // Picks the arrow icons from the position. With 3 questions, position 0 gets up
                // "enable" and down "able", position 2 gets up "able" and down "enable", and
                // position 1 gets "able" for both. A single question counts as position 0.
                if (position == 0) {
                    mAtrfIvArrowUp.setImageResource(R.mipmap.ic_arrow_up_enable);
                    mAtrfIvArrowDown.setImageResource(R.mipmap.ic_arrow_down_able);
                } else if (position == testList.size() - 1) {
                    mAtrfIvArrowUp.setImageResource(R.mipmap.ic_arrow_up_able);
                    mAtrfIvArrowDown.setImageResource(R.mipmap.ic_arrow_down_enable);
                } else {
                    mAtrfIvArrowUp.setImageResource(R.mipmap.ic_arrow_up_able);
                    mAtrfIvArrowDown.setImageResource(R.mipmap.ic_arrow_down_able);
                }
            }
        });
    }

    @Override
    public void onTestVoicePlay(boolean isPlay, String audioPath) {
        try {
            if (isPlay) {
                // A clip that is still playing is stopped first, and reset returns the player to
                // its idle state. setDataSource is only accepted in that state.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(audioPath);
                // Preparation runs in the background, and playback begins in the prepared callback
                // rather than right here.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
            } else {
                // The player is reset even when it is not playing, so a pending preparation never starts.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
            }
        } catch (Exception ignored) {
            // Let the items redraw their play state, as after the audio ends.
            mTestReportAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Refreshes every item so that the one that was playing shows as stopped.
        mTestReportAdapter.notifyDataSetChanged();
    }
}
