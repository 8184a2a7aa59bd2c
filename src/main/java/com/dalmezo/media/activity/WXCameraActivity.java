/*
 * Full-screen camera screen that takes a photo, records a video, or both, depending on the
 * "action" extra, and returns the saved file paths to the caller. onCreate hides the system bars,
 * picks a tablet or phone layout and configures the camera view from the intent extras, and the
 * view is resumed and paused with the activity. The capture and record callbacks save their
 * results to the media folders, ask for a media cache refresh, set RESULT_OK with the paths and
 * finish. Every finish plays an exit animation.
 */
package com.dalmezo.media.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmezo.camera.JCameraView;
import com.dalmezo.camera.listener.ClickListener;
import com.dalmezo.camera.listener.JCameraListener;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.media.R;
import com.dalmezo.media.app.MediaConfig;
import com.dalmezo.media.util.FileUtil;
import com.dalmezo.media.util.MediaDataRefreshUtil;

import java.io.File;

public class WXCameraActivity extends AppCompatActivity {
  private JCameraView mJCameraView;

  /**
   * Whether a recorded video also gets its first frame saved as a thumbnail; read from the
   * "snapshot" extra, true by default.
   */
  private boolean needSnapshot;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    setContentView(DisplayUtil.isPad(this) ? R.layout.activity_camera_pad : R.layout.activity_camera);

    mJCameraView = findViewById(R.id.ca_cv_camera);

    init();
  }

  @Override protected void onResume() {
    super.onResume();
    // The camera view follows the activity's lifecycle, so it is resumed and paused alongside it.
    mJCameraView.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    mJCameraView.onPause();
  }

  /**
   * Applies the exit animation on every finish, including after capture, after recording and from
   * the left button.
   */
  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.anim_activity_trans_not_ani,
        R.anim.anim_activity_trans_exit_from_top);
  }

  private void init() {
    mJCameraView.setSaveVideoPath(MediaConfig.PATH_VIDEOS);

    // Requires the "action" extra, since equals is called on its value; any value other than photo
    // or video selects the combined mode.
    if (getIntent().getStringExtra("action").equals("photo")) {
      //开启拍照功能
      mJCameraView.setFeatures(257);
    } else if (getIntent().getStringExtra("action").equals("video")) {
      //开启拍视频功能
      mJCameraView.setFeatures(258);
    } else {
      //开启拍摄, 拍照, 录像功能
      mJCameraView.setFeatures(259);
    }

    // The duration is only overridden when the caller passes it; otherwise the camera view keeps
    // its own setting.
    if (getIntent().hasExtra("duration")) {
      //设置最大长度
      mJCameraView.setDuration(getIntent().getIntExtra("duration", 11));
    }

    needSnapshot = getIntent().getBooleanExtra("snapshot", true);
    //设置视频质量, 1000 * 1000 * n
    mJCameraView.setMediaQuality(20000000);

    mJCameraView.setComfirmEndUIAutoReset(false);
    //JCameraView监听
    mJCameraView.setJCameraLisenter(new JCameraListener() {
      // Saves the photo into the images folder, refreshes the media cache for it so galleries see
      // it, and returns its absolute path as "image_path".
      @Override public void captureSuccess(Bitmap bitmap) {
        //获取图片bitmap
        File newFile = FileUtil.saveBitmap2Local(bitmap, MediaConfig.PATH_IMAGES);
        Intent intent = new Intent();
        intent.putExtra("image_path", newFile.getAbsolutePath());
        MediaDataRefreshUtil.refreshCache(WXCameraActivity.this, newFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
      }

      // Returns the video path as "video_path". When needSnapshot is set, it also saves the first
      // frame as an image and returns that path as "thumbnail_path"; otherwise thumbnail_path is
      // an empty string, so the key is always present.
      @Override public void recordSuccess(String url, Bitmap firstFrame) {
        MediaDataRefreshUtil.refreshCache(WXCameraActivity.this, url);
        Intent intent = new Intent();
        intent.putExtra("video_path", url);
        if(needSnapshot) {
          File newFile = FileUtil.saveBitmap2Local(firstFrame, MediaConfig.PATH_IMAGES, true);
          MediaDataRefreshUtil.refreshCache(WXCameraActivity.this, newFile.getAbsolutePath());
          intent.putExtra("thumbnail_path", newFile.getAbsolutePath());
        } else {
          intent.putExtra("thumbnail_path", "");
        }

        setResult(RESULT_OK, intent);
        finish();
      }
    });

    // The left button closes the screen without setting a result.
    mJCameraView.setLeftClickListener(new ClickListener() {
      @Override public void onClick() {
        finish();
      }
    });
  }
}
