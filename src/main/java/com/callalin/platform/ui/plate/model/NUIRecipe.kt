/*
 * Models the entries a plate menu can show as one sealed class with a data class per kind. Each
 * data class fixes its drawable icon and its code from NUIRecipeConstants, and some derive the
 * icon from an enum value. createWithMeta turns a type string, a title and a meta map into the
 * matching subclass. Some branches build the instance directly, and others hand the meta map to a
 * factory for that kind. Any type string that no branch matches becomes NotImplemented instead of
 * an exception.
 */
package com.callalin.platform.ui.plate.model

import androidx.annotation.DrawableRes
import com.callalin.platform.ui.R
import java.util.UUID

/**
 * Subclasses override title as a constructor property, so it takes part in their generated equals,
 * hashCode and copy. icon must be a drawable resource id. code identifies the kind of entry and
 * comes from NUIRecipeConstants in every subclass except NotImplemented.
 */
sealed class NUIRecipe(
    open val title: String,
    @DrawableRes val icon: Int,
    val code: String

) {
    /**
     * The id is declared in the class body, not in a primary constructor, so data class equality
     * ignores it. Two recipes that compare equal still have different ids, and copy() creates a
     * fresh id.
     */
    val id: UUID = UUID.randomUUID()

    companion object {
        // The type is checked against each constant's type string from top to bottom, and the
        // first match wins. If two constants shared a type string, only the earlier branch could
        // ever be reached. The meta map is used only by the factory branches and by Meta; every
        // other branch builds its recipe from the title alone.
        internal fun createWithMeta(type: String, title: String, meta: Map<String, Any?>): NUIRecipe {
            return when {
                type == NUIRecipeConstants.BATCH_NOTICE.type -> BatchNotice(title)
                type == NUIRecipeConstants.NOTICE.type -> Notice(title)
                type == NUIRecipeConstants.FAQ.type -> Faq(title)
                type == NUIRecipeConstants.TERMS.type -> Terms(title)
                type == NUIRecipeConstants.ACCOUNT.type -> Account(title)
                type == NUIRecipeConstants.CUSTOMER_CENTER.type -> CustomerCenter(title)
                type == NUIRecipeConstants.NEXON_CUSTOMER_CENTER.type -> NexonCustomerCenter(title)
                // This branch passes meta through unchanged, so reading the rating and the JSON is
                // left to GameInfoFactory.
                type == NUIRecipeConstants.GAME_INFO.type -> GameInfoFactory.create(title, meta)
                // All three URL type strings go to one factory. The factory also receives type,
                // because here it is the only input that tells the three variants apart.
                type == NUIRecipeConstants.URL.type
                    || type == NUIRecipeConstants.URL_EXTERNAL.type
                    || type == NUIRecipeConstants.URL_BYPASS_AUTH.type
                -> UrlRecipeFactory.create(type, title, meta)
                type == NUIRecipeConstants.DATA_BACKUP.type -> GameDataBackUp(title)
                type == NUIRecipeConstants.DATA_RESTORE.type -> GameDataRestore(title)
                // The whole meta map is stored as a single JSON string rather than being read
                // field by field.
                type == NUIRecipeConstants.META.type -> Meta(title, meta.toJsonString())
                // The four labels for PushSetting are taken from meta inside the factory, not in
                // this branch.
                type == NUIRecipeConstants.PUSH_SETTING.type -> PushSettingFactory.create(
                    title,
                    meta
                )

                type == NUIRecipeConstants.TODAY.type -> Today(title)
                type == NUIRecipeConstants.PROBABILITY.type -> Probability(title)
                // Community takes a Map<String, String>, while this method receives Map<String,
                // Any?>, so any narrowing of the values happens in CommunityFactory.
                type == NUIRecipeConstants.COMMUNITY.type -> CommunityFactory.create(title, meta)
                type == NUIRecipeConstants.KRPC_ACCOUNT_DELETION.type -> KRPCAccountDeletion(title)
                type == NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.type -> GlobalAccountDeletion(
                    title
                )

                type == NUIRecipeConstants.KAKAO_ACCOUNT.type -> KakaoAccount(title)
                type == NUIRecipeConstants.USER_CONSENT_LIST.type -> UserConsentListFactory.create(
                    title,
                    meta
                )

                else -> NotImplemented(title, type)
            }
        }
    }


    data class BatchNotice(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_batch_notice,
        code = NUIRecipeConstants.BATCH_NOTICE.code
    )

    data class Notice(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_notice,
        code = NUIRecipeConstants.NOTICE.code
    )

    data class Faq(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_faq,
        code = NUIRecipeConstants.FAQ.code
    )

    data class Terms(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_terms,
        code = NUIRecipeConstants.TERMS.code
    )

    data class Account(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_account,
        code = NUIRecipeConstants.ACCOUNT.code
    )

    data class CustomerCenter(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_support,
        code = NUIRecipeConstants.CUSTOMER_CENTER.code
    )

    /**
     * This shares the support icon with CustomerCenter, so only its own code tells the two apart.
     */
    data class NexonCustomerCenter(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_support,
        code = NUIRecipeConstants.NEXON_CUSTOMER_CENTER.code
    )

    /**
     * The when in GameInfo is exhaustive over this enum. Adding a value without an icon branch
     * there stops compilation.
     */
    enum class GameRating {
        ALL, Y12, Y15, JUVENILES, TEST
    }

    /**
     * The icon is chosen once, from rating, when the object is constructed. For example,
     * GameRating.Y15 yields ic_baseplate_rating_15. Calling copy with another rating reruns the
     * when and picks the icon again.
     */
    data class GameInfo(override val title: String, val jsonString: String, val rating: GameRating) : NUIRecipe(
        title = title,
        icon = when(rating) {
            GameRating.ALL -> R.drawable.ic_baseplate_rating_all
            GameRating.Y12 -> R.drawable.ic_baseplate_rating_12
            GameRating.Y15 -> R.drawable.ic_baseplate_rating_15
            GameRating.JUVENILES -> R.drawable.ic_baseplate_rating_juveniles
            GameRating.TEST -> R.drawable.ic_baseplate_rating_test
        },
        code = NUIRecipeConstants.GAME_INFO.code
    )



    /**
     * Url, UrlExternal and UrlBypass each repeat the same exhaustive mapping from this enum to an
     * icon. A new value must be added to all three whens.
     */
    enum class UrlIconType {
        LINK, SUGGESTION, BALANCE, ERROR_REPORT,
        PAYMENT, COMPANY, GUIDE
    }

    /**
     * The code is always URL, whichever icon type is given; the icon type only changes the icon.
     */
    data class Url(
        override val title: String,
        val url: String,
        val type: UrlIconType
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = NUIRecipeConstants.URL.code
    )

    /**
     * This has the same fields and icon mapping as Url, and only its URL_EXTERNAL code
     * distinguishes it.
     */
    data class UrlExternal(
        override val title: String,
        val url: String,
        val type: UrlIconType
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = NUIRecipeConstants.URL_EXTERNAL.code
    )

    /**
     * This has the same fields and icon mapping as Url, and only its URL_BYPASS_AUTH code
     * distinguishes it.
     */
    data class UrlBypass(
        override val title: String,
        val url: String,
        val type: UrlIconType
    ) : NUIRecipe(
        title = title,
        icon = when (type) {
            UrlIconType.LINK -> R.drawable.ic_baseplate_link
            UrlIconType.SUGGESTION -> R.drawable.ic_baseplate_suggestion
            UrlIconType.BALANCE -> R.drawable.ic_baseplate_balance
            UrlIconType.ERROR_REPORT -> R.drawable.ic_baseplate_error_report
            UrlIconType.PAYMENT -> R.drawable.ic_baseplate_payment
            UrlIconType.COMPANY -> R.drawable.ic_baseplate_company
            UrlIconType.GUIDE -> R.drawable.ic_baseplate_guide
        },
        code = NUIRecipeConstants.URL_BYPASS_AUTH.code
    )

    data class GameDataBackUp(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_backup,
        code = NUIRecipeConstants.DATA_BACKUP.code
    )

    data class GameDataRestore(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_restore,
        code = NUIRecipeConstants.DATA_RESTORE.code
    )

    /**
     * jsonString holds the serialized meta map that createWithMeta passed in.
     */
    data class Meta(override val title: String, val jsonString: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_meta,
        code = NUIRecipeConstants.META.code
    )

    /**
     * All four labels are required strings, so PushSettingFactory must supply a value for each
     * one.
     */
    data class PushSetting(
        override val title: String, val pushLabel: String,
        val smsLabel: String,
        val nightPushLabel: String,
        val emailLabel: String
    ) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_push,
        code = NUIRecipeConstants.PUSH_SETTING.code
    )

    data class Today(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_today,
        code = NUIRecipeConstants.TODAY.code
    )

    data class Probability(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_probability,
        code = NUIRecipeConstants.PROBABILITY.code
    )

    data class Community(override val title: String, val meta: Map<String, String>) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_community,
        code = NUIRecipeConstants.COMMUNITY.code
    )

    /**
     * The unmatched type string itself becomes the code, and the meta icon is reused. For example,
     * type "xyz" gives code "xyz", so callers can still see which type was not handled.
     */
    data class NotImplemented(override val title: String, val type: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_meta,
        code = type
    )

    /**
     * This shares its icon with GlobalAccountDeletion, so only the two codes tell the deletion
     * variants apart.
     */
    data class KRPCAccountDeletion(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_nexon_unregister,
        code = NUIRecipeConstants.KRPC_ACCOUNT_DELETION.code
    )

    data class GlobalAccountDeletion(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_nexon_unregister,
        code = NUIRecipeConstants.GLOBAL_ACCOUNT_DELETION.code
    )

    data class KakaoAccount(override val title: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_kakao,
        code = NUIRecipeConstants.KAKAO_ACCOUNT.code
    )

    /**
     * The consent data is kept as a JSON string built by UserConsentListFactory.
     */
    data class UserConsentList(override val title: String, val jsonString: String) : NUIRecipe(
        title = title,
        icon = R.drawable.ic_baseplate_user_consent,
        code = NUIRecipeConstants.USER_CONSENT_LIST.code
    )
}
