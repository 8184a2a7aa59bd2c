/*
 * Builds a loader over the external MediaStore files table that returns path, MIME type, size and
 * duration columns, sorted newest taken first. Callers get one through newInstance, which pairs a
 * selection string with its argument array. The ? placeholders in each selection are filled in
 * order by those arguments, and every selection drops rows whose size is not positive.
 */
package com.dalmezo.media.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class MediaCursorLoader extends CursorLoader {

    /**
     * Querying the files table rather than the image or video table lets one query cover both
     * kinds, told apart by the media type column.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = { MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
        MediaStore.Video.Media.DURATION, MediaStore.Images.ImageColumns.DATA };

    private final static String ORDER_BY = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    /**
     * The two placeholders take the image and then the video media-type value, in the order
     * SELECTION_ALL_ARGS supplies them.
     */
    private final static String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE
        + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND "
        + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * Arguments must come as image type, video type, then bucket id, which is the order
     * getSelectionAlbumArgs builds.
     */
    private final static String SELECTION_ALBUM =
        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND  "
            + MediaStore.Images.ImageColumns.BUCKET_ID + "=?" + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * A single placeholder for one media type, filled by getSelectionArgsForSingleMediaType.
     */
    private final static String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE
            + ">0";

    private final static String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND  "
            + MediaStore.Images.ImageColumns.BUCKET_ID + "=?" + " AND "
            + MediaStore.MediaColumns.SIZE + ">0";

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[] { String.valueOf(mediaType) };
    }

    /** 取得图片+视频 **/
    private final static String[] SELECTION_ALL_ARGS =
        { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) };

    /** 取得图片视频根据相册ID **/
    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), albumId };
    }

    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String albumId) {
        return new String[] { String.valueOf(mediaType), albumId };
    }

    private MediaCursorLoader(Context context, String selection, String[] selectionArgs,
        boolean isImage) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    /**
     * 图片视频混合查询
     * 
     * @param mediaType 指定媒体类型
     */
    public static MediaCursorLoader newInstance(Context context, int mediaType) {
        // Example: 2 gives the single-type selection with the image type value as its only
        // argument, and 5 does the same with the video type value. Any other value, such as 0,
        // falls through to images plus videos.
        String selection;
        String[] selectionArgs;
        // 2: 仅图片, 5: 仅视频, 其他: 图片+视频
        if (mediaType == 2) {
            selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (mediaType == 5) {
            selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
            selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else {
            selection = SELECTION_ALL;
            selectionArgs = SELECTION_ALL_ARGS;
        }
        return new MediaCursorLoader(context, selection, selectionArgs, false);
    }

}
