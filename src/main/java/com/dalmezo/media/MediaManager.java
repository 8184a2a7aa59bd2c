/*
 * Takes photos, records video, picks media and crops images for either an Activity or a Fragment
 * host, and reports results through OnMediaResultListener. Callers set options with the chained
 * setters, call takePhoto, makeVideo, selectPhoto or selectMedia, and must forward the host's
 * onActivityResult here. A launch stores state in fields that onActivityResult reads back later:
 * the photo Uri, the crop Uri and the camera and crop flags. The same instance must therefore
 * handle both the launch and its result. A single picked or captured image can be sent through the
 * system crop before it is reported.
 */
package com.dalmezo.media;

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

import com.dalmezo.media.activity.MediaSelectActivity;
import com.dalmezo.media.activity.WXCameraActivity;
import com.dalmezo.media.app.MediaConfig;
import com.dalmezo.media.model.MediaEntity;
import com.dalmezo.media.model.MediaRequestEntity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private Activity mActivity;
    /**
     * File Uri of the photo the system camera is told to write. The TAKE_PHOTO result reads its
     * path.
     */
    private Uri mTakePictureUri;
    /**
     * Output Uri of the current crop, set by invokeSystemCrop and read when the crop result
     * arrives.
     */
    private Uri mCropUri;
    private String mBasePhotoPath;
    private boolean mNeedCrop;
    private Fragment mFragment;

    /**
     * Chooses which host starts activities, so each result returns to the host that forwards it
     * here.
     */
    private boolean parentIsActivity;
    private OnMediaResultListener mOnMediaResultListener;
    private boolean mUseSysCamera;

    public MediaManager(Activity activity) {
        mActivity = activity;
        mFragment = null;
        mBasePhotoPath = MediaConfig.PATH_IMAGES;
        mNeedCrop = false;
        mUseSysCamera = true;
        parentIsActivity = true;
    }

    /**
     * mActivity comes from the fragment when this constructor runs. It is still used for
     * permissions, package queries, URI grants and transitions.
     */
    public MediaManager(Fragment fragment) {
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mBasePhotoPath = MediaConfig.PATH_IMAGES;
        mNeedCrop = false;
        mUseSysCamera = true;
        parentIsActivity = false;
    }

    public MediaManager setBasePath(String path) {
        mBasePhotoPath = path;
        return this;
    }

    public MediaManager setNeedCrop(boolean needCrop) {
        mNeedCrop = needCrop;
        return this;
    }

    /**
     * 设置调起相机样式，仅对拍照生效
     *
     * @param cameraStyle 0 系统相机，1 自定义相机
     */
    public MediaManager setCameraStyle(int cameraStyle) {
        // Reset to true first, so any value other than the two known styles falls back to the
        // system camera.
        mUseSysCamera = true;
        switch (cameraStyle) {
            case MediaConfig.CAMERA_STYLE_SYSTEM:
                mUseSysCamera = true;
                break;
            case MediaConfig.CAMERA_STYLE_WEIXIN:
                mUseSysCamera = false;
                break;
        }
        return this;
    }

    public MediaManager setOnMediaResultListener(OnMediaResultListener resultListener) {
        mOnMediaResultListener = resultListener;
        return this;
    }

    /**
     * Requests the camera and storage groups. The rationale step continues at once, and only a
     * grant opens a camera. No denial action is registered, so a refusal produces no listener
     * call.
     */
    public void takePhoto() {
        AndPermission.with(mActivity.getApplicationContext())
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // 这里的对话框可以自定义，只要调用executor.execute()或executor.cancel()就可以继续运行
                        executor.execute();
                    }
                }).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // 权限申请成功回调。
                if (mUseSysCamera) {
                    openCamera();
                } else {
                    openWXCamera(1);
                }
            }
        }).start();
    }

    public void makeVideo() {
        // Always uses the custom camera, whatever setCameraStyle chose, and starts it with request
        // code 3.
        AndPermission.with(mActivity.getApplicationContext())
                .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE,
                        Permission.READ_EXTERNAL_STORAGE).rationale(new Rationale() {
            @Override
            public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                executor.execute();
            }
        }).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                openWXCamera(3);
            }
        }).start();
    }

    public void selectPhoto() {
        // Picks at most one item.
        selectPhoto(1);
    }

    public void selectPhoto(int maxSelectNum) {
        MediaRequestEntity request = new MediaRequestEntity();
        // selectPhoto always sends action 2, while selectMedia passes the caller's mediaType
        // through as the action.
        request.setRequestAction(2);
        request.setMaxSelectNumber(maxSelectNum);
        if (parentIsActivity) {
            Intent i = new Intent(mActivity, MediaSelectActivity.class);
            i.putExtra("request", request);
            mActivity.startActivityForResult(i, MediaConfig.INTENT_CODE_GET_MEDIA);
        } else {
            Intent i = new Intent(mFragment.getContext(), MediaSelectActivity.class);
            i.putExtra("request", request);
            mFragment.startActivityForResult(i, MediaConfig.INTENT_CODE_GET_MEDIA);
        }
    }

    public void selectMedia(int maxSelectNum, int mediaType) {
        MediaRequestEntity request = new MediaRequestEntity();
        request.setRequestAction(mediaType);
        request.setMaxSelectNumber(maxSelectNum);
        if (parentIsActivity) {
            Intent i = new Intent(mActivity, MediaSelectActivity.class);
            i.putExtra("request", request);
            mActivity.startActivityForResult(i, MediaConfig.INTENT_CODE_GET_MEDIA);
        } else {
            Intent i = new Intent(mFragment.getContext(), MediaSelectActivity.class);
            i.putExtra("request", request);
            mFragment.startActivityForResult(i, MediaConfig.INTENT_CODE_GET_MEDIA);
        }
    }

    private void openCamera() {
        // The base directory is created if missing. A mkdirs failure is not checked.
        final File imagePath = new File(mBasePhotoPath);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // The name comes from the current time in milliseconds, e.g. IMG_1234567890123.jpg.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File newFile = new File(imagePath, fileName);
        // Kept as a file Uri so the result handler can read a plain filesystem path, while the
        // camera receives the FileProvider content Uri.
        mTakePictureUri = Uri.fromFile(newFile);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every app that can handle the capture intent is listed so each can receive a grant
        // below.
        List<ResolveInfo> resInfoList = mActivity.getApplication().getPackageManager()
                .queryIntentActivities(intentCamera, PackageManager.MATCH_DEFAULT_ONLY);
        Uri fileUri = null;
        try {
            fileUri = FileProvider.getUriForFile(mActivity.getApplicationContext(),
                    "com.dalmezo.aiclass.FileProvider", newFile);
        } catch (Exception e) {
            e.printStackTrace();
            // A provider lookup failure ends the call with a RuntimeException instead of launching
            // the camera.
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }
        // Each capture app gets read and write access, because the content Uri is otherwise closed
        // to other apps.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mActivity.grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mActivity.grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        if (parentIsActivity) {
            mActivity.startActivityForResult(intentCamera, MediaConfig.INTENT_CODE_TAKE_PHOTO);
        } else {
            mFragment.startActivityForResult(intentCamera, MediaConfig.INTENT_CODE_TAKE_PHOTO);
        }
    }

    /**
     * mediaType: 1 拍照，3 录像
     */
    private void openWXCamera(int mediaType) {
        // The request code is mediaType itself, 1 for photo and 3 for video. Other values add no
        // action extra.
        Intent intent = new Intent(mActivity, WXCameraActivity.class);
        switch (mediaType) {
            case 1:
                intent.putExtra("action", "photo");
                break;
            case 3:
                intent.putExtra("action", "video");
                break;
        }
        if (parentIsActivity) {
            mActivity.startActivityForResult(intent, mediaType);
            // Called right after the launch so the new screen uses these enter and exit
            // animations.
            mActivity.overridePendingTransition(R.anim.anim_activity_trans_enter_from_bottom, R.anim.anim_activity_trans_not_ani);
        } else {
            mFragment.startActivityForResult(intent, mediaType);
            mActivity.overridePendingTransition(R.anim.anim_activity_trans_enter_from_bottom, R.anim.anim_activity_trans_not_ani);
        }
    }

    /**
     * Crops a photo to a 1:1, 200 by 200 JPEG written to a fresh file from buildUri. If no crop
     * activity resolves or the launch throws, the uncropped photo path is reported as success. The
     * listener is called here with no null check.
     */
    public void invokeSystemCrop(Uri photoUri) {
        mCropUri = buildUri();
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(getImageContentUri(mActivity.getApplicationContext(), new File(photoUri.getPath())), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The crop apps get write access to the output through the FileProvider.
            List<ResolveInfo> cropApps = mActivity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // With no crop app no output extra is set. resolveActivity below then returns null,
            // and the uncropped photo is reported.
            if (!cropApps.isEmpty()) {
                Uri cropOutputUri = FileProvider.getUriForFile(mActivity.getApplicationContext(),
                        "com.dalmezo.aiclass.FileProvider", new File(mCropUri.getPath()));
                for (ResolveInfo resolveInfo : cropApps) {
                    // Write access lets the crop app store its result; read access is granted as
                    // well.
                    mActivity.grantUriPermission(resolveInfo.activityInfo.packageName, cropOutputUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
            }
        } else {
            // Below API 24 both input and output are passed as plain file Uris.
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        try {
            // Uses the fragment's context for the lookup when the host is a fragment.
            if (intent.resolveActivity(parentIsActivity ? mActivity.getPackageManager() :
                    mFragment.getContext().getPackageManager()) != null) {
                if (parentIsActivity) {
                    mActivity.startActivityForResult(intent, MediaConfig.INTENT_CODE_CROP_PHOTO);
                } else {
                    mFragment.startActivityForResult(intent, MediaConfig.INTENT_CODE_CROP_PHOTO);
                }
            } else {
                ArrayList<MediaEntity> mediaList = new ArrayList<>();
                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
                mediaEntity.setImagePath(photoUri.getPath());
                mediaList.add(mediaEntity);
                mOnMediaResultListener.onMediaSuccess(mediaList);
            }
        } catch (Exception e) {
            // Any failure while resolving or launching also falls back to the original photo, so
            // the caller still gets an image.
            ArrayList<MediaEntity> mediaList = new ArrayList<>();
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
            mediaEntity.setImagePath(photoUri.getPath());
            mediaList.add(mediaEntity);
            mOnMediaResultListener.onMediaSuccess(mediaList);
        }
    }

    /**
     * Returns the MediaStore Uri for a file path. An existing row is found by matching its DATA
     * column. Otherwise a new row is inserted if the file exists, else null is returned.
     */
    private Uri getImageContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Inserting registers the file so a crop app can open it through MediaStore. The
                // insert's return value is used as is.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 声明用于保存裁剪后图片的临时文件路径
     */
    private Uri buildUri() {
        // Named like the camera file but with an IMG_CROP_ prefix, in the same base directory.
        String fileName = "IMG_CROP_" + System.currentTimeMillis() + ".jpg";
        final File imagePath = new File(mBasePhotoPath);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        File newFile = new File(imagePath, fileName);
        return Uri.fromFile(newFile);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener the result is dropped, although fields such as the photo Uri remain
        // set.
        if (mOnMediaResultListener == null) {
            return;
        }
        switch (requestCode) {
            case MediaConfig.INTENT_CODE_GET_MEDIA:
                // The picker must return RESULT_OK and a "data" extra. Otherwise, or with an empty
                // list, onMediaError is called.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("data")) {
                    ArrayList<MediaEntity> chosen = data.getParcelableArrayListExtra("data");
                    if (chosen != null && chosen.size() > 0) {
                        if (chosen.size() == 1) {
                            // Only a single image is cropped. Several items, or one video, are
                            // reported unchanged.
                            if (mNeedCrop && chosen.get(0).getType() == MediaConfig.MEDIA_TYPE_IMAGE) {
                                invokeSystemCrop(Uri.parse("file://" + chosen.get(0).getImagePath()));
                            } else {
                                mOnMediaResultListener.onMediaSuccess(chosen);
                            }
                        } else {
                            mOnMediaResultListener.onMediaSuccess(chosen);
                        }
                    } else {
                        mOnMediaResultListener.onMediaError();
                    }
                } else {
                    mOnMediaResultListener.onMediaError();
                }
                break;
            case MediaConfig.INTENT_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The system camera wrote to mTakePictureUri. The custom camera instead
                    // returns its file path in the "image_path" extra.
                    if (mUseSysCamera) {
                        if (mTakePictureUri != null) {
                            if (mNeedCrop) {
                                invokeSystemCrop(mTakePictureUri);
                            } else {
                                ArrayList<MediaEntity> chosen = new ArrayList<>();
                                MediaEntity mediaEntity = new MediaEntity();
                                mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
                                mediaEntity.setImagePath(mTakePictureUri.getPath());
                                chosen.add(mediaEntity);
                                mOnMediaResultListener.onMediaSuccess(chosen);
                            }
                        } else {
                            mOnMediaResultListener.onMediaError();
                        }
                    } else {
                        // Here data is used without a null check.
                        if (data.hasExtra("image_path")) {
                            if (mNeedCrop) {
                                invokeSystemCrop(Uri.parse("file://" + data.getStringExtra("image_path")));
                            } else {
                                ArrayList<MediaEntity> chosen = new ArrayList<>();
                                MediaEntity mediaEntity = new MediaEntity();
                                mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
                                mediaEntity.setImagePath(data.getStringExtra("image_path"));
                                chosen.add(mediaEntity);
                                mOnMediaResultListener.onMediaSuccess(chosen);
                            }
                        } else {
                            mOnMediaResultListener.onMediaError();
                        }
                    }
                } else {
                    mOnMediaResultListener.onMediaError();
                }
                break;
            case MediaConfig.INTENT_CODE_MAKE_VIDEO:
                // A non-OK result leaves this case without calling the listener, so a cancelled
                // recording produces no callback.
                if (resultCode == Activity.RESULT_OK) {
                    // Both the video path and its thumbnail path must be present, or the result
                    // counts as an error.
                    if (data.hasExtra("video_path") && data.hasExtra("thumbnail_path")) {
                        ArrayList<MediaEntity> chosen = new ArrayList<>();
                        MediaEntity mediaEntity = new MediaEntity();
                        mediaEntity.setType(MediaConfig.MEDIA_TYPE_VIDEO);
                        mediaEntity.setVideoPath(data.getStringExtra("video_path"));
                        mediaEntity.setVideoThumbnailPath(data.getStringExtra("thumbnail_path"));
                        chosen.add(mediaEntity);
                        mOnMediaResultListener.onMediaSuccess(chosen);
                    } else {
                        mOnMediaResultListener.onMediaError();
                    }
                }
                break;
            case MediaConfig.INTENT_CODE_CROP_PHOTO:
                // Reports the crop file's path. A cancelled crop, or no crop Uri, gives
                // onMediaError.
                if (resultCode == Activity.RESULT_OK && mCropUri != null) {
                    ArrayList<MediaEntity> mediaList = new ArrayList<>();
                    MediaEntity mediaEntity = new MediaEntity();
                    mediaEntity.setType(MediaConfig.MEDIA_TYPE_IMAGE);
                    mediaEntity.setImagePath(mCropUri.getPath());
                    mediaList.add(mediaEntity);
                    mOnMediaResultListener.onMediaSuccess(mediaList);
                } else {
                    mOnMediaResultListener.onMediaError();
                }
                break;
        }
    }

    /**
     * Results reach the caller here. onMediaError carries no details, and onMediaSuccess receives
     * at least one entity.
     */
    public interface OnMediaResultListener {
        void onMediaError();
        void onMediaSuccess(ArrayList<MediaEntity> mediaList);
    }

}
