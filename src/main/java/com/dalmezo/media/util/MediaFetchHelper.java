/*
 * Gets images or video from the user for an Activity or a Fragment host. It requests permissions,
 * then launches the system camera, an in-app camera activity, a picker activity or the system crop
 * screen, and later interprets the results. Every launch goes through the host's
 * startActivityForResult, so the host must forward its own onActivityResult here. That method
 * matches the request code, may chain into cropping, and reports through OnPhotoResultListener.
 * Output locations for the system camera and for cropping are kept in fields between launch and
 * result, so the same instance must receive the result. The setters return this for chaining and
 * should be called before launching.
 */
package com.dalmezo.media.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalmezo.media.R;
import com.dalmezo.media.activity.PhotoSelectActivity;
import com.dalmezo.media.activity.WXCameraActivity;
import com.dalmezo.media.app.MediaConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.List;

public class MediaFetchHelper {
    /**
     * Always set. In the Fragment case it is the fragment's activity taken at construction, and it
     * serves as the context for permissions, grants and transitions.
     */
    private Activity mActivity;

    /**
     * Null when the host is an Activity; parentIsActivity decides which of the two starts
     * activities, so results return to the right host.
     */
    private Fragment mFragment;

    /**
     * Directory for system-camera and crop output files; it is created on demand before each
     * write.
     */
    private String mBasePhotoPath;

    private boolean mNeedCrop;

    /** 是否使用系统相机 **/
    private boolean mUseSysCamera;

    /**
     * File Uri of the photo the system camera was told to write. openCamera sets it, and the
     * take-photo result reads it.
     */
    private Uri mTakePictureUri;

    /**
     * Where the crop screen writes. Each invokeSystemCrop replaces it, and a successful crop
     * result reports it.
     */
    private Uri mCropUri;

    private boolean parentIsActivity;

    private OnPhotoResultListener mOnPhotoResultListener;

    public MediaFetchHelper(Activity activity){
        this.mActivity = activity;
        this.mFragment = null;
        this.mBasePhotoPath = MediaConfig.PATH_IMAGES;
        this.mNeedCrop = false;
        this.mUseSysCamera = true;
        this.parentIsActivity = true;
    }

    /**
     * The fragment must already be attached, since its activity is read once here and kept.
     */
    public MediaFetchHelper(Fragment fragment){
        this.mFragment = fragment;
        this.mActivity = fragment.getActivity();
        this.mBasePhotoPath = MediaConfig.PATH_IMAGES;
        this.mNeedCrop = false;
        this.mUseSysCamera = true;
        this.parentIsActivity = false;
    }

    public MediaFetchHelper setBasePath(String basePhotoPath){
        this.mBasePhotoPath = basePhotoPath;
        return this;
    }

    public MediaFetchHelper setNeedCrop(boolean needCrop){
        this.mNeedCrop = needCrop;
        return this;
    }

    /**
     * @param cameraStyle 0: 系统相机, 1: 微信相机
     */
    public MediaFetchHelper setCameraStyle(int cameraStyle){
        // Reset first, so any style value other than the two known constants falls back to the
        // system camera.
        this.mUseSysCamera = true;
        switch (cameraStyle){
            case MediaConfig.CAMERA_STYLE_SYSTEM:
                this.mUseSysCamera = true;
                break;
            case MediaConfig.CAMERA_STYLE_WEIXIN:
                this.mUseSysCamera = false;
                break;
        }
        return this;
    }

    public MediaFetchHelper setOnPhotoResultListener(OnPhotoResultListener photoResultListener){
        this.mOnPhotoResultListener = photoResultListener;
        return this;
    }

