/*
 * Holds one community thread as immutable data (counts, flags, dates and nested author, emotion,
 * file and neighbouring-thread records) plus a Type enum that turns a name string into a constant.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * Since prevThread and nextThread are the same type, the generated equals, hashCode and toString
 * also walk into any nested neighbours; externalLink becomes an empty string when a Kotlin caller
 * omits it.
 */
data class NXPCommunityThread(
    val threadId: Long,
    val communityId: Long,
    val boardId: Long,
    val headlineId: Long,
    val headlineName: String?,
    val boardTitle: String?,
    val userId: Long,
    val threadType: String?,
    val title: String?,
    val content: String?,
    val tags: List<String>?,
    val summary: String?,
    val thumbnailImageUrl: String?,
    val release: String?,
    val isSticky: Boolean,
    val isDelete: Boolean,
    val isComment: Boolean,
    val isAdopt: Boolean,
    val isCommentArea: Boolean,
    val pictureCount: Int,
    val videoCount: Int,
    val readCount: Int,
    val likeCount: Int,
    val reportCount: Int,
    val commentCount: Int,
    val safeStatus: String?,
    val surveyStartDate: Long,
    val surveyEndDate: Long,
    val responseCount: Int,
    val createDate: String,
    val modifyDate: String,
    val threadModifyDate: String,
    val user: NXPCommunityUser?,
    val threadEmotion: NXPCommunityEmotion?,
    val files: List<NXPCommunityThreadFile>?,
    val prevThread: NXPCommunityThread?,
    val nextThread: NXPCommunityThread?,
    val commentAuthority: String?,
    val externalLink: String? = ""
) {

    data class NXPCommunityThreadFile(
        val fileId: Long,
        val threadId: Long,
        val url: String?,
        val filePath: String?,
        val orgFilename: String?,
        val fileSize: String?
    )

    data class NXPCommunityEmotion(
        val threadId: Long,
        val emotion: String?,
        val userId: Long = 0L
    )

    enum class Type {
        NORMAL,
        SURVEY;

        companion object {
            /**
             * Matches the exact, case-sensitive constant name and returns null for null or unknown
             * input instead of throwing as valueOf does: "SURVEY" gives SURVEY, while "survey"
             * gives null.
             */
            fun valueOrNullOf(name: String?) = entries.find { it.name == name }
        }
    }
}
