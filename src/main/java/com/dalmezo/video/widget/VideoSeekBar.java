/*
 * A video control bar that inflates a layout holding a play/pause button, current and total time
 * labels and a TickSeekBar, and reports user actions through OnVideoActionChangeListener. The
 * player pushes the duration and playback position in through setTotalPosition and
 * setCurrentPosition, and the bar mirrors them except while the user is dragging. When a seek
 * limit is enabled, drags past mMaxSeekPosition snap back to it, and that limit is shown as the
 * single tick on the seek bar; setCurrentPosition raises the limit whenever playback passes it.
 * Tapping the view toggles the controls, which hide after five seconds through a CountDownTimer
 * restarted on show, play/pause taps and drag release. A toast shown after an over-limit drag is
 * hidden three seconds after release.
 */
package com.dalmezo.video.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalmezo.video.R;

/**
 * <pre>
 *     desc   : 视频播放控件自定义
 * </pre>
 */
public class VideoSeekBar extends ConstraintLayout {
    // 控件
    private View mVsblVBg;
    private TextView mVsblTvToast;
    private ImageView mVsblIvVideoPlayAction;
    private TextView mVsblTvVideoPlayCurrent;
    /**
     * Its max is the total duration and its progress the current position, in the unit that
     * getTime formats as seconds.
     */
    private TickSeekBar mVsblIvVideoPlaySeek;
    private TextView mVsblIvVideoPlayTotal;

    // 数值
    private int mTotalPosition;             // 视频总时长
    private int mCurrentPosition;           // 视频当前进度
    /**
     * Furthest point a user drag may reach when mMaxSeekEnable is true; a value of 0 or less turns
     * the clamp off even while it is enabled.
     */
    private int mMaxSeekPosition;           // 视频最大可进度
    private boolean mMaxSeekEnable;         // 是否设置视频最大可进度
    private boolean mMaxSeekFull;           // 最大可进度是否全部
    private boolean mVideoIsPlaying;        // 视频播放和暂停
    /**
     * True between start and stop of a touch drag; while it is true, setCurrentPosition leaves the
     * label and the bar alone so the thumb is not pulled away from the finger.
     */
    private boolean mCurrentIsSeeking;      // 是否正在拖动SeekBar

    private LinearLayout mVsblLlActionLayout;

    // 回调接口
    private OnVideoActionChangeListener mOnVideoActionChangeListener;

    // 定时器
    private CountDownTimer mAutoHideTimer;
    private CountDownTimer mAutoToastTimer;

    public VideoSeekBar(Context context) {
        super(context);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children become children of this layout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_seek_bar, this, true);

        mVsblVBg = findViewById(R.id.vsbl_v_bg);
        mVsblTvToast = findViewById(R.id.vsbl_tv_toast);
        mVsblLlActionLayout = findViewById(R.id.vsbl_ll_action_layout);
        mVsblIvVideoPlayAction = findViewById(R.id.vsbl_iv_video_play_action);
        mVsblTvVideoPlayCurrent = findViewById(R.id.vsbl_tv_video_play_current);
        mVsblIvVideoPlaySeek = findViewById(R.id.vsbl_iv_video_play_seek);
        mVsblIvVideoPlayTotal = findViewById(R.id.vsbl_iv_video_play_total);

        mVsblTvToast.setText("亲，接下来需要耐心学习哦！");
        mVsblTvToast.setVisibility(GONE);
        // 初始化隐藏布局
        hide();

        // Starts in the playing state, so the first tap on the action button switches to paused
        // and calls onVideoActionPause.
        mVideoIsPlaying = true;
        mMaxSeekEnable = false;
        mMaxSeekFull = false;
        mCurrentIsSeeking = false;

        // A tap on the whole view toggles the controls, using the background view's visibility as
        // the shown/hidden state.
        setOnClickListener(view -> {
            if (mVsblVBg.getVisibility() == GONE) {
                show();
            } else {
                hide();
            }
        });

