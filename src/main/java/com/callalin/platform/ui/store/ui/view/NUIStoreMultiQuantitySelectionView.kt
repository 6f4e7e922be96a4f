/*
 * A custom layout that inflates a data-bound quantity-selection layout and adds its root as its
 * only child. Setters write the header, label, button texts and listeners into a ViewModel of
 * observable fields, which the layout's bindings read. The quantity stepper is reached directly
 * through the binding to set its maximum and to read the chosen value. Every setter needs the
 * binding and its ViewModel, and both are created during construction.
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
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding

class NUIStoreMultiQuantitySelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    NUIConstraintLayout(context, attrs, defStyle) {

    /**
     * Holds ObservableField values, so setting one updates the bound views without rebinding.
     */
    class ViewModel {
        var headerDescription = ObservableField<String>()
        var quantityLabel = ObservableField<String>()
        @Suppress("MemberVisibilityCanPrivate")
        var footerDescription = ObservableField<String>()
        var cancelButtonText = ObservableField<String>()
        var purchaseButtonText = ObservableField<String>()
        var onClickListener = ObservableField<NUIClickListener>()
        var onStepperValueChangedListener = ObservableField<NUIStepper.OnStepperValueChangedListener>()
    }

    /**
     * Assigned once in setBinding, and only there because the setter is private.
     */
    lateinit var binding: NuiStoreMultiQuantitySelectionViewBinding
        private set

    private fun setBinding(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        binding =
            DataBindingUtil.inflate(layoutInflater, R.layout.nui_store_multi_quantity_selection_view, null, false)
        // Must be assigned before any setter runs, because every setter dereferences viewModel
        // with !!.
        binding.viewModel = ViewModel()
        addView(binding.root)
        // Runs after binding is assigned, so an override can use the inflated views.
        initView()
    }

    init {
        // Runs after the superclass constructor, so the binding exists by the time the view is
        // returned to callers.
        setBinding(context)
    }

    override fun initView() {
    }

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setQuantityLabel(text: String) {
        binding.viewModel!!.quantityLabel.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    fun setOnStepperValueChangedListener(listener: NUIStepper.OnStepperValueChangedListener) {
        binding.viewModel!!.onStepperValueChangedListener.set(listener)
    }

    fun setMaxQuantity(maxQuantity: Int) {
        // The stepper keeps its bound as a Double, so the Int is widened.
        binding.mqSelectionStepper.maximumValue = maxQuantity.toDouble()
    }

    fun getQuantity(): Int {
        // toInt truncates toward zero, so a stepper value of 2.9 is returned as 2.
        return binding.mqSelectionStepper.value.toInt()
    }
}
