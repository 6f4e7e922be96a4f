/*
 * Reports the community id chosen when the region-change button is clicked.
 */
package com.callalin.platform.ui.community.interfaces

interface NUICommunityRegionChangeButtonClickListener {
    fun onRegionChangeButtonClicked(selectedCommunityId: Long)
}
