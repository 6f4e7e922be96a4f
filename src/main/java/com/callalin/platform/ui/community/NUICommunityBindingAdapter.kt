/*
 * Supplies data binding adapters for the community screens: timestamps shown as a time or a date,
 * view size and ratio set from bound values, URL images loaded through Universal Image Loader, and
 * thread titles with a bold headline prefix. The image adapter depends on the loader set up by
 * initImageLoader, which must run before any image is bound.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

import com.callalin.core.util.NXDateUtil
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.assist.ViewScaleType
import com.nostra13.universalimageloader.core.imageaware.NonViewAware
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import java.util.Calendar

internal object NUICommunityBindingAdapter {

    @JvmStatic
    @BindingAdapter("dateText")
    fun setDateText(view: TextView, dateText: String) {
        // Builds midnight of today in the default time zone as the cut-off between showing a time
        // and showing a date.
        val nowCal = Calendar.getInstance()
        nowCal[Calendar.HOUR_OF_DAY] = 0
        nowCal[Calendar.MINUTE] = 0
        nowCal[Calendar.SECOND] = 0
        nowCal[Calendar.MILLISECOND] = 0
        val today = nowCal.timeInMillis
        // dateText holds seconds since the epoch as text, so it is scaled to milliseconds; toLong
        // throws NumberFormatException if the text is not a whole number.
        val timeLong = dateText.toLong() * 1000
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeLong
        // Any time from midnight onward, including future times, shows only the time: 14:05 today
        // gives "14:05", while yesterday gives its yyyy.MM.dd date.
        view.text = if (timeLong >= today) {
            // 오늘
            NXDateUtil.formattedDate(cal.time, "HH:mm")
        } else {
            NXDateUtil.formattedDate(cal.time, "yyyy.MM.dd")
        }
    }

    @JvmStatic
    @BindingAdapter("layout_constraintDimensionRatio")
    fun setConstraintDimensionRatio(view: View, ratio: String) {
        val parent = view.parent
        // Outside a ConstraintLayout the ratio is ignored; reassigning layoutParams makes the view
        // lay out again.
        if (parent is ConstraintLayout) {
            val layoutParams =
                view.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = ratio
            view.layoutParams = layoutParams
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setHeight(view: View, height: Number) {
        view.layoutParams.apply {
            // Fractional values are truncated, so 120.7 gives 120; the view must already have
            // layout params, and reassigning them requests a new layout.
            this.height = height.toInt()
            view.layoutParams = this
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setWidth(view: View, width: Number) {
        view.layoutParams.apply {
            // Works the same way as setHeight, truncating the value and reassigning the params so
            // the new width is laid out.
            this.width = width.toInt()
            view.layoutParams = this
        }
    }

    @JvmStatic
    @BindingAdapter("imageUrl", "empty", "placeholder")
    fun setImageUrl(imageView: ImageView, imageUrl: String?, empty: Drawable?, placeholder: Drawable?) {
        // Remembers the URL bound last, so a load for an earlier URL does not replace the image.
        imageView.tag = imageUrl
        // The tag is updated even on this path, so a load still pending for an earlier URL is
        // dropped when it finishes.
        if (imageUrl == null || imageUrl.isBlank()) {
            imageView.setImageDrawable(empty ?: placeholder)
        } else {
            // The old image is cleared, and no placeholder appears during the load; NonViewAware
            // with a 0 by 0 size keeps the loader detached from the view, so the callbacks below
            // do the display.
            imageView.setImageDrawable(null)
            ImageLoader.getInstance().displayImage(
                imageUrl,
                NonViewAware(ImageSize(0, 0), ViewScaleType.fromImageView(imageView)),
                object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (imageView.tag == imageUrl) imageView.setImageBitmap(loadedImage)
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {
                        if (imageView.tag == imageUrl) imageView.setImageDrawable(empty ?: placeholder)
                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        if (imageView.tag == imageUrl) imageView.setImageDrawable(empty ?: placeholder)
                    }
                }
            )
        }
    }

    @JvmStatic
    @BindingAdapter("threadWithHeadLineIfExist")
    fun setThreadWithHeadline(view: TextView, thread: NUICommunityThread) {
        val contents = thread.title
        val headlineName = thread.headlineName
        if (headlineName != null && headlineName.isNotEmpty()) {
            // A headline "Notice" with the title "Hi" gives "[Notice] Hi", with its first 8
            // characters, "[Notice]", in bold.
            val title = "[" + thread.headlineName + "]"
            val spannableString: SpannableString = SpannableString.valueOf("$title $contents")
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = spannableString
        } else {
            view.text = contents
        }
    }

    /**
     * This is not a binding adapter; call it once before any imageUrl is bound, and every load
     * made by setImageUrl then caches on disk.
     */
    fun initImageLoader(context: Context) {
        val imageLoader = ImageLoader.getInstance()
        val displayImageOptions = DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .build()
        val configBuilder = ImageLoaderConfiguration.Builder(context)
            .defaultDisplayImageOptions(displayImageOptions)
        imageLoader.init(configBuilder.build())
    }
}
