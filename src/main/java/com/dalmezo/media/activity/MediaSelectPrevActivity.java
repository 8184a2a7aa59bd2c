/*
 * Lets the user review picked images and videos in a swipeable pager, change which ones are
 * selected, toggle the original-image flag, and return the result to the caller. The list arrives
 * in the "media" extra and is shared by the pager adapter, the click handler and the compression
 * chain, which all change its selected flags or paths in place. UI changes go through mHandler
 * messages, so page changes and taps update the bars in order on the main thread. Confirming
 * either returns at once or first compresses large selected videos one after another, then calls
 * finish with RESULT_OK.
 */
package com.dalmezo.media.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.widget.LoadingDialog;
import com.dalmezo.media.R;
import com.dalmezo.media.app.MediaConfig;
import com.dalmezo.media.fragment.ImagePrevFragment;
import com.dalmezo.media.fragment.VideoPlayerFragment;
import com.dalmezo.media.model.MediaEntity;
import com.dalmezo.media.util.FileUtil;
import com.dalmezo.media.util.MediaDataRefreshUtil;
import com.dalmezo.media.util.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体选择成功后预览并编辑界面。
 *
 */
public class MediaSelectPrevActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four "what" codes handled by mHandler; STATE_OF_FINISH_ACT is handled but is not sent
     * anywhere in this class.
     */
    private final static int STATE_OF_UPDATE_VIEW = 0;   // 底部面板更新状态
    private final static int STATE_OF_FINISH_ACT = 1;   // 关闭界面状态
    private final static int STATE_OF_SHOW_TOP_BAR = 2;   // 重新显示面板状态
    private final static int STATE_OF_HIDE_TOP_BAR = 3;   // 隐藏面板状态

    private ArrayList<MediaEntity> mMediaEntityList;
    private MediaAdapter mMediaAdapter;
    private Intent mResultIntent;
    /**
     * Passed back under "orignal" only by the fallback result built in finish; the confirm paths
     * do not include it.
     */
    private boolean mSelectOrignal;     // 是否选择了原图
    /**
     * Set to true in initData and flipped at the start of each bar animation, not at its end, so a
     * tap during an animation queues the opposite animation.
     */
    private boolean mTopBarIsShowState; // 顶部面板显示状态
    /**
     * Overwritten with the top bar's measured height before every show or hide animation; the
     * bottom bar reuses that same distance.
     */
    private int LAYOUT_BAR_HIGHT;
    private boolean mMediaNeedCompress; // 是否需要压缩
    /**
     * Threshold in megabytes, converted with a factor of 1,000,000 in compressVideoAndBack;
     * defaults to 20 when the caller omits "compress_size".
     */
    private int mMediaCompressMinSize;
    /**
     * Shown with progress text while compressing; dismissed in onDestroy, so it is created in
     * initData whether or not the intent carries media.
     */
    private LoadingDialog mUnCancelLoadingDialog;

    private ViewPager mViewPager;
    private LinearLayout mTopBarLayout;
    private FrameLayout mBottomBarLayout;
    private TextView mBtnComfirm;
    private LinearLayout mBottomOrignalLayout;
    private LinearLayout mBottomSelectLayout;
    private ImageView mBottomOrigImage;
    private ImageView mBottomSeleImage;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case below runs on the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case STATE_OF_FINISH_ACT:
                    MediaSelectPrevActivity.this.finish();
                    break;
                case STATE_OF_UPDATE_VIEW:
                    // arg1 is a page position; it is checked against the list size so a stale or
                    // out-of-range position leaves the select icon unchanged.
                    if (mMediaEntityList.size() > msg.arg1) {
                        if (mMediaEntityList.get(msg.arg1).isSelected()) {
                            mBottomSeleImage.setImageResource(R.mipmap.ic_media_selected);
                        } else {
                            mBottomSeleImage.setImageResource(R.mipmap.ic_media_sleect_img_unselected);
                        }
                    }
                    break;
                case STATE_OF_SHOW_TOP_BAR:
                    showTopBarWithAnim();
                    break;
                case STATE_OF_HIDE_TOP_BAR:
                    hideTopBarWithAnim();
                    break;
            }
        }
    };

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_media_select_prev, BaseConfig.StatusBarMode.LIGHT, R.id.mspa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化导航条
        findViewById(R.id.mspa_rl_act_back).setOnClickListener(v -> finish());
        //初始化视图层
        mViewPager = findViewById(R.id.mspa_vp_photo);
        mTopBarLayout = findViewById(R.id.mspa_ll_top_layout);
        mBottomBarLayout = findViewById(R.id.mspa_fl_bottom_layout);
        mBtnComfirm = findViewById(R.id.mspa_tv_send);
        mBottomOrignalLayout = findViewById(R.id.mspa_ll_origanl);
        mBottomSelectLayout = findViewById(R.id.mspa_ll_prv);
        mBottomOrigImage = findViewById(R.id.mspa_iv_origanl_img);
        mBottomSeleImage = findViewById(R.id.mspa_iv_select);
        //初始化监听
        mBottomOrignalLayout.setOnClickListener(this);
        mBottomSelectLayout.setOnClickListener(this);
        mBtnComfirm.setOnClickListener(this);

        //初始化数据
        initData();
    }

    private void initData() {
        mUnCancelLoadingDialog = new LoadingDialog(this);
        // Without a "media" extra nothing else is set up: the pager has no adapter and
        // mMediaEntityList stays null.
        if (getIntent().hasExtra("media")) {
            //大图预览
            mMediaEntityList = getIntent().getParcelableArrayListExtra("media");
            int index = getIntent().getIntExtra("index", 0);
            mSelectOrignal = getIntent().getBooleanExtra("orignal", false);     // 是否选择了原图
            mMediaNeedCompress = getIntent().getBooleanExtra("compress", false);    // 是否需要压缩
            mMediaCompressMinSize = getIntent().getIntExtra("compress_size", 20);    // 压缩的媒体最小大小

            mMediaAdapter = new MediaAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mMediaAdapter);
            mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            // Setting the current item before the listener sees an initial page is not guaranteed
            // to fire onPageSelected, so the message below sets the select icon for the starting
            // page explicitly.
            mViewPager.setCurrentItem(index);
            // Keeps every page alive off screen, so video and image fragments are not rebuilt
            // while swiping; for a single-item list this asks for 0, which ViewPager raises to its
            // minimum of 1.
            mViewPager.setOffscreenPageLimit(mMediaEntityList.size() - 1);

            Message msg = new Message();
            msg.what = STATE_OF_UPDATE_VIEW;
            msg.arg1 = index;
            mHandler.sendMessage(msg);

            // 默认先显示面板
            mTopBarIsShowState = true;

            if (mSelectOrignal) {
                mBottomOrigImage.setImageResource(R.mipmap.ic_media_selected);
            } else {
                mBottomOrigImage.setImageResource(R.mipmap.ic_media_sleect_img_unselected);
            }

            // Counts selected entries to label the confirm button, for example three selected
            // gives "确定(3)"; with none it is disabled and grey. onClick repeats this after each
            // toggle.
            int number = 0;
            for (MediaEntity entity : mMediaEntityList) {
                if (entity.isSelected()) {
                    number++;
                }
            }
            if (number > 0) {
                mBtnComfirm.setEnabled(true);
                mBtnComfirm.setText("确定(" + number + ")");
                mBtnComfirm.setTextColor(Color.WHITE);
            } else {
                mBtnComfirm.setEnabled(false);
                mBtnComfirm.setText("确定");
                mBtnComfirm.setTextColor(Color.parseColor("#A8A8A8"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so it does not outlive the window when the activity closes
        // mid-compression.
        mUnCancelLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // A result set on the confirm path is left untouched. Only a plain exit (back, or the
        // top-left button) builds the fallback result here. That result carries the full list and
        // the original-image flag, with RESULT_FIRST_USER (1) as the result code.
        if (mResultIntent == null) {
            mResultIntent = new Intent();
            mResultIntent.putExtra("media", mMediaEntityList);
            mResultIntent.putExtra("orignal", mSelectOrignal);
            setResult(RESULT_FIRST_USER, mResultIntent);
        }
        super.finish();
    }

    /**
     * ***********************************************************************************************
     * 子类申明
     * ***********************************************************************************************
     */

    /**
     * Viewpager 的滑动监听器
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg1) {
            // Posts instead of updating directly, so icon refreshes stay ordered with other
            // handler work; arg1 carries the new page index.
            Message msg = new Message();
            msg.what = STATE_OF_UPDATE_VIEW;
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * 媒体预览页适配器，同时处理图片与视频页的点击
     */
    private class MediaAdapter extends FragmentStatePagerAdapter
            implements ImagePrevFragment.OnPhotoViewTapListener,
            VideoPlayerFragment.OnVideoViewTapListener {
        /**
         * One fragment per list entry, built up front; page position is used as the list index
         * elsewhere, which holds while every entry is an image or a video.
         */
        List<Fragment> fragments = new ArrayList<>();

        /**
         * Each image page gets its image path; each video page gets its video and thumbnail paths.
         * Both register this adapter for taps so the activity can toggle its bars.
         */
        public MediaAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < mMediaEntityList.size(); i++) {
                MediaEntity entity = mMediaEntityList.get(i);
                switch (entity.getType()) {
                    case MediaConfig.MEDIA_TYPE_IMAGE:
                        ImagePrevFragment mImagePrevFragment = new ImagePrevFragment();
                        mImagePrevFragment.setupUrl(entity.getImagePath());
                        mImagePrevFragment.addOnPhotoViewTapListener(this);
                        fragments.add(mImagePrevFragment);
                        break;
                    case MediaConfig.MEDIA_TYPE_VIDEO:
                        VideoPlayerFragment mVideoPlayerFragment = new VideoPlayerFragment();
                        mVideoPlayerFragment.setupUrl(entity.getVideoPath(), entity.getVideoThumbnailPath());
                        mVideoPlayerFragment.addOnPhotoViewTapListener(this);
                        fragments.add(mVideoPlayerFragment);
                        break;
                }
            }
        }

        @Override
        public Fragment getItem(final int i) {
            // Returns the prebuilt instance rather than a new one, so the pager reuses the
            // fragments created in the constructor.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPhotoViewTap() {
            // 点击后切换面板的显示状态
            if (mTopBarIsShowState) {
                MediaSelectPrevActivity.this.mHandler.sendEmptyMessage(STATE_OF_HIDE_TOP_BAR);
            } else {
                MediaSelectPrevActivity.this.mHandler.sendEmptyMessage(STATE_OF_SHOW_TOP_BAR);
            }
        }

        @Override
        public void onVideoViewTap(boolean needTopbar) {
            if (needTopbar) {
                if (!mTopBarIsShowState) {
                    MediaSelectPrevActivity.this.mHandler.sendEmptyMessage(STATE_OF_SHOW_TOP_BAR);
                }
            } else {
                if (mTopBarIsShowState) {
                    MediaSelectPrevActivity.this.mHandler.sendEmptyMessage(STATE_OF_HIDE_TOP_BAR);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // 防止viewpager更新数据采取的刷新策略
            // 如果数据变动，viewpager会刷新页面。
            return POSITION_NONE;
        }
    }

    private void showTopBarWithAnim() {
        // Height is read at call time, after layout, so the bars slide by their real size; the top
        // bar moves up by it and the bottom bar down by the same amount.
        LAYOUT_BAR_HIGHT = mTopBarLayout.getHeight();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", -LAYOUT_BAR_HIGHT, 0);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTopBarLayout, "alpha", 0f, 1f);

        ObjectAnimator animatorB1 = ObjectAnimator.ofFloat(mBottomBarLayout, "translationY", LAYOUT_BAR_HIGHT, 0);
        animatorB1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorB2 = ObjectAnimator.ofFloat(mBottomBarLayout, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        // Slide and fade of both bars run in parallel for 400 ms, with ease-in-out on the slides
        // only.
        set.playTogether(animator1, animator2, animatorB1, animatorB2);
        set.setDuration(400);
        set.start();
        mTopBarIsShowState = true;
    }

    private void hideTopBarWithAnim() {
        LAYOUT_BAR_HIGHT = mTopBarLayout.getHeight();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", 0, -LAYOUT_BAR_HIGHT);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTopBarLayout, "alpha", 1f, 0f);

        ObjectAnimator animatorB1 = ObjectAnimator.ofFloat(mBottomBarLayout, "translationY", 0, LAYOUT_BAR_HIGHT);
        animatorB1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatorB2 = ObjectAnimator.ofFloat(mBottomBarLayout, "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animatorB1, animatorB2);
        set.setDuration(400);
        set.start();
        mTopBarIsShowState = false;
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs on the clicked view's id; only one can match per
        // click.
        if (v.getId() == R.id.mspa_tv_send) {
            ArrayList<MediaEntity> mediaList = new ArrayList<>();
            for (int i = 0; i < mMediaEntityList.size(); i++) {
                if (mMediaEntityList.get(i).isSelected()) {
                    mediaList.add(mMediaEntityList.get(i));
                }
            }
            // Guard in addition to the disabled button state: nothing is returned when no entry is
            // selected.
            if (mediaList.size() == 0) {
                return;
            }

            // Without compression the whole list, including unselected entries with their flags,
            // is returned; with compression only the selected entries go on.
            if (!mMediaNeedCompress) {
                mResultIntent = new Intent();
                mResultIntent.putExtra("media", mMediaEntityList);
                setResult(RESULT_OK, mResultIntent);
                finish();
            } else {
                compressVideoAndBack(mediaList);
            }

        }
        if (v.getId() == R.id.mspa_ll_origanl) {
            mSelectOrignal = !mSelectOrignal;
            if (mSelectOrignal) {
                mBottomOrigImage.setImageResource(R.mipmap.ic_media_selected);
            } else {
                mBottomOrigImage.setImageResource(R.mipmap.ic_media_sleect_img_unselected);
            }
        }
        if (v.getId() == R.id.mspa_ll_prv) {
            // The current page index selects the entry whose flag is flipped, and the icon then
            // follows the new flag.
            int currentItem = mViewPager.getCurrentItem();
            if (mMediaEntityList.size() > currentItem) {
                mMediaEntityList.get(currentItem).setSelected(!mMediaEntityList.get(currentItem).isSelected());
                if (mMediaEntityList.get(currentItem).isSelected()) {
                    mBottomSeleImage.setImageResource(R.mipmap.ic_media_selected);
                } else {
                    mBottomSeleImage.setImageResource(R.mipmap.ic_media_sleect_img_unselected);
                }
            }

            int number = 0;
            for (MediaEntity entity : mMediaEntityList) {
                if (entity.isSelected()) {
                    number++;
                }
            }
            if (number > 0) {
                mBtnComfirm.setEnabled(true);
                mBtnComfirm.setText("确定(" + number + ")");
                mBtnComfirm.setTextColor(Color.WHITE);
            } else {
                mBtnComfirm.setEnabled(false);
                mBtnComfirm.setText("确定");
                mBtnComfirm.setTextColor(Color.parseColor("#A8A8A8"));
            }
        }
    }


    /**
     * 视频压缩
     *
     * @param mediaList
     */
    private void compressVideoAndBack(ArrayList<MediaEntity> mediaList) {
        // Holds only the selected videos larger than the threshold, for example with the default
        // 20 any video over 20,000,000 bytes; smaller videos and images are sent as they are.
        final ArrayList<MediaEntity> compresslist = new ArrayList<>();
        // 检查大小
        for (int i = 0; i < mediaList.size(); i++) {
            MediaEntity entity = mediaList.get(i);
            if (entity.isSelected() && entity.getType() == MediaConfig.MEDIA_TYPE_VIDEO) {
                if (entity.getMediaSize() > mMediaCompressMinSize * 1000000) {
                    compresslist.add(entity) ;
                }
            }
        }

        // result is the same list as mediaList, not a copy, so the compression callbacks update
        // paths and remove failures directly in the list that is returned.
        final ArrayList<MediaEntity> result = mediaList;
        if (compresslist.size() == 0) {
            mResultIntent = new Intent();
            mResultIntent.putExtra("media", mediaList);
            setResult(RESULT_OK, mResultIntent);
            finish(); // 直接发送
        } else {
            mUnCancelLoadingDialog.setMessage("压缩中...");
            mUnCancelLoadingDialog.show();
            // Starts the chain at index 0; each later video is started from the previous one's
            // onEnd, so compressions run strictly one after another.
            compressVideo(0, compresslist, result);
        }
    }

    /**
     * @param index
     * @param compresslist 按序压缩指定的媒体资源
     * @param result      将压缩后的信息更新后，用于回调
     */
    private void compressVideo(final int index, final ArrayList<MediaEntity> compresslist, final ArrayList<MediaEntity> result) {
        final MediaEntity entity = compresslist.get(index);
        // The output name uses the current time in milliseconds under the media config's video
        // folder.
        final String destPath = MediaConfig.PATH_VIDEOS + File.separator + "VIDEO_COMP_" + System.currentTimeMillis() + ".mp4";

        // Progress already finished by earlier videos, using integer division: with three videos,
        // 100/3 is 33, so the third video starts at 66.
        final int have = (100/compresslist.size())*index;
        new VideoCompress().setFilePath(entity.getVideoPath())
                .setOutputPath(destPath)
                .setVideoDuration(entity.getVideoDuration())
                .setVideoWidth(entity.getMediaWidth())
                .setVideoHeight(entity.getMediaHeight())
                .setVideoOrientation(entity.isOriVertical() ? 0 : 1)
                .setVideoResolution(11)
                .setVideoCompressListener(new VideoCompress.VideoCompressListener() {
                    @Override
                    public void onStart() {
                        // Do nothing
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (compresslist.size() == 1) {
                            mUnCancelLoadingDialog.setMessage("压缩中" + progress + "%");
                        } else {
                            // This video's share of the total; for the third of three at 50
                            // percent, 50/3 is 16, shown as 82%.
                            int oneprogress = progress / compresslist.size();
                            mUnCancelLoadingDialog.setMessage("压缩中" + (have + oneprogress) + "%");
                        }
                    }

                    @Override
                    public void onEnd(int code) {
                        // Success needs both a zero code and the output file on disk; the new file
                        // is then registered through refreshCache and every result entry with the
                        // same uuid is switched to the compressed path.
                        if (code == 0 && FileUtil.isFileExists(destPath)) {
                            MediaDataRefreshUtil.refreshCache(MediaSelectPrevActivity.this, destPath);
                            for (MediaEntity e : result) {
                                if (e.getUuid().equals(entity.getUuid())) {
                                    e.setVideoPath(destPath);
                                }
                            }
                        } else {
                            mUnCancelLoadingDialog.setMessage("出错了...");
                            // A failed video is removed from the result, so it is not sent.
                            for (int j = result.size() - 1; j >= 0; j--) {
                                if (result.get(j).getUuid().equals(entity.getUuid())) {
                                    result.remove(j);
                                }
                            }
                        }
                        // The result is sent only after the last video in compresslist; until then
                        // the next index is started from this callback.
                        if (index == compresslist.size() - 1) {
                            // 最后一个
                            mUnCancelLoadingDialog.hide();
                            int count = 0;
                            for (MediaEntity e : result) {
                                if (e.getType() != MediaConfig.MEDIA_TYPE_VIDEO || !TextUtils.isEmpty(e.getVideoPath())) {
                                    count++;
                                }
                            }
                            // The screen closes if at least one entry in result can be sent: any
                            // non-video entry, or a video that still has a path. If nothing can
                            // be sent, the screen stays open and shows a toast.
                            if (count > 0) {
                                mResultIntent = new Intent();
                                mResultIntent.putExtra("media", result);
                                setResult(RESULT_OK, mResultIntent);
                                finish();
                            } else {
                                Toast.makeText(MediaSelectPrevActivity.this, "您选择的视频文件过大，无法发送。", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            int now = index + 1;
                            compressVideo(now, compresslist, result);
                        }
                    }
                }).timVideoCompress();
    }
}