    public void takePhoto(){
        // The rationale callback resumes the request at once without showing anything. Only a
        // grant is handled, and it opens the camera that matches the configured style.
        AndPermission.with(mActivity.getApplicationContext())
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (mUseSysCamera){
                            openCamera();
                        }else {
                            openWXCamera(1);
                        }
                    }
                })
                .start();
    }

    public void makeVideo()
    {
        // Asks for the raw camera and storage permissions and, once granted, opens the in-app
        // camera in video mode; video never uses the system camera.
        AndPermission.with(mActivity.getApplicationContext())
                .permission(Manifest.permission.CAMERA,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openWXCamera(3);
                    }
                })
                .start();
    }

    public void selectPhoto(){
        selectPhoto(1);
    }

    /**
     * The picker receives num as an extra, and its result returns under INTENT_CODE_GET_PHOTO.
     */
    public void selectPhoto(int num){
        Intent intent = new Intent();
        intent.setClass(mActivity, PhotoSelectActivity.class);
        intent.putExtra("num", num);
        if (parentIsActivity){
            mActivity.startActivityForResult(intent, MediaConfig.INTENT_CODE_GET_PHOTO);
        }else {
            mFragment.startActivityForResult(intent, MediaConfig.INTENT_CODE_GET_PHOTO);
        }
    }

    /**
     * 打开系统相机
     */
    private void openCamera() {
        // The output directory must exist before the camera app tries to write into it.
        File dir = new File(mBasePhotoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String picName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, picName);
        // The file Uri is kept for the result and crop steps, while the camera itself receives the
        // FileProvider content Uri built below.
        mTakePictureUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every activity that can handle the capture intent is found, so each one can be granted
        // access to the content Uri before launch.
        List<ResolveInfo> resInfoList = mActivity.getApplication().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri contentUri;
        try {
            contentUri = FileProvider.getUriForFile(mActivity.getApplicationContext(),
                    "com.dalmezo.edu.FileProvider",
                    file);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure here means the provider authority or its paths do not cover this file; it is
            // rethrown unchecked, which aborts the launch.
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Read and write grants let whichever camera app the user picks write the photo into
            // the given Uri.
            mActivity.grantUriPermission(packageName, contentUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mActivity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        if (parentIsActivity){
            mActivity.startActivityForResult(intent, MediaConfig.INTENT_CODE_TAKE_PHOTO);
        }else {
            mFragment.startActivityForResult(intent, MediaConfig.INTENT_CODE_TAKE_PHOTO);
        }
    }

    /**
     * 打开微信相机
     * @param type 1: 拍照, 3: 录像
     */
    private void openWXCamera(int type) {
        // type also serves as the request code. Going by the list in onActivityResult, 1 comes
        // back as the take-photo code and 3 as the video code.
        Intent intent = new Intent(mActivity, WXCameraActivity.class);
        switch (type){
            case 1:
                intent.putExtra("action", "photo");
                break;
            case 3:
                intent.putExtra("action", "video");
                break;
        }
        if (parentIsActivity){
            mActivity.startActivityForResult(intent, type);
            // Slides the camera in from the bottom, applied right after the start in both
            // branches.
            mActivity.overridePendingTransition(R.anim.anim_activity_trans_enter_from_bottom, R.anim.anim_activity_trans_not_ani);
        }else {
            mFragment.startActivityForResult(intent, type);
            mActivity.overridePendingTransition(R.anim.anim_activity_trans_enter_from_bottom, R.anim.anim_activity_trans_not_ani);
        }
    }

    /**
     * effectiveUri must carry a file path. The crop asks for a 1:1 region scaled to 180 by 180
     * pixels, written as JPEG to a fresh mCropUri instead of being returned in the result data.
     */
    public void invokeSystemCrop(Uri effectiveUri) {
        mCropUri = buildUri() ;
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android N on, a file Uri cannot be handed to another app, so the path is looked up
        // in the media store, or inserted, to get a content Uri. Only this branch also sets scale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            effectiveUri = getImageContentUri(mActivity.getApplicationContext(),
                    new File(effectiveUri.getPath()));
            intent.setDataAndType(effectiveUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 180);
            intent.putExtra("outputY", 180);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("output", mCropUri);
        } else {
            intent.setDataAndType(effectiveUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 180);
            intent.putExtra("outputY", 180);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("output", mCropUri);
        }
        if (parentIsActivity){
            mActivity.startActivityForResult(intent, MediaConfig.INTENT_CODE_CROP_PHOTO);
        }else {
            mFragment.startActivityForResult(intent, MediaConfig.INTENT_CODE_CROP_PHOTO);
        }
    }

    /**
     * Finds the media store image row whose DATA column equals the absolute path and builds its
     * content Uri from the _ID. If no row exists but the file is on disk, a new row is inserted
     * and its Uri returned; otherwise the result is null.
     */
    private Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        // The cursor is closed on either branch.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private Uri buildUri() {
        // Each crop gets a new timestamped name in the base directory, so earlier crops are kept.
        String picName = "IMG_CROP_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(mBasePhotoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, picName));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Without a listener every result is ignored, including one that would have started a
        // crop.
        if (null == mOnPhotoResultListener){
            return;
        }
        // 1: 拍照, 2: 选图, 3: 录像, 4: 裁剪
        switch (requestCode){
            case MediaConfig.INTENT_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK){
                    //如果是使用系统相机
                    if (mUseSysCamera){
                        // The system camera wrote to the file behind mTakePictureUri, so this
                        // branch does not read the result intent.
                        if (null != mTakePictureUri){
                            if (mNeedCrop){
                                invokeSystemCrop(mTakePictureUri);
                            }else {
                                mOnPhotoResultListener.onPhotoSuccess(mTakePictureUri);
                            }
                        }else {
                            mOnPhotoResultListener.onError();
                        }
                    }else {//如果是使用微信相机
                        if (data.hasExtra("image_path")){
                            // The in-app camera reports a plain path, which is turned into a file
                            // Uri here.
                            Uri uri = Uri.parse("file://" + data.getStringExtra("image_path"));
                            if (mNeedCrop){
                                invokeSystemCrop(uri);
                            }else {
                                mOnPhotoResultListener.onPhotoSuccess(uri);
                            }
                        }else {
                            mOnPhotoResultListener.onError();
                        }
                    }
                }else {
                    mOnPhotoResultListener.onError();
                }
                break;
            case MediaConfig.INTENT_CODE_GET_PHOTO:
                if (resultCode == Activity.RESULT_OK && null != data && data.hasExtra("data")){
                    List<Uri> uriList = data.getParcelableArrayListExtra("data");
                    if (null != uriList && uriList.size() > 0){
                        // Only a single selection can be cropped; two or more Uris go straight to
                        // the listener as one array, even when cropping is on.
                        if (uriList.size() == 1){
                            if (mNeedCrop){
                                invokeSystemCrop(uriList.get(0));
                            }else {
                                mOnPhotoResultListener.onPhotoSuccess(uriList.get(0));
                            }
                        }else {
                            Uri[] uris = new Uri[uriList.size()];
                            mOnPhotoResultListener.onPhotoSuccess(uriList.toArray(uris));
                        }
                    }else {
                        mOnPhotoResultListener.onError();
                    }
                }else {
                    mOnPhotoResultListener.onError();
                }
                break;
            case MediaConfig.INTENT_CODE_MAKE_VIDEO:
                // A cancelled or failed recording produces no callback at all, unlike the other
                // cases.
                if (resultCode == Activity.RESULT_OK){
                    if (data.hasExtra("video_path") && data.hasExtra("thumbnail_path")) {
                        mOnPhotoResultListener.onVideoSuccess(
                                Uri.parse("file://" + data.getStringExtra("video_path")),
                                Uri.parse("file://" + data.getStringExtra("thumbnail_path")));
                    } else {
                        mOnPhotoResultListener.onError();
                    }
                }
                break;
            case MediaConfig.INTENT_CODE_CROP_PHOTO:
                // mCropUri is the location set when the crop was launched; the crop's result data
                // is not read.
                if (resultCode == Activity.RESULT_OK && null != mCropUri) {
                    mOnPhotoResultListener.onPhotoSuccess(mCropUri);
                } else {
                    mOnPhotoResultListener.onError();
                }
                break;
        }
    }


    /**
     * onPhotoSuccess gets one Uri for a camera shot, single pick or crop, or several for a
     * multiple pick. onError covers cancellations and missing data in the photo, pick and crop
     * cases.
     */
    public interface OnPhotoResultListener{
        void onPhotoSuccess(Uri ...uris);
        void onVideoSuccess(Uri videoUri,Uri thumbnailUri);
        void onError();
    }
}
