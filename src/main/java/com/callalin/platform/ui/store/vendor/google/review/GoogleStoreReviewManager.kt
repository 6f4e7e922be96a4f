/*
 * Asks Google Play to show its in-app review prompt over the given activity and only logs the
 * outcome, never returning it. It first checks through reflection that the Play review classes are
 * present at runtime. It then requests a ReviewInfo asynchronously and, on success, launches the
 * review flow with it. Both steps report back through task listeners. Exceptions thrown while
 * setting this up are caught and logged, so they never reach the caller.
 */
package com.callalin.platform.ui.store.vendor.google.review

import android.app.Activity

import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog

class GoogleStoreReviewManager {

    companion object {
        fun requestStoreReview(activity: Activity) {
            try {
                // When the review library is absent at runtime, this throws ClassNotFoundException
                // before any Play API is touched.
                Class.forName("com.google.android.play.core.review.ReviewManager")
                NUIStoreLog.dd("requestStoreReview()")


                val manager = ReviewManagerFactory.create(activity)

                val request = manager.requestReviewFlow()

                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We got the ReviewInfo object
                        val reviewInfo = task.result
                        NUIStoreLog.dd("OnComplete() reviewInfo = ${reviewInfo.describeContents()}")
                        // The flow can only be launched with the ReviewInfo from a successful
                        // request.
                        val flow = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener {
                            NUIStoreLog.d(Store.VENDOR, "requestStoreReview() call was successful.")
                        }

                        flow.addOnFailureListener { exception ->
                            NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed.")
                        }
                    } else {
                        // There was some problem, continue regardless of the result.
                        val message = (task.exception as? ReviewException)?.errorCode ?: task.exception?.localizedMessage
                        NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed. message[$message]")
                    }
                }

            } catch (e: ClassNotFoundException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassNotFoundException[${e.localizedMessage}]")
            } catch (e: ClassCastException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassCastException[${e.localizedMessage}]")
            } catch (e: Throwable) {
                // Catch-all, so no throwable from the synchronous setup escapes this method.
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() Throwable[${e.localizedMessage}]")
            }
        }
    }
}
