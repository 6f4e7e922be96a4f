/*
 * Serializable record of one home screen choice: type code, texts and selection flag.
 */
package com.callalin.fo4.network.model

import java.io.Serializable

data class NFOHomeScreenInfo(
    val type: Int,
    val title: String,
    val description: String,
    var isSelected: Boolean
) : Serializable
