/*
 * Callback pair reporting an app set ID lookup, with the scope on both outcomes.
 */
package com.callalin.core.android;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPDeviceListener {
    void onSuccessGetAppSetId(int scope, String id);

    void onFailureGetAppSetId(int scope, String message);
}
