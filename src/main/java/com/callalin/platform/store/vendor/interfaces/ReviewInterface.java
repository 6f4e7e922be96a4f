/*
 * Declares a single hook for asking the store to show a review prompt.
 */
package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

public interface ReviewInterface {
    void requestStoreReview(Activity activity);
}
