/*
 * Lets terms items observe each other's checked state, with priority ordering.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

interface NUIOnCheckedChangeListener {
    fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean)

    enum class Priority {
        HIGH, LOW,
    }
}
