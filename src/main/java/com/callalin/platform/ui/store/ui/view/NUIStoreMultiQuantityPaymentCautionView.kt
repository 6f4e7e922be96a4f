/*
 * A caution panel built from a data-binding layout. Construction inflates the layout, attaches a
 * new ViewModel and adds the bound root as this view's child. Each public setter writes into one
 * ObservableField of that ViewModel, which data binding observes, so the layout updates without
 * further calls. The setters rely on the ViewModel assigned during construction.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBinding

@Suppress("unused")
class NUIStoreMultiQuantityPaymentCautionView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyle : Int = 0) : NUIConstraintLayout(context, attrs, defStyle) {
    private lateinit var _binding : NuiStoreMultiQuantityPaymentCautionViewBinding
    val binding get() = _binding
    /**
     * Holds the texts and click handler the layout binds to. Each field stays null until its
     * setter runs.
     */
    class ViewModel {
        var headerDescription = ObservableField<String>()
        var cautionDescription = ObservableField<String>()
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()
    }

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context){
        // Inflated with no parent and not attached, then added explicitly with addView below.
        _binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nui_store_multi_quantity_payment_caution_view, null, false)

        binding.viewModel = ViewModel()
        addView(binding.root)

        initView()
    }

    override fun initView() {}

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setCautionDescription(text: String) {
        binding.viewModel!!.cautionDescription.set(text)
    }

    fun setFooterDescription(text: String) {
        binding.viewModel!!.footerDescription.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    /**
     * Stores the NUIClickListener in the ViewModel for the layout to use. It is not registered as
     * this view's own click listener.
     */
    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

}
