/*
 * Describes a community home of a given layout Type with up to three places of banners and
 * threads. regionChangeList nests further homes of the same shape.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

import com.google.gson.annotations.SerializedName

data class NXPCommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    val place1: Place?,
    val place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NXPCommunityHome>? = null
){
    data class Place(
        val banners: List<NXPCommunityBanner>,
        val threads: List<NXPCommunityThread>
    )

    enum class Type(val type: String) {
        /**
         * SerializedName lets Gson map the JSON text "TYPE1" to this entry.
         */
        @SerializedName("TYPE1") TYPE1("TYPE1"),
        @SerializedName("TYPE2") TYPE2("TYPE2"),
        @SerializedName("TYPE3") TYPE3("TYPE3"),
        @SerializedName("TYPE4") TYPE4("TYPE4"),
        ;

        companion object{
            /**
             * Looks up an entry by exact name; unknown or lowercase text returns null.
             */
            fun valueOrNullOf(name: String): Type? {
                return entries.find { it.name == name }
            }
        }
    }
}