        mVsblIvVideoPlayAction.setOnClickListener(view -> {
            mVideoIsPlaying = !mVideoIsPlaying;
            mVsblIvVideoPlayAction.setImageResource(mVideoIsPlaying ? R.mipmap.ic_video_player_pause : R.mipmap.ic_video_player_play);
            // Restarts the five-second countdown so the controls stay up after a tap.
            stopAutoHide();
            startAutoHide();
            if (mOnVideoActionChangeListener != null) {
                if (mVideoIsPlaying) {
                    mOnVideoActionChangeListener.onVideoActionPlay();
                } else {
                    mOnVideoActionChangeListener.onVideoActionPause();
                }
            }
        });
        mVsblIvVideoPlaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mMaxSeekEnable && mMaxSeekPosition > 0) {
                        if (progress > mMaxSeekPosition) {
                            // The toast appears only for an overshoot of more than 5: with a limit
                            // of 100, a drag to 104 snaps back silently and a drag to 106 snaps
                            // back and shows the toast.
                            if (progress > mMaxSeekPosition + 5) {
                                mVsblTvToast.setVisibility(VISIBLE);
                            }
                            seekBar.setProgress(mMaxSeekPosition);
                            seekPosition(mMaxSeekPosition);
                        } else {
                            seekPosition(progress);
                        }
                    } else {
                        seekPosition(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mCurrentIsSeeking = true;
                // Keeps the controls from hiding in the middle of a drag.
                stopAutoHide();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentIsSeeking = false;
                startAutoHide();
                // Only does anything if the over-limit toast was made visible during this drag.
                startAutoToast();
                if (mOnVideoActionChangeListener != null) {
                    // The player is told about a seek only on release, not during the drag, and a
                    // progress of 0 is reported as 1.
                    mOnVideoActionChangeListener.onVideoActionSeekTo(Math.max(seekBar.getProgress(), 1));
                }
            }
        });
        // 初始化自动隐藏控件
        startAutoHide();
    }

    /**
     * 获取视频总时长
     */
    public int getTotalPosition() {
        return mTotalPosition;
    }

    /**
     * 获取视频当前进度
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 获取视频最大进度
     */
    public int getMaxSeekPosition() {
        return mMaxSeekPosition;
    }

    /**
     * 是否开启视频最大进度限制
     */
    public boolean isMaxSeekEnable() {
        return mMaxSeekEnable;
    }

    /**
     * 视频是否全部可进度
     */
    public boolean isMaxSeekFull() {
        return mMaxSeekFull;
    }

    /**
     * 视频是否正在播放
     */
    public boolean isVideoIsPlaying() {
        return mVideoIsPlaying;
    }

    /**
     * 播放位置更新
     *
     * @param currentPosition 当前播放进度
     */
    public void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
        // Raises the limit as playback advances past it: with a limit of 30, a position of 31
        // makes the limit 31 and moves the tick there when a duration is known.
        if (mCurrentPosition > mMaxSeekPosition) {
            setMaxSeekPosition(mCurrentPosition);
        }
        if (!mCurrentIsSeeking) {
            mVsblTvVideoPlayCurrent.setText(getTime(currentPosition));
            // The bar's progress is only set once a duration has been supplied.
            if (mTotalPosition > 0) {
                mVsblIvVideoPlaySeek.setProgress(currentPosition);
            }
        }
    }

    /**
     * 播放数据更新
     *
     * @param position 指定视频位置
     */
    private void seekPosition(int position) {
        // Updates only the label and the bar; the listener hears about the final position in
        // onStopTrackingTouch.
        mVsblTvVideoPlayCurrent.setText(getTime(position));
        mVsblIvVideoPlaySeek.setProgress(position);
    }

    /**
     * 设置视频总时长
     *
     * @param totalPosition 视频总时长
     */
    public void setTotalPosition(int totalPosition) {
        mTotalPosition = totalPosition;
        mVsblIvVideoPlayTotal.setText(getTime(totalPosition));
        mVsblIvVideoPlaySeek.setMax(totalPosition);
    }


    /**
     * 设置视频总时长
     *
     * @param totalPosition  视频总时长
     * @param isCallBackSeek 是否同时更新最大可进度
     */
    public void setTotalPosition(int totalPosition, boolean isCallBackSeek) {
        mTotalPosition = totalPosition;
        mVsblIvVideoPlayTotal.setText(getTime(totalPosition));
        mVsblIvVideoPlaySeek.setMax(totalPosition);
        // With a limit enabled, the tick is placed again at the stored limit, since
        // setMaxSeekPosition draws it only once the total is above 0; otherwise the whole range
        // becomes seekable and the ticks are cleared.
        if (isCallBackSeek) {
            if (isMaxSeekEnable()) {
                setMaxSeekPosition(mMaxSeekPosition);
            } else {
                setMaxSeekPositionFull();
            }
        }
    }

    /**
     * * 设置视频最大可进度
     *
     * @param maxSeekPosition 视频最大可进度
     */
    public void setMaxSeekPosition(int maxSeekPosition) {
        mMaxSeekPosition = maxSeekPosition;
        if (mTotalPosition > 0) {
            // addOnlyTick replaces any earlier tick, so the bar shows one marker at the current
            // limit.
            mVsblIvVideoPlaySeek.addOnlyTick(maxSeekPosition);
        }
    }

    /**
     * 设置视频最大可进度为总进度
     */
    public void setMaxSeekPositionFull() {
        mMaxSeekFull = true;
        // The limit equals the duration, so the clamp in onProgressChanged never triggers.
        mMaxSeekPosition = mTotalPosition;
        mVsblIvVideoPlaySeek.removeAllTicks();
    }

    /**
     * 设置是否开启视频最大可进度
     */
    public void setMaxSeekEnable(boolean maxSeekEnable) {
        // Only sets the flag; the tick is not redrawn until setMaxSeekPosition or
        // setTotalPosition(total, true) runs.
        mMaxSeekEnable = maxSeekEnable;
    }

    /**
     * 设置视频播放和暂停状态
     */
    public void setVideoIsPlaying(boolean videoIsPlaying) {
        mVideoIsPlaying = videoIsPlaying;
        // Changes the state and the icon without calling the listener, unlike a tap on the button.
        mVsblIvVideoPlayAction.setImageResource(mVideoIsPlaying ? R.mipmap.ic_video_player_pause : R.mipmap.ic_video_player_play);
    }

    /**
     * 设置播放控件回调接口
     *
     * @param onVideoActionChangeListener 回调接口
     */
    public void setOnVideoActionChangeListener(OnVideoActionChangeListener onVideoActionChangeListener) {
        mOnVideoActionChangeListener = onVideoActionChangeListener;
    }

    /**
     * 显示控制器
     */
    public void show() {
        mVsblVBg.setVisibility(VISIBLE);
        mVsblLlActionLayout.setVisibility(VISIBLE);
        startAutoHide();
    }

    /**
     * 隐藏控制器
     */
    public void hide() {
        mVsblVBg.setVisibility(GONE);
        mVsblLlActionLayout.setVisibility(GONE);
        // Cancels the countdown so a hidden bar has no timer pending; the toast's visibility is
        // not changed.
        stopAutoHide();
    }

    private String getTime(int currentPosition) {
        // Treats the value as whole seconds: 75 gives "01:15", 3725 gives "62:05" because minutes
        // are not split into hours, and 0 or a negative value gives "00:00".
        if (currentPosition > 0) {
            int m = currentPosition / 60;
            int s = currentPosition % 60;
            return (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
        } else {
            return "00:00";
        }
    }

    private void startAutoHide() {
        // Cancelling first keeps at most one countdown alive, so the five seconds always count
        // from the latest call.
        stopAutoHide();
        // Five seconds in total; the one-second onTick is empty and only onFinish matters.
        mAutoHideTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                hide();
            }
        }.start();
    }

    private void stopAutoHide() {
        if (mAutoHideTimer != null) {
            mAutoHideTimer.cancel();
            mAutoHideTimer = null;
        }
    }

    private void startAutoToast() {
        if (mVsblTvToast.getVisibility() == VISIBLE) {
            // Cancels an earlier countdown so it cannot hide the toast less than three seconds
            // after this release.
            if (mAutoToastTimer != null) {
                mAutoToastTimer.cancel();
                mAutoToastTimer = null;
            }
            mAutoToastTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    mVsblTvToast.setVisibility(GONE);
                }
            }.start();
        }
    }

    /**
     * Play and pause come only from taps on the action button, and seek only from the release of a
     * drag, with a value of at least 1.
     */
    public interface OnVideoActionChangeListener {

        void onVideoActionPlay();

        void onVideoActionPause();

        void onVideoActionSeekTo(int seekProgress);

    }

}
