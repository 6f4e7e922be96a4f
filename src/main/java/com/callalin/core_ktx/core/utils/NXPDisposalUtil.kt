/*
 * Declares a singleton object with no members.
 */
package com.callalin.core_ktx.core.utils

object NXPDisposalUtil
