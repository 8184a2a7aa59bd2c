package com.dalmezo.media.util;

import android.media.MediaMetadataRetriever;

public class VideoUtil {

    /**
     * Width and height are swapped for rotated video, so they describe the frame as displayed.
     * Each parseInt throws if that metadata key is missing; the retriever is released before returning.
     */
    public static VideoInfoEntity getVideoInfo(String filePath){
        VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(filePath);
        int rawWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int rawHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        boolean isVertical = true;
        // 此处需要区分视频是否旋转了
        switch (rotation) {
            case 0:
            case 180:
                // Unrotated video counts as vertical when it is at least as tall as it is wide, so
                // a square frame counts as vertical.
                isVertical = rawHeight >= rawWidth;
                videoInfoEntity.setWidth(rawWidth);
                videoInfoEntity.setHeight(rawHeight);
                break;
            // Any rotation other than 0 or 180, such as 90 or 270, is treated as a quarter turn.
            default:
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
