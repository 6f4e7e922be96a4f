/*
 * One page of community threads with paging totals and a board title; counts default to zero.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityThreadsInfo(
    val threads: List<NUICommunityThread> = emptyList(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = ""
)
