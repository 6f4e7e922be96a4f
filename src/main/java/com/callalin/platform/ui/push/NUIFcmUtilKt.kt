package com.callalin.platform.ui.push

/**
 * @brief Package name of the Google Play Store, used to check whether it is installed
 */
const val GOOGLE_SERVICE_PACKANGE: String = "com.android.vending"
