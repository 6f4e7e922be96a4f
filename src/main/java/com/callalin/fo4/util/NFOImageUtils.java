/*
 * Two static helpers pass a URL to Glide. One loads it into an ImageView, and the other fetches it
 * as a Bitmap with no view attached and reports to the caller's listener.
 */
package com.callalin.fo4.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Image loading through Glide. Both calls use the application context, so a load outlives the
 * screen that asked for it and is cleared only with the target.
 */
public abstract class NFOImageUtils
{
    /**
     * Loads the image at url into imageView. A failed load leaves the view empty.
     */
    public static void displayImageFromUrl(Context context, String url, ImageView imageView)
    {
        // The request is bound to the application context rather than the one passed in, so any
        // Context works here, including a non-activity one.
        Glide.with(context.getApplicationContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Loads the image at url as a bitmap without a view; the listener gets the bitmap, or the
     * failure (also for an empty url), exactly once.
     */
    public static void preloadImageFromUrl(Context context, String url, RequestListener<Bitmap> listener)
    {
        // With no target view, the listener is the only way the caller learns the result.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .listener(listener)
                .preload();
    }
}
