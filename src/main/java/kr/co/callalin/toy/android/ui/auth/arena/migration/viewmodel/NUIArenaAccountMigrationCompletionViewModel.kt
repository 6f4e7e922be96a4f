/*
 * Holds the emails and provider code shown on the migration completion screen as binding
 * observables. initialize fills them, and the getters expose the same instances for the layout to
 * bind.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

class NUIArenaAccountMigrationCompletionViewModel {
    private val tpaEmail: ObservableField<String> = ObservableField()
    private val arenaAccountEmail: ObservableField<String> = ObservableField()
    private val tpaProviderCode: ObservableInt = ObservableInt()

    /**
     * Before this runs, both emails are null and the provider code is 0.
     */
    fun initialize(arenaAccountEmail: String, tpaEmail: String, tpaProviderCode: Int) {
        this.tpaEmail.set(tpaEmail)
        this.arenaAccountEmail.set(arenaAccountEmail)
        this.tpaProviderCode.set(tpaProviderCode)
    }

    fun getTpaEmail(): ObservableField<String> = tpaEmail
    fun getArenaAccountEmail(): ObservableField<String> = arenaAccountEmail
    fun getTpaProviderCode(): ObservableInt = tpaProviderCode
}
