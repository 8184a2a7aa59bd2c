package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoType (library not served here): the show type (scaling)
 * and the render type, which is always a TextureView.
 */
public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int TEXTURE = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getRenderType() {
        return TEXTURE;
    }
}
