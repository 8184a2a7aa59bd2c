/*
 * Full-screen pager that previews a list of images and videos passed as a Parcelable
 * MediaResEntity under the "data" extra, opening at the entity's stored position. Each entry
 * becomes an image or video fragment built up front. Taps on those fragments and page scrolls post
 * messages to a Handler, which slides the top bar in or out and keeps mTopBarIsShowState in step.
 * When the entity allows deletion, the top-right action asks for confirmation in a bottom dialog.
 * The current entry is then announced on EventBus and removed from both the data list and the
 * fragment list, or the screen closes if it was the only one.
 */
package com.dalmezo.media.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.widget.SimpleBottomDialog;
import com.dalmezo.media.R;
import com.dalmezo.media.event.MediaDeleteEvent;
import com.dalmezo.media.fragment.ImagePrevFragment;
import com.dalmezo.media.fragment.VideoPlayerFragment;
import com.dalmezo.media.model.MediaResEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaPrevActivity extends BaseActivity implements View.OnClickListener {

    private static final int STATE_OF_UPDATE_VIEW = 0;//更新视图
    private static final int STATE_OF_FINISH_ACT = 1;//关闭页面
    private static final int STATE_OF_SHOW_TOP_BAR = 2;//显示顶部操作栏
    private static final int STATE_OF_HIDE_TOP_BAR = 3;//隐藏顶部操作栏

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * every top-bar animation and the delayed hides run through it, which lets pending hides be
     * checked and cancelled by message code.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case STATE_OF_UPDATE_VIEW:
                    break;
                case STATE_OF_FINISH_ACT:
                    finish();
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


    private MediaAdapter mMediaAdapter;
    private ViewPager mViewPager;
    private RelativeLayout mRightDeleteAction;
    private MediaResEntity mMediaResEntity;
    private List<MediaResEntity.MediaDataEntity> mMediaDataEntityList;
    private LinearLayout mTopBarLayout;
    /**
     * Re-read from the laid-out bar at the start of each animation, because the height is only
     * known after layout and is the distance the bar slides.
     */
    private int LAYOUT_BAR_HIGHT;
    /**
     * Starts true because the bar is visible when the screen opens; only the two animation methods
     * change it.
     */
    private boolean mTopBarIsShowState = true;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_photo_prev, BaseConfig.StatusBarMode.DARK, R.id.v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = findViewById(R.id.vp_photo);
        mRightDeleteAction = findViewById(R.id.rl_act_right);
        mTopBarLayout = findViewById(R.id.ll_top_layout);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without the "data" extra nothing is set up, which is why onClick checks mMediaResEntity
        // for null.
        if (getIntent().hasExtra("data")) {
            mMediaResEntity = getIntent().getParcelableExtra("data");
            // A non-deletable entity hides the delete action and never gets a click listener, so
            // onClick only fires for deletable content.
            if (!mMediaResEntity.isCanDelete()) {
                mRightDeleteAction.setVisibility(View.GONE);
            } else {
                mRightDeleteAction.setOnClickListener(this);
            }
            mMediaDataEntityList = mMediaResEntity.getDatas();
            int position = mMediaResEntity.getPosition();

            // The adapter reads mMediaDataEntityList in its constructor, so the list must be
            // assigned first.
            mMediaAdapter = new MediaAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mMediaAdapter);
            MyOnPageChangeListener mOnPageChangeListener = new MyOnPageChangeListener();
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            mViewPager.setCurrentItem(position);
            // Keeps every other page alive off screen: with 5 entries the limit is 4, so no
            // fragment is destroyed while swiping.
            mViewPager.setOffscreenPageLimit(mMediaDataEntityList.size() - 1);
            Message msg = new Message();
            msg.what = STATE_OF_UPDATE_VIEW;
            msg.arg1 = position;
            mHandler.sendMessage(msg);
            // The bar shows briefly on entry and then slides away after one second unless a tap or
            // scroll has already hidden it.
            mHandler.sendEmptyMessageDelayed(STATE_OF_HIDE_TOP_BAR, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_act_right) {
            if (mMediaResEntity != null && mMediaResEntity.isCanDelete()) {
                //删除
                if (mMediaDeleteDialog == null) {
                    // Built lazily on the first delete tap and reused afterwards; the positive
                    // button dismisses it automatically before deleteCurrentRes runs.
                    mMediaDeleteDialog = new SimpleBottomDialog(this).
                            setTitle("确定删除吗?")
                            .setPositiveText("确定")
                            .setNegativeText("取消")
                            .setPositiveClickedAotuDismiss(true)
                            .setPositiveClickListener(new SimpleBottomDialog.PositiveClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    mMediaAdapter.deleteCurrentRes();
                                }
                            });
                }
                mMediaDeleteDialog.show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The intent must already target this activity and carry the "data" extra; the transition is
     * overridden right after startActivity so the preview opens with a magnify-and-fade animation.
     */
    public static void startPhotoPrev(Activity context, Intent intent) {
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_magnify_fade_in, R.anim.anim_activity_trans_not_alpha_change);
    }

    /**
     * Any scroll movement while the bar is shown queues a hide 200 ms later; this fires on every
     * scroll frame, so a hide is queued only when none is pending.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mTopBarIsShowState && !mHandler.hasMessages(STATE_OF_HIDE_TOP_BAR)) {
                mHandler.sendEmptyMessageDelayed(STATE_OF_HIDE_TOP_BAR, 200);
            }

        }

        @Override
        public void onPageSelected(int position) {
            Message msg = new Message();
            msg.what = STATE_OF_UPDATE_VIEW;
            msg.arg1 = position;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class MediaAdapter extends FragmentStatePagerAdapter implements ImagePrevFragment.OnPhotoViewTapListener,
            VideoPlayerFragment.OnVideoViewTapListener {

        /**
         * Built once in the constructor and indexed like mMediaDataEntityList; the indices match
         * only while every entry's type is 1 or 2, since other types add no fragment.
         */
        List<Fragment> fragments = new ArrayList<Fragment>();

        public MediaAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < mMediaDataEntityList.size(); i++) {
                MediaResEntity.MediaDataEntity mediaDataEntity = mMediaDataEntityList.get(i);
                int type = mediaDataEntity.getType();
                switch (type) {
                    case 1://图片
                        ImagePrevFragment mImagePrevFragment = new ImagePrevFragment();
                        mImagePrevFragment.setupUrl(mediaDataEntity.getImgUrl());
                        mImagePrevFragment.addOnPhotoViewTapListener(this);
                        fragments.add(mImagePrevFragment);

                        break;
                    case 2://视频
                        VideoPlayerFragment mVideoPlayerFragment = new VideoPlayerFragment();
                        mVideoPlayerFragment.setupUrl(mediaDataEntity.getVideoUrl(), mediaDataEntity.getImgUrl());
                        mVideoPlayerFragment.addOnPhotoViewTapListener(this);
                        fragments.add(mVideoPlayerFragment);
                        break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new one, so each page keeps its
            // URL and tap listener.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPhotoViewTap() {
            // A photo tap toggles the bar: shown becomes hidden and hidden becomes shown.
            if (mTopBarIsShowState) {
                mHandler.sendEmptyMessage(STATE_OF_HIDE_TOP_BAR);
            } else {
                mHandler.sendEmptyMessage(STATE_OF_SHOW_TOP_BAR);
            }

        }

        @Override
        public void onVideoViewTap(boolean popState) {
            // The video fragment reports the desired state, so the bar is only moved when it
            // differs: popState true shows a hidden bar, false hides a shown one.
            if (popState) {
                if (!mTopBarIsShowState) {
                    mHandler.sendEmptyMessage(STATE_OF_SHOW_TOP_BAR);
                }

            } else {
                if (mTopBarIsShowState) {
                    mHandler.sendEmptyMessage(STATE_OF_HIDE_TOP_BAR);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so a
            // removed fragment is not left on screen at its old index.
            return POSITION_NONE;

        }

        private void deleteCurrentRes() {

            // The event is posted with the index before removal, so listeners receive the position
            // the entry held in their own list; for example, deleting the third item sends value
            // 2.
            int currentItem = mViewPager.getCurrentItem();
            if (!mMediaDataEntityList.isEmpty()) {
                MediaResEntity.MediaDataEntity mMediaDataEntity = mMediaDataEntityList.get(currentItem);
                //发送删除事件
                MediaDeleteEvent mMediaDeleteEvent = new MediaDeleteEvent();
                mMediaDeleteEvent.setValue(currentItem);
                mMediaDeleteEvent.setType(mMediaDataEntity.getType());
                EventBus.getDefault().post(mMediaDeleteEvent);

                // With two or more entries the item is removed from both lists at the same index;
                // setting the same index again shows the following entry, and when the last entry
                // is deleted ViewPager clamps the index to the new last page because getCount has
                // already shrunk.
                if (mMediaDataEntityList.size() > 1) {
                    Message msg = new Message();
                    msg.what = STATE_OF_UPDATE_VIEW;
                    msg.arg1 = mViewPager.getCurrentItem();
                    mHandler.sendMessage(msg);

                    fragments.remove(currentItem);
                    mMediaDataEntityList.remove(currentItem);
                    mViewPager.setCurrentItem(currentItem, false);
                    notifyDataSetChanged();
                } else {
                    // Deleting the only remaining entry closes the screen instead of leaving an
                    // empty pager.
                    finish();
                }

            }
        }
    }

    private SimpleBottomDialog mMediaDeleteDialog;

    private void showTopBarWithAnim() {
        LAYOUT_BAR_HIGHT = mTopBarLayout.getHeight();
        // Slides from one bar height above its resting place down to 0 while fading in, both over
        // 400 ms.
        ObjectAnimator transY = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", -LAYOUT_BAR_HIGHT, 0);
        transY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTopBarLayout, "alpha", 0f, 1.0f);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(transY, alpha);
        mAnimatorSet.setDuration(400);
        mAnimatorSet.start();
        mTopBarIsShowState = true;

    }

    private void hideTopBarWithAnim() {
        // Cancels any queued hide first so a delayed hide from a scroll or from opening does not
        // animate the bar again after it is already hidden.
        mHandler.removeMessages(STATE_OF_HIDE_TOP_BAR);
        LAYOUT_BAR_HIGHT = mTopBarLayout.getHeight();
        // Mirrors the show animation: moves up by the bar's height and fades to transparent over
        // 400 ms.
        ObjectAnimator transY = ObjectAnimator.ofFloat(mTopBarLayout, "translationY", 0f, -LAYOUT_BAR_HIGHT);
        transY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTopBarLayout, "alpha", 1f, 0.0f);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(transY, alpha);
        mAnimatorSet.setDuration(400);
        mAnimatorSet.start();
        mTopBarIsShowState = false;

    }
}
