/*
 * Receives resume and pause notifications from NXPProcessLifecycleCallbackManager.
 */
package com.callalin.core.android;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPProcessLifecycleObserver {
    void onPause();
    void onResume();
}
