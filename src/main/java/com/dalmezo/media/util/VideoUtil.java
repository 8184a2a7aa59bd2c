/*
 * Reads a video file's size, rotation and duration with MediaMetadataRetriever and fills a
 * VideoInfoEntity. Its width and height describe the displayed frame, and a flag marks portrait
 * orientation.
 */
package com.dalmezo.media.util;

import android.media.MediaMetadataRetriever;

public class VideoUtil {

    /**
     * Width and height are swapped for rotated video, so they describe the frame as displayed.
     * A missing metadata key reads as 0; the retriever is released before returning.
     */
    public static VideoInfoEntity getVideoInfo(String filePath){
        VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(filePath);
        int rawWidth = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int rawHeight = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int rotation = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // The duration key reports milliseconds.
        int duration = metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Any rotation other than 0 or 180, such as 90 or 270, takes the swapping branch. A square
        // frame counts as vertical.
        boolean isVertical = true;
        // 此处需要区分视频是否旋转了
        switch (rotation) {
            case 0:
            case 180:
                isVertical = rawHeight >= rawWidth;
                videoInfoEntity.setWidth(rawWidth);
                videoInfoEntity.setHeight(rawHeight);
                break;
            default:
                // Example: raw 1920x1080 with rotation 90 is stored as 1080 wide and 1920 high and
                // flagged vertical.
                isVertical = rawWidth >= rawHeight;
                videoInfoEntity.setWidth(rawHeight);
                videoInfoEntity.setHeight(rawWidth);
                break;
        }
        videoInfoEntity.setDuration(duration);
        videoInfoEntity.setOriVertical(isVertical);
        return videoInfoEntity;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int metadataInt(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // A non-numeric value throws NumberFormatException, which leaves getVideoInfo after the
        // retriever is released.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * oriVertical is true when the displayed height is at least the displayed width.
     */
    public static class VideoInfoEntity{
        private int width;
        private int height;
        private int duration;
        private boolean oriVertical;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isOriVertical() {
            return oriVertical;
        }

        public void setOriVertical(boolean oriVertical) {
            this.oriVertical = oriVertical;
        }
    }
}
