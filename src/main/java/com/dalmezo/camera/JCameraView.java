/*
 * Wraps the back camera in a FrameLayout with a SurfaceView preview, a round capture button and a
 * text back button. The host must call onResume to open the camera and onPause to release it. The
 * preview starts when the camera is open and the surface is valid, from whichever of onResume or
 * surfaceCreated runs second. Taps and long presses go to capture, startRecord or stopRecord
 * depending on the feature mode and on whether a recorder exists. Photos and finished videos go to
 * JCameraListener, and the preview is restarted when auto-reset is on.
 */
package com.dalmezo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmezo.camera.listener.ClickListener;
import com.dalmezo.camera.listener.JCameraListener;

import java.io.File;

/**
 * Camera view on the device's back camera: a preview, a round capture button and a back button.
 * Features 257 = photo only, 258 = video only, 259 = both. A tap takes a photo (with 258 it starts
 * recording); a long press starts recording (not with 257); a tap while recording, or the duration
 * running out, stops it.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    /**
     * Set between onResume and onPause, and null otherwise or when opening failed; capture,
     * startRecord and surfaceCreated do nothing while it is null.
     */
    private Camera mCamera;
    /**
     * Non-null while a recording is set up or running; the capture button's click handler uses
     * this to choose between stopping and starting.
     */
    private MediaRecorder mRecorder;
    private File mVideoFile;
    /**
     * Clockwise degrees from the sensor to the screen, used for the preview, the photo bitmap and
     * the video's orientation hint.
     */
    private int mRotation;

    private String mSaveVideoPath;
    private int mFeatures = 259;
    /**
     * Longest recording, in milliseconds.
     */
    private int mDuration = 10000;
    /**
     * Video bit rate, in bits per second.
     */
    private int mMediaQuality = 1600000;
    private boolean mComfirmEndUIAutoReset = true;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Sizes in dp are multiplied by density; at density 3 the 72 dp button is 216 px.
        float density = getResources().getDisplayMetrics().density;
        View captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke((int) (6 * density), Color.LTGRAY);
        captureButton.setBackground(circle);
        LayoutParams captureParams = new LayoutParams((int) (72 * density), (int) (72 * density),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureParams.bottomMargin = (int) (40 * density);
        addView(captureButton, captureParams);
        captureButton.setOnClickListener(v -> {
            if (mRecorder != null) {
                stopRecord();
            } else if (mFeatures == 258) {
                startRecord();
            } else {
                capture();
            }
        });
        // Returning true consumes the long press, so the click handler does not also run on
        // release.
        captureButton.setOnLongClickListener(v -> {
            if (mFeatures != 257 && mRecorder == null) {
                startRecord();
            }
            return true;
        });

        TextView backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(16);
        backButton.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        backParams.bottomMargin = (int) (52 * density);
        backParams.leftMargin = (int) (32 * density);
        addView(backButton, backParams);
        backButton.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick();
            }
        });
    }

    public void onResume() {
        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none;
            // it throws a RuntimeException when the camera cannot be opened.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
            return;
        }
        if (mCamera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int displayRotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = displayRotation == Surface.ROTATION_90 ? 90
                : displayRotation == Surface.ROTATION_180 ? 180
                : displayRotation == Surface.ROTATION_270 ? 270 : 0;
        // Example: sensor orientation 90 with display ROTATION_0 gives 90. With ROTATION_270 it
        // gives (90 − 270 + 360) % 360 = 180; the +360 keeps the value non-negative before the
        // modulo.
        mRotation = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mRotation);
        // If the surface already exists, surfaceCreated will not run again, so the preview is
        // started here; otherwise surfaceCreated starts it.
        if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    public void onPause() {
        if (mRecorder != null) {
            // A recording in progress is abandoned here, with no listener call.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            // Releasing and nulling the camera frees it for other apps, and later taps and
            // callbacks then see no camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.mSaveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.mFeatures = features;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setMediaQuality(int mediaQuality) {
        this.mMediaQuality = mediaQuality;
    }

    /**
     * When true, the preview starts again after a result has been handed to the listener.
     */
    public void setComfirmEndUIAutoReset(boolean comfirmEndUIAutoReset) {
        this.mComfirmEndUIAutoReset = comfirmEndUIAutoReset;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        this.mJCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.mLeftClickListener = leftClickListener;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // the camera went away; nothing to show
        }
    }

    private void capture() {
        if (mCamera == null) {
            return;
        }
        try {
            // Only the JPEG callback is passed; the camera stops its preview once it takes a
            // picture.
            mCamera.takePicture(null, null, (data, camera) -> {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                // Rotating by mRotation makes the bitmap upright, as in the preview; createBitmap
                // with filtering returns the rotated copy.
                matrix.postRotate(mRotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (mJCameraListener != null) {
                    mJCameraListener.captureSuccess(bitmap);
                }
                // onPause may have released the camera before this callback runs, hence the null
                // check. Without auto-reset the preview stays stopped.
                if (mComfirmEndUIAutoReset && mCamera != null) {
                    mCamera.startPreview();
                }
            });
        } catch (RuntimeException e) {
            // preview not running or a picture is still being taken; ignore the tap
        }
    }

    private void startRecord() {
        if (mCamera == null) {
            return;
        }
        // Each recording gets a new file in mSaveVideoPath, named by the current time in
        // milliseconds.
        File dir = new File(mSaveVideoPath);
        dir.mkdirs();
        mVideoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use it;
        // it is locked again on failure and after stopping.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // The sources must be set before setProfile, which sets the output format and encoders;
        // the bit rate set after it replaces the profile's.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        mRecorder.setVideoEncodingBitRate(mMediaQuality);
        // Stores the rotation in the file, so players show the video upright without the frames
        // being rotated.
        mRecorder.setOrientationHint(mRotation);
        mRecorder.setMaxDuration(mDuration);
        mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        // At the duration limit the recorder stops itself and reports here. stopRecord then gets
        // an IllegalStateException from stop() and still keeps the file.
        mRecorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecord();
            }
        });
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is dropped and the camera is locked again, so a later tap
            // can try once more.
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
    }

    private void stopRecord() {
        boolean recorded = true;
        try {
            // stop() throws a RuntimeException when no valid data was recorded.
            // IllegalStateException is a subclass, so its catch must come first.
            mRecorder.stop();
        } catch (IllegalStateException e) {
            // already stopped at the duration limit
        } catch (RuntimeException e) {
            // stopped before any frame was written
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
        if (!recorded) {
            // An empty recording is deleted and nothing is reported.
            mVideoFile.delete();
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoFile.getAbsolutePath());
        // The frame at time 0 is passed with the path as the video's thumbnail.
        Bitmap firstFrame = retriever.getFrameAtTime(0);
        try {
            // release is wrapped because it can throw.
            retriever.release();
        } catch (Exception ignored) {
        }
        if (mJCameraListener != null) {
            mJCameraListener.recordSuccess(mVideoFile.getAbsolutePath(), firstFrame);
        }
        if (mComfirmEndUIAutoReset && mCamera != null) {
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            // Starts the preview when onResume opened the camera before the surface existed.
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview cannot go on without its surface; the camera stays open until onPause.
            mCamera.stopPreview();
        }
    }
}
