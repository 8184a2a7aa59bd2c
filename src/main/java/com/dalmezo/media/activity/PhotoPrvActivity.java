/*
 * Shows one image from the "image" extra in a zoomable PhotoView and closes when the photo is
 * tapped. If the entity also has an original image URL, that URL is loaded into the same view half
 * a second later.
 */
package com.dalmezo.media.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.media.R;
import com.dalmezo.media.model.ImagePrvEntity;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoPrvActivity extends BaseActivity {

    ImagePrvEntity mImagePrvEntity;
    PhotoView mPhotoView;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_photo_prev_simple);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImagePrvEntity = getIntent().getParcelableExtra("image");
        mPhotoView = findViewById(R.id.ppa_pv_image);
        // The extra is used without a null check, so callers must always supply "image".
        ImageLoader.load(this, mImagePrvEntity.getImageurl(), mPhotoView);

        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                PhotoPrvActivity.this.finish();
            }
        });

        if (!TextUtils.isEmpty(mImagePrvEntity.getOriginalImgUrl())) {
            // The 500 ms delay lets the first image load start before the original URL is loaded
            // into the same view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.load(PhotoPrvActivity.this, mImagePrvEntity.getOriginalImgUrl(), mPhotoView, 0);
                }
            }, 500);
        }
    }
}
