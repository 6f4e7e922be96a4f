package com.callalin.platform.ui.community.interfaces

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * Base for community home layouts; subclasses deliver loaded threads and banners through the
 * listeners.
 */
abstract class NUICommunityHomeViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Optional web view for insign content; stays null until assigned.
     */
    var insignWebView : NUICommunityWebView.NUICommunityInsignWebView? = null

    /**
     * Sets the callback to receive data when the thread is loaded.
     * @param listener The callback that will run.
     */
    abstract fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?)

    /**
     * Sets the callback to receive data when the banner is loaded.
     * @param listener The callback that will run.
     */
    abstract fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?)

    /**
     * Supplies the community whose threads and banners this view shows.
     */
    abstract fun setCommunityInfo(communityInfo: NUICommunityInfo?)
}
