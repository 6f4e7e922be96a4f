/*
 * Builds a GameInfo recipe whose id is the whole metadata map serialized as JSON, with an age
 * rating taken from game_rating_type.
 */
package com.callalin.platform.ui.plate.model

internal object GameInfoFactory {
    fun create(title: String, meta: Map<String, Any?>): NUIRecipe.GameInfo {
        val gameInfoId = meta.toJsonString()
        // A missing key gives the string "null" here, which falls back to ALL like any other
        // unknown value.
        val rating = when (meta["game_rating_type"].toString()) {
            "RATING_ALL" -> NUIRecipe.GameRating.ALL
            "RATING_TEST" -> NUIRecipe.GameRating.TEST
            "RATING_12" -> NUIRecipe.GameRating.Y12
            "RATING_15" -> NUIRecipe.GameRating.Y15
            "RATING_YOUTH_UNAVAILABLE" -> NUIRecipe.GameRating.JUVENILES
            else -> NUIRecipe.GameRating.ALL
        }
        return NUIRecipe.GameInfo(title, gameInfoId, rating)
    }
}
