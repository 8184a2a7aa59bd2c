/*
 * Fragment that shows one image in a PhotoView and reports taps on the photo to a single listener.
 * The caller passes the URL through setupUrl before the view is built. onCreateView then inflates
 * the layout, loads the URL through ImageLoader and hooks up the tap forwarding.
 * onSaveInstanceState keeps the URL under KEY_IMAGE_URL, so a fragment rebuilt through the
 * no-argument constructor can get it back from the saved Bundle.
 */
package com.dalmezo.media.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.media.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * @desc: 图片浏览
 */
public class ImagePrevFragment extends Fragment  {
    private String imageUrl;
    PhotoView mPhotoView;
    public ImagePrevFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is read only when no URL has been set yet, so a URL from setupUrl takes
        // priority over the restored one.
        if (imageUrl == null && savedInstanceState != null) {
            imageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
        }
        View v = inflater.inflate(R.layout.fragment_image_prev, container, false);
        mPhotoView = v.findViewById(R.id.ipf_pv_image);
        ImageLoader.load(getContext(),imageUrl,mPhotoView);
        // The tap coordinates are dropped. A tap with no listener set does nothing.
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (mOnPhotoViewTapListener != null ){
                    mOnPhotoViewTapListener.onPhotoViewTap();
                }
            }
        });
        return v;
    }

    /**
     * 设置图片Url地址
     * @param imageUrl
     */
    public void setupUrl(String imageUrl) {
        // The image is loaded only in onCreateView. A call made after the view exists changes what
        // is saved, but not what is shown.
        this.imageUrl = imageUrl;
    }

    private static final String KEY_IMAGE_URL = "imageUrl";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_IMAGE_URL, imageUrl);
    }

    OnPhotoViewTapListener  mOnPhotoViewTapListener;
    public interface  OnPhotoViewTapListener {
        void onPhotoViewTap();
    }
    /**
     * This keeps one listener and replaces any earlier one. It does not add to a list.
     */
    public void addOnPhotoViewTapListener(OnPhotoViewTapListener onPhotoViewTapListener){
        this.mOnPhotoViewTapListener = onPhotoViewTapListener;
    }

}
