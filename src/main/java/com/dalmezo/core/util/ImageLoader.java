/*
 * Wraps Glide loads into an ImageView behind static methods that take a resource id, Uri, String
 * or File. Four shared RequestOptions set the placeholder and error drawable, an optional circle
 * crop and automatic disk caching. Each method picks one of them, or builds its own when the
 * caller passes a holder resource. Every method returns at once on a null Context and swallows any
 * exception thrown while starting the load, so a rejected request leaves the view as it was.
 */
package com.dalmezo.core.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalmezo.core.R;

import java.io.File;

public class ImageLoader {


    /**
     * Plain options: the generic placeholder is shown both while loading and on failure, and
     * AUTOMATIC lets Glide choose what to keep on disk for each data source.
     */
    private static RequestOptions options_nomal = new RequestOptions()
            .placeholder(R.drawable.bg_place_holder)
            .error(R.drawable.bg_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Default for the three-argument load overloads and for logo=true; it matches the plain
     * options but uses the mipmap empty-photo image.
     */
    private static RequestOptions options_nomal_with_logo = new RequestOptions()
            .placeholder(R.mipmap.ic_empty_photo_clong)
            .error(R.mipmap.ic_empty_photo_clong)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


    /**
     * optionalTransform applies the CircleCrop only where Glide can transform the decoded resource
     * type, instead of failing otherwise; the circular placeholder matches the cropped shape.
     */
    private static RequestOptions options_round = new RequestOptions()
            .optionalTransform(new CircleCrop())
            .placeholder(R.drawable.bg_place_holder_circle)
            .error(R.drawable.bg_place_holder_circle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


    /**
     * Same settings as options_round, held separately for the loadRoundIcon overloads.
     */
    private static RequestOptions options_head = new RequestOptions()
            .optionalTransform(new CircleCrop())
            .placeholder(R.drawable.bg_place_holder_circle)
            .error(R.drawable.bg_place_holder_circle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * The null check returns before Glide is touched; any other exception from starting the
     * request is caught and dropped, leaving imageView unchanged.
     */
    public static void load(Context context, int res, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(res).apply(options_nomal_with_logo).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, Uri uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_nomal_with_logo).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, String uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_nomal_with_logo).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, File file, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(file).apply(options_nomal_with_logo).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * The logo flag chooses the empty-photo options when true and the generic placeholder options
     * when false; the other logo overloads follow the same rule.
     */
    public static void load(Context context, int res, ImageView imageView, boolean logo) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(res).apply(logo?options_nomal_with_logo:options_nomal).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, Uri uri, ImageView imageView, boolean logo) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(logo?options_nomal_with_logo:options_nomal).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, String uri, ImageView imageView, boolean logo) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(logo?options_nomal_with_logo:options_nomal).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void load(Context context, File file, ImageView imageView, boolean logo) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(file).apply(logo?options_nomal_with_logo:options_nomal).into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * Circle-cropped loads with the circular placeholder, offered for Uri, String and File
     * sources.
     */
    public static void loadRound(Context context, Uri uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_round).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadRound(Context context, String uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_round).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadRound(Context context, File file, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(file).apply(options_round).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Behaves like loadRound but reads the separately held options_head.
     */
    public static void loadRoundIcon(Context context, Uri uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_head).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadRoundIcon(Context context, String uri, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(uri).apply(options_head).into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadRoundIcon(Context context, File file, ImageView imageView) {
        if (context == null) {
            return;
        }
        try {
            Glide.with(context).load(file).apply(options_head).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Builds fresh options on each call so the caller's holder drawable serves as both placeholder
     * and error image; this local variable shadows the static options_head, which stays unchanged.
     */
    public static void loadRoundIcon(Context context, String uri, ImageView imageView,int holder){
        if (context == null) {
            return;
        }
        try {

            RequestOptions options_head = new RequestOptions()
                    .optionalTransform(new CircleCrop())
                    .placeholder(holder)
                    .error(holder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            Glide.with(context).load(uri).apply(options_head).into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * holder > 0 is the test for a real resource id. With 0 or a negative value, no placeholder or
     * error drawable is set and only disk caching is configured.
     */
    public static  void  load(Context context, String uri, ImageView imageView,int holder){
        if (context == null) {
            return;
        }
        try {
            if(holder>0){
                RequestOptions options = new RequestOptions()
                        .placeholder(holder)
                        .error(holder)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(context).load(uri).apply(options).into(imageView);
            }
            else{
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(context).load(uri).apply(options).into(imageView);
            }

        } catch (Exception e) {
        }

    }
}
