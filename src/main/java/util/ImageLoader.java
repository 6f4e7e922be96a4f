/*
 * A static helper that loads an image from a url into an ImageView as a bitmap with Glide.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads an image into a view as a bitmap through Glide and reports the outcome to the listener.
 */
public abstract class ImageLoader
{
    public static void load(Context context, String url, ImageView imageView, RequestListener<Bitmap> listener)
    {
        // Glide ties the request to the lifecycle of the given context. The listener sees the
        // success or failure first, and its return value decides whether Glide still sets the
        // image.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(listener)
                .into(imageView);
    }
}
