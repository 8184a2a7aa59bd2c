/*
 * Fragment that holds a video URL, a cover image URL and one tap listener whose callback gets a
 * full-screen flag. The URLs are set only through setupUrl. This class does not override any view
 * or state-saving methods.
 */
package com.dalmezo.media.fragment;

import androidx.fragment.app.Fragment;

/**
 * @desc: 视频播放界面容器Fragment
 */
public class VideoPlayerFragment extends Fragment  {
    private String videoUrl;
    private String imageUrl;
    public VideoPlayerFragment() {
        super();
    }


    /**
     * 设置视频Url地址
     * @param videoUrl
     */
    public void setupUrl(String videoUrl, String imageUrl) {
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
    }

    public interface OnVideoViewTapListener {
        void onVideoViewTap(boolean isFull);
    }
    OnVideoViewTapListener mOnVideoViewTapListener;
    /**
     * This stores a single OnVideoViewTapListener and replaces any earlier one.
     */
    public void addOnPhotoViewTapListener(OnVideoViewTapListener onVideoViewTapListener) {
        this.mOnVideoViewTapListener = onVideoViewTapListener;
    }

}
