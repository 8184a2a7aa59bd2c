/*
 * Collects the source path, output path, source size, duration, orientation, resolution tier and
 * bitrate through chained setters, then re-encodes the video with VideoSlimmer. Both entry points
 * fix one side of the frame to the tier's WIDTH value and scale the other side by the source
 * aspect ratio. For vertical video the fixed side is the width; for any other orientation it is
 * the height. timVideoCompress derives the bitrate from the duration, while videoCompress uses the
 * configured bitrate with a default. Progress and completion go to the optional listener, and
 * onEnd reports 0 for success and -1 for failure.
 */
package com.dalmezo.media.util;

import com.dalmezo.media.util.videoslimmer.VideoSlimmer;

public class VideoCompress {

    private VideoCompressListener mVideoCompressListener;

    private String filePath;

    private String outputPath;

    /**
     * Read as milliseconds, since timVideoCompress divides it by 1000 to get seconds.
     */
    private int videoDuration;

    /**
     * Source width and height are divisors when scaling, so both must be set to non-zero values
     * before compressing.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * Only VIDEO_ORIENTATION_VERTICAL is tested; any other value takes the horizontal path.
     */
    private int videoOrientation;

    /**
     * Only the 1080P and 720P codes are tested; any other value, including the default, uses the
     * 540 tier.
     */
    private int videoResolution;

    /**
     * Kilobits per second, multiplied by 1000 in compress. Only videoCompress reads it.
     */
    private int bitrate;

    /**
     * Only the WIDTH constants feed the scaling, as the fixed side is always a WIDTH value.
     */
    public static final int VIDEO_HEIGHT_1080P = 1920;
    public static final int VIDEO_WIDTH_1080P = 1080;

    public static final int VIDEO_HEIGHT_720P = 1280;
    public static final int VIDEO_WIDTH_720P = 720;

    public static final int VIDEO_HEIGHT_540P = 540;
    public static final int VIDEO_WIDTH_540P = 540;

    public static final int VIDEO_ORIENTATION_VERTICAL = 0;
    public static final int VIDEO_ORIENTATION_HORIZONTAL = 1;

    public static final int VIDEO_RESOLUTION_1080P = 13;
    public static final int VIDEO_RESOLUTION_720P = 12;
    public static final int VIDEO_RESOLUTION_540P = 11;

    public static final int VIDEO_BITRATE_2500K = 2500;
    public static final int VIDEO_BITRATE_2000K = 2000;
    public static final int VIDEO_BITRATE_1800K = 1800;
    public static final int VIDEO_BITRATE_1500K = 1500;
    public static final int VIDEO_BITRATE_1200K = 1200;
    public static final int VIDEO_BITRATE_1000K = 1000;

    public VideoCompress() {
        // Starts as vertical at the 540 tier; bitrate, size and duration start at 0.
        this.videoOrientation = VIDEO_ORIENTATION_VERTICAL;
        this.videoResolution = VIDEO_RESOLUTION_540P;
    }

    public VideoCompress setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public VideoCompress setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public VideoCompress setVideoOrientation(int orientation) {
        this.videoOrientation = orientation;
        return this;
    }

    public VideoCompress setVideoResolution(int resolution) {
        this.videoResolution = resolution;
        return this;
    }

    public VideoCompress setVideoDuration(int duration) {
        this.videoDuration = duration;
        return this;
    }

    public VideoCompress setVideoWidth(int width) {
        this.videoWidth = width;
        return this;
    }

    public VideoCompress setVideoHeight(int height) {
        this.videoHeight = height;
        return this;
    }

    public VideoCompress setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoCompress setVideoCompressListener(VideoCompressListener listener) {
        this.mVideoCompressListener = listener;
        return this;
    }

