/*
 * Loads a URI into an ImageView through Glide. Variants add CornerTransform rounding, a
 * placeholder that also serves on error, or GIF decoding with no disk cache. The rounded variants
 * use the caller's context. The others use the BaseApplication context and return without loading
 * if it is null. loadImageOrGif picks the GIF path from the URI's ending.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.base.BaseApplication;

public class ImageLoader {

    /**
     * corner is in dp; CornerTransform converts it and rounds all four corners.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String uri, int corner) {
        Glide.with(context)
                .load(uri)
                .transform(new CornerTransform(context, corner))
                .into(imageView);
    }

    /**
     * 带默认图片的圆角图片加载
     */
    public static void loadRoundImageWithPlaceholder(Context context, ImageView imageView, String uri, int placeholder, int corner) {
        Glide.with(context)
                .load(uri)
                .transform(new CornerTransform(context, corner))
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, String uri) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    /**
     * The source is decoded as a GIF, and DiskCacheStrategy.NONE keeps it out of Glide's disk
     * cache, so it is fetched again when not in memory.
     */
    public static void loadImageNoCache(ImageView imageView, String uri, int defaultSource) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(uri)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defaultSource)
                .error(defaultSource)
                .into(imageView);
    }

    public static void loadImageOrGif(ImageView imageView, String uri, int defaultSource) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        // The match is case-sensitive, so ".GIF" or a URI with a query after the extension takes
        // the static path. uri must not be null.
        if (uri.endsWith("gif")) {
            loadImageNoCache(imageView, uri, defaultSource);
        } else {
            Glide.with(context)
                    .load(uri)
                    .placeholder(defaultSource)
                    .error(defaultSource)
                    .into(imageView);
        }
    }

}
