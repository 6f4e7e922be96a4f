/*
 * Holds two observable values for data binding: a Beanfun account binding flag and a login type.
 */
package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

class NUIAccountMenuGamaniaViewModel {
    val isBindBeanfunAccount: ObservableBoolean = ObservableBoolean()
    var loginType : ObservableInt = ObservableInt()
}
