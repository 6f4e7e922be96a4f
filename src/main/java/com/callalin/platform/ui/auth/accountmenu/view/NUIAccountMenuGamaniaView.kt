/*
 * Shows an account menu with two action buttons and a close button, backed by a view model that
 * the data-binding layout reads. initView attaches one property-change callback to both of the
 * view model's observables, gives the model to the binding, and wires the buttons to one shared
 * click handler. That handler forwards the two action buttons to the general listener and the
 * close button to the close listener. The setters touch the binding first and then write into the
 * view model. onDestroyView detaches the callbacks that initView attached.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuGamaniaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    /**
     * The binding is created on first access by binding to this already inflated view.
     */
    private val binding: NuiAccountMenuGamaniaBinding by lazy { NuiAccountMenuGamaniaBinding.bind(this)}
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private val accountMenuGamaniaViewModel = NUIAccountMenuGamaniaViewModel()

    /**
     * Both action buttons go to the same listener, so that listener has to tell them apart by view
     * id. Any id not listed is ignored.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when (v.id) {
                R.id.account_menu_link_beanfun_account_btn,
                R.id.account_menu_change_account_btn,
                -> buttonClickListener?.onClick(v)

                R.id.closeBtn -> closeButtonClickListener?.onClick(v)
                else -> {}
            }
        }
    }
    /**
     * The callbacks are registered before the model is assigned to the binding. The header title
     * and both button labels are then set from the locale-adjusted context.
     */
    override fun initView() {
        binding.run {
            accountMenuGamaniaViewModel.apply {
                loginType.addOnPropertyChangedCallback(propertyChangeObserver)
                isBindBeanfunAccount.addOnPropertyChangedCallback(propertyChangeObserver)
            }.also {
                viewModel = it
            }

            val targetContext = NUILocaleManager.localizedContext(context)

            accountMenuTopContainer.apply {
                findViewById<View>(R.id.backBtn).run {
                    // INVISIBLE keeps the back button's space, so the header layout is laid out as
                    // if the button were there.
                    visibility = View.INVISIBLE
                }
                // The !! makes a header without this TextView fail here with a
                // NullPointerException.
                findViewById<TextView>(R.id.title)!!.run {
                    text = targetContext.getString(R.string.npres_account_menu_title)
                }
                findViewById<View>(R.id.closeBtn).run {
                    setOnClickListener(clickHandler)
                }
            }
            accountMenuLinkBeanfunAccountBtn.run {
                setOnClickListener(clickHandler)
                text = targetContext.getString(R.string.npres_account_menu_link_to_other_account_btn)
            }

            accountMenuChangeAccountBtn.run {
                setOnClickListener(clickHandler)
                text = targetContext.getString(R.string.npres_account_menu_change_account_btn)
            }
        }
    }

    var loginType: Int
        get() {
            // Touch the binding so it is created before the view model is used.
            binding
            // Reads the value straight from the view model's observable. It is not taken from the
            // layout.
            return accountMenuGamaniaViewModel.loginType.get()
        }
        set(value) {
            binding
            // Writing the observable lets the bound layout and the registered callback both see
            // the new value.
            accountMenuGamaniaViewModel.loginType.set(value)
        }

    fun setIsBindBeanfunAccount(isBindBeanfun: Boolean) {
            binding
            accountMenuGamaniaViewModel.isBindBeanfunAccount.run {
                set(isBindBeanfun)
            }
    }

    /**
     * This pairs with the additions in initView. Once it runs, changes to the two observables no
     * longer reach propertyChangeObserver.
     */
    fun onDestroyView() {
        accountMenuGamaniaViewModel.apply {
            loginType.removeOnPropertyChangedCallback(propertyChangeObserver)
            isBindBeanfunAccount.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun setCloseButtonClickListener(listener: OnClickListener?) {
        // A null listener is ignored, so an earlier close listener cannot be cleared this way.
        listener?.let {
            this.closeButtonClickListener = it
        }
    }

    /**
     * This overrides View.setOnClickListener but only stores the listener for the two action
     * buttons. As with the close setter, passing null leaves the previous listener in place.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        listener?.let {
            this.buttonClickListener = it
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Finds the sender by comparing it against each observable, then writes the sender's
            // current value back into that same field.
            when (sender) {
                accountMenuGamaniaViewModel.loginType -> {
                    accountMenuGamaniaViewModel.loginType.set((sender as ObservableInt).get())
                }
                accountMenuGamaniaViewModel.isBindBeanfunAccount -> {
                    accountMenuGamaniaViewModel.isBindBeanfunAccount.set((sender as ObservableBoolean).get())
                }
            }
        }
    }
}
