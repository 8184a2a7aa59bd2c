/*
 * Asks the media scanner to index one path so the media store reflects a new or changed file; any
 * exception is swallowed.
 */
package com.dalmezo.media.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaDataRefreshUtil {

    public static void refreshCache(Context context, final String path){
        try {
            MediaScannerConnection.scanFile(context,
                new String[] { path },
                null,
                null);
        }catch (Exception e){

        }
    }
}
