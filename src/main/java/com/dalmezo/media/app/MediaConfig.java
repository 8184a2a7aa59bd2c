/*
 * Shared constants for media capture, picking and preview: media type codes, storage folders, file
 * name prefixes, activity request codes, video limits and camera style flags. All are static
 * finals. The two folder paths are computed once, when the class is first loaded.
 */
package com.dalmezo.media.app;

import android.os.Environment;

import java.io.File;

/**
 * @desc: 媒体常量
 */
public class MediaConfig {
    //------------------
    //公共
    //------------------
    public final static int MEDIA_TYPE_IMAGE = 1;//图片
    public final static int MEDIA_TYPE_VIDEO = 2;//视频

    private final static String DIRECTORY_GROUP = "clong";
    private final static String DIRECTORY_EDU_APP = "aiclass";
    private final static String DIRECTORY_EDU_APP_IMAGES = "img";
    private final static String DIRECTORY_EDU_APP_VIDEOS = "video";
    /**
     * The path is the external storage root joined by File.separator with "clong", "aiclass" and
     * "img", for example root + "/clong/aiclass/img". It is fixed at class load, so it does not
     * follow later storage changes.
     */
    public final static String PATH_IMAGES = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIRECTORY_GROUP + File.separator + DIRECTORY_EDU_APP + File.separator + DIRECTORY_EDU_APP_IMAGES;//图片目录
    public final static String PATH_VIDEOS = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIRECTORY_GROUP + File.separator + DIRECTORY_EDU_APP + File.separator + DIRECTORY_EDU_APP_VIDEOS;//视频目录

    //------------------
    //图像
    //------------------
    public final static String IMG_DEFULT_PREFIX = "IMG_";//图片默认前缀
    public final static String IMG_CROP_PREFIX = "IMG_CROP_";//裁切图片前缀
    public final static String IMG_SNAPSHOT_PREFIX = "IMG_SNAP_";//视频截帧图
    /**
     * Request codes in this class run 1 to 8 across the image, video and media groups with no
     * repeats, so a new code must avoid all of them.
     */
    public final static int INTENT_CODE_TAKE_PHOTO = 1;//拍照
    public final static int INTENT_CODE_GET_PHOTO = 2;//获取图片
    public final static int INTENT_CODE_CROP_PHOTO = 4;//图片裁切

    //------------------
    //视频
    //------------------
    public final static String VDO_DEFULT_PREFIX = "VIDEO_";//视频默认前缀
    public final static String VDO_COMPRESS_PREFIX = "VIDEO_COMP_";//压缩视频前缀
    /**
     * The limit is in decimal units: 20 × 1,000,000 = 20,000,000 bytes, held as a long.
     */
    public final static long VIDEO_COMPRESS_SIZE = 20000000L;//压缩视频大小 20M
    /**
     * 2 × 60 + 1 = 121 seconds.
     */
    public final static int VIDEO_MAX_SELECTED_DURATION = 2*60 + 1; //限制上传的视频最大时长（秒）
    public final static int INTENT_CODE_MAKE_VIDEO = 3;//录制视频
    public final static int INTENT_CODE_GET_VIDEO = 5;//获取视频

    //媒体请求码
    public final static int INTENT_CODE_GET_MEDIA = 6;
    public final static int INTENT_CODE_MAKE_MEDIA = 7;
    public final static int INTENT_CODE_PRV_MEDIA = 8;


    //------------------
    //相机样式
    //------------------
    public static final int CAMERA_STYLE_SYSTEM = 0;
    public static final int CAMERA_STYLE_WEIXIN = 1;

}