    public void timVideoCompress() {
        int finalWidth;
        int finalHeight;
        // Example: 720P vertical with a 1080x1920 source gives width 720 and height 1920*720/1080
        // = 1280. A horizontal 1920x1080 source gives height 720 and width 1280. Fractions are
        // truncated toward zero.
        if (videoResolution == VIDEO_RESOLUTION_1080P) {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_1080P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_1080P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        } else if (videoResolution == VIDEO_RESOLUTION_720P) {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_720P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_720P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        } else {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_540P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_540P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        }

        //目标视频的码率
        int targetBitrate = getBitrate(videoDuration / 1000);
        // Example: a 75000 ms video is 75 s, which getBitrate maps to 1500, passed on as 1,500,000
        // bits per second.
        compress(filePath, outputPath, finalWidth, finalHeight, targetBitrate);
    }

    public void videoCompress() {

        int finalWidth;
        int finalHeight;

        // Same sizing as timVideoCompress; only the bitrate source differs.
        if (videoResolution == VIDEO_RESOLUTION_1080P) {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_1080P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_1080P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        } else if (videoResolution == VIDEO_RESOLUTION_720P) {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_720P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_720P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        } else {
            if (videoOrientation == VIDEO_ORIENTATION_VERTICAL) {
                finalWidth = VIDEO_WIDTH_540P;
                finalHeight = (int) ((float) (videoHeight * finalWidth) / videoWidth);
            } else {
                finalHeight = VIDEO_WIDTH_540P;
                finalWidth = (int) ((float) (videoWidth * finalHeight) / videoHeight);
            }
        }

        String outputFilePath = this.filePath;
        String outputPath = this.outputPath;

        int bitrate = this.bitrate;
        // Zero or negative, including never set, falls back to 1800 kbps.
        if (bitrate <= 0) {
            bitrate = 1800;
        }
        compress(outputFilePath, outputPath, finalWidth, finalHeight, bitrate);
    }


    /**
     * 视频压缩
     *
     * @param filePath   视频路径
     * @param outputPath 压缩后的视频存放路径
     * @param width      压缩后的视频宽度
     * @param height     压缩后的视频高度
     * @param bitrate    视频码率(K)
     */
    private void compress(String filePath, String outputPath, int width, int height, int bitrate) {
        // The listener field is read each time a callback fires, so it may be absent, and a
        // listener set later still receives events. Progress is truncated to an int, so 37.9
        // reports 37.
        VideoSlimmer.convertVideo(filePath, outputPath, width, height, bitrate * 1000, new VideoSlimmer.ProgressListener() {
            @Override
            public void onStart() {
                if (null != mVideoCompressListener) {
                    mVideoCompressListener.onStart();
                }
            }

            @Override
            public void onFinish(boolean result) {
                if (null != mVideoCompressListener) {
                    if (result) {
                        mVideoCompressListener.onEnd(0);
                    } else {
                        mVideoCompressListener.onEnd(-1);
                    }
                }
            }

            @Override
            public void onProgress(float percent) {
                if (null != mVideoCompressListener) {
                    mVideoCompressListener.onProgress((int) percent);
                }
            }
        });
    }

    /**
     * 码率选择
     *
     * @param durationSeconds 视频时长(秒)
     */
    private int getBitrate(int durationSeconds) {
        // Shorter videos get higher rates, and each limit is inclusive. Examples: exactly 45 s
        // gets 2000 and 46 s gets 1800; anything over 100 s gets 1000.
        if (durationSeconds <= 45) {
            return VIDEO_BITRATE_2000K;
        } else if (durationSeconds <= 60) {
            return VIDEO_BITRATE_1800K;
        } else if (durationSeconds <= 80) {
            return VIDEO_BITRATE_1500K;
        } else if (durationSeconds <= 100) {
            return VIDEO_BITRATE_1200K;
        } else {
            return VIDEO_BITRATE_1000K;
        }
    }


    public interface VideoCompressListener {

        void onStart();

        void onProgress(int percent);

        void onEnd(int code);
    }
}
