package com.callalin.core.session.model

/**
 * One linked word of a term's title: the title holds target as "#{target}", shown as replacement
 * and opening link.
 */
data class NXToyTermRichContent(
    var target: String,
    val replacement: String,
    val link: String
)
