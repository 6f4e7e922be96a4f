/*
 * Builds a dialog where the user picks a quantity before purchasing, with cancel and purchase
 * buttons. The view is made in code with localized strings, and a maximum quantity comes from the
 * arguments, so the dialog must be created through newInstance. On a configuration change a new
 * view replaces the content and becomes the one that the purchase click reads its quantity from.
 * Cancel, purchase and back each run the matching callback first, then the dialog closes.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantitySelectionDialog: NUIDialogBase() {

    private lateinit var selectionView: NUIStoreMultiQuantitySelectionView

    private var cancelButtonCallback: (() -> Unit)? = null
    private var purchaseButtonCallback: ((quantity: Int) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.context.let { context ->
        createView(context)
    }

    private fun createView(context: Context): NUIStoreMultiQuantitySelectionView {

        return NUIStoreMultiQuantitySelectionView(context).apply {
            // Every text is read through the context returned for the application context, not
            // through the view's own context.
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)

            val nexonPointCommonDescription = localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
            val selectionHeaderDescription = localizedContext.getString(R.string.npres_store_multi_quantity_selection_header_description)
            // Joins two strings with a newline, e.g. "A" and "B" give "A\nB".
            val headerDescription = "%s\n%s".format(nexonPointCommonDescription, selectionHeaderDescription)
            setHeaderDescription(headerDescription)

            val quantityTitle = localizedContext.getString(R.string.npres_store_common_quantity_label)
            setQuantityLabel(quantityTitle)

            val cancelButtonTitle = localizedContext.getString(R.string.npres_cancel)
            setCancelButtonText(cancelButtonTitle)

            val purchaseButtonTitle = localizedContext.getString(R.string.npres_store_common_purchase)
            setPurchaseButtonText(purchaseButtonTitle)

            setOnClickListener(onSwallowClickListener)

            // The !! throws if arguments is null, as it is when the dialog was not built by
            // newInstance. A missing key reads as 0.
            val maxQuantity = arguments?.getInt(KEY_MAX_QUANTITY)!!
            // Only values 1 to 9 reach the view. For example 5 is applied, while 0 or 12 is
            // skipped and the view keeps its own default.
            if (maxQuantity in 1..9) {  // 최대 수량의 자리는 1의 자리만 입력 가능.
                setMaxQuantity(maxQuantity)
            }
            // selectionView is lateinit and set only here, so the purchase click relies on
            // createView having run first.
            selectionView = this
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The new view is built from scratch, so the quantity picked before the change is not
        // copied into it.
        dialog?.setContentView(createView(supportLayoutInflater.context))
    }

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            when (v.id) {
                R.id.cancelButton -> {
                    cancelButtonCallback?.invoke()
                    dismiss()
                }
                R.id.purchaseButton -> {
                    // The quantity is read from the current view before the dialog is dismissed.
                    purchaseButtonCallback?.invoke(selectionView.getQuantity())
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

    fun setCancelButtonCallback(callback: () -> Unit) {
        cancelButtonCallback = callback
    }

    /**
     * An unset callback is skipped by the safe call, so the purchase button then only dismisses
     * the dialog.
     */
    fun setPurchaseButtonCallback(callback: (quantity: Int) -> Unit) {
        purchaseButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantitySelectionDialog"

        private const val KEY_MAX_QUANTITY = "maxQuantity"

        fun newInstance(activity: Activity, maxQuantity: Int): NUIStoreMultiQuantitySelectionDialog {
            return NUIStoreMultiQuantitySelectionDialog().apply {
                val bundle = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    // The maximum is stored as given. The range check happens later, in
                    // createView.
                    putInt(KEY_MAX_QUANTITY, maxQuantity)
                }
                arguments = bundle
            }
        }
    }
}
