/*
 * Builds a dialog with caution texts and two buttons, cancel and purchase, for confirming a
 * purchase. Its view is made in code with localized strings, and on a configuration change a new
 * view is built and set as the dialog content. Callers set two callbacks. A shared click listener
 * runs the matching callback and then dismisses the dialog, and the back key also runs the cancel
 * callback, so every way out except purchase reaches the cancel handler. newInstance stores the
 * theme in the arguments.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantityPaymentCautionDialog: NUIDialogBase() {

    private var cautionView: NUIStoreMultiQuantityPaymentCautionView? = null

    private var cancelButtonCallback: (() -> Unit)? = null
    private var purchaseButtonCallback: (() -> Unit)? = null

    /**
     * Hands off to the private builder, so the first view and the one rebuilt on a configuration
     * change come from the same code.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.context.let { context ->
        createView(context)
    }

    private fun createView(context: Context): NUIStoreMultiQuantityPaymentCautionView {

        return NUIStoreMultiQuantityPaymentCautionView(context).apply {
            // Every text is read through the context returned for the application context, not
            // through the view's own context.
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)

            val nexonPointCommonDescription = localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
            val nexonPointCautionHeaderDescription = localizedContext.getString(R.string.npres_store_multi_quantity_caution_header_description)
            // Joins two strings with a newline, e.g. "A" and "B" give "A\nB".
            val headerDescription = "%s\n%s".format(nexonPointCommonDescription, nexonPointCautionHeaderDescription)
            setHeaderDescription(headerDescription)

            val cautionDescription = localizedContext.getString(R.string.npres_store_multi_quantity_caution_description)
            setCautionDescription(cautionDescription)

            val footerDescription = localizedContext.getString(R.string.npres_store_multi_quantity_caution_footer_description)
            setFooterDescription(footerDescription)

            val cancelButtonDescription = localizedContext.getString(R.string.npres_cancel)
            setCancelButtonText(cancelButtonDescription)

            val purchaseButtonDescription = localizedContext.getString(R.string.npres_store_common_purchase)
            setPurchaseButtonText(purchaseButtonDescription)

            // The listener tells buttons apart by view id. Clicks from any view other than
            // cancelButton or purchaseButton match no branch and are ignored.
            setOnClickListener(onSwallowClickListener)
            cautionView = this
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Sets a fresh view so texts and layout follow the new configuration, and cautionView then
        // points at that new view.
        dialog?.setContentView(createView(supportLayoutInflater.context))
    }

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when (v.id) {
                R.id.cancelButton -> {
                    // The callback runs while the dialog is still shown, and the dismiss comes
                    // after it.
                    cancelButtonCallback?.invoke()
                    dismiss()
                }

                R.id.purchaseButton -> {
                    purchaseButtonCallback?.invoke()
                    dismiss()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back counts as cancel: the cancel callback runs before the base class handles the key.
        cancelButtonCallback?.invoke()
        super.onBackPressed()
    }

    /**
     * An unset callback is skipped by the safe call, so its button then only dismisses the dialog.
     */
    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    fun setPurchaseButtonCallback(callback: () -> Unit) {
        purchaseButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantityPaymentCautionDialog"

        fun newInstance(activity: Activity): NUIStoreMultiQuantityPaymentCautionDialog {
            return NUIStoreMultiQuantityPaymentCautionDialog().apply {
                val bundle = Bundle().apply {
                    // Stores the theme computed for the activity under the key android:theme.
                    putInt("android:theme", getToyDefaultTheme(activity))
                }
                arguments = bundle
            }
        }
    }
}
