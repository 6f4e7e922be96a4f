package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * The review prompt is presented over the given activity.
 */
interface NUIReviewVendor {

    /**
     * @param activity The activity from which the review prompt will be presented.
     */
    fun requestStoreReview(activity: Activity)
}
