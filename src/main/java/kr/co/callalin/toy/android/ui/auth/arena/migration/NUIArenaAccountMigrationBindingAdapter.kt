/*
 * Data-binding adapters that fill TextViews on the migration screens from localized format
 * strings. Each adapter gets a format string through NXToyLocaleManager for the view's context and
 * substitutes the bound values with String.format. Two of them first join a login-type name with
 * an optional masked email. The last adapter also drives the view's visibility from the error
 * text.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.npaccount.R

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

@BindingAdapter(value = [
    "arenaAccountLastAccessDate"
])
fun setLastAccessDate(textview: TextView, lastAccessDate: String?) {
    // A null or empty date leaves the view's current text untouched rather than clearing it.
    if (!lastAccessDate.isNullOrEmpty()) {
        val format = NXToyLocaleManager.getInstance(textview.context).getString(R.string.npres_auth_arena_prev_account_last_access_date_text)
        textview.text = String.format(format, lastAccessDate)
    }
}

@BindingAdapter(value = [
    "providerCodeForMigration",
    "maskedEmailForMigration"
])
fun setArenaAccountMigrationNoticeDescription(textview: TextView, providerCodeForMigration : Int, maskedEmailForMigration: String?) {
    // 아레나로 이관할 타입과 이메일 데이터를 조합합니다. ( ex. 이메일+[이메일 주소])
    val prevAccountTypeEmailInfo = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration).run {
        // A blank email falls back to the type name alone. Otherwise, for example, name N and
        // email m produce "N+m".
        if (maskedEmailForMigration.isNullOrBlank()) {
            this
        } else {
            "$this+$maskedEmailForMigration"
        }
    }

    val format = NXToyLocaleManager.getInstance(textview.context).getString(R.string.npres_auth_arena_account_migration_notice_description_text)
    textview.text = String.format(format, prevAccountTypeEmailInfo)
}

@BindingAdapter(value = [
    "migrationCompletedProviderCode",
    "migrationCompletedTPAEmail"
])
fun setArenaAccountMigrationCompletionDescription(textview: TextView, providerCodeForMigration : Int, maskedEmailForMigration: String?) {
    // 아레나로 이관할 타입과 이메일 데이터를 조합합니다. ( ex. 이메일+[이메일 주소])
    val prevAccountTypeEmailInfo = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration).run {
        // Same joining rule as the notice description above.
        if (maskedEmailForMigration.isNullOrBlank()) {
            this
        } else {
            "$this+$maskedEmailForMigration"
        }
    }

    val nexonLocaleManager = NXToyLocaleManager.getInstance(textview.context)
    val accountCreationCompletion = nexonLocaleManager.getString(R.string.npres_auth_arena_account_creation_completion_text)
    val migrationCompletionDescriptionFormat = nexonLocaleManager.getString(R.string.npres_auth_arena_account_migration_completion_text)
    val migrationCompletionDescription =
        String.format(migrationCompletionDescriptionFormat, prevAccountTypeEmailInfo)

    // The creation text comes first and the migration text follows on the next line.
    val description = String.format("%s\n%s", accountCreationCompletion, migrationCompletionDescription)
    textview.text = description
}

/**
 * With requireAll = false, either attribute can be bound on its own.
 */
@BindingAdapter(value = ["errorMessage", "hideWhenEmpty"], requireAll = false)
fun setErrorMessage(textview: TextView, errorMessage: String?, hideWhenEmpty: Boolean = true) {
    textview.text = errorMessage
    // When hideWhenEmpty is false, only the text changes and the visibility set by the layout is
    // kept.
    if (hideWhenEmpty) {
        textview.visibility = if (errorMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
