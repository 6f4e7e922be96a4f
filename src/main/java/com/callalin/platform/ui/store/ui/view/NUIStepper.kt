/*
 * A plus/minus number stepper. Construction reads XML attributes into the value, bounds, step,
 * wrap and display settings, then inflates one of two layouts depending on whether the value text
 * can be shown. initView looks up the inflated buttons and text, wires both buttons to one click
 * listener and applies the enabled state. Button clicks go through updateValue, which moves the
 * value by stepValue times -1, 0 or 1, clamps or wraps it, toggles the buttons at a bound, stores
 * it and refreshes the text. Assigning value notifies valueChangedListener only when the number
 * actually changes.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

@Suppress("unused")
class NUIStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUILinearLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable because when the inflated layout has no valueText view this stays null and
     * updateValueText writes nothing.
     */
    private var textView: TextView? = null
    /**
     * Assigned in initView. updateValue checks isInitialized, so bound setters that run during
     * construction leave the value unclamped.
     */
    private lateinit var decreaseButton: ImageButton
    private lateinit var increaseButton: ImageButton

    interface OnStepperValueChangedListener {
        fun onStepperValueChanged(v: NUIStepper)
    }

    /**
     * The setter compares before storing, so the listener fires only on a real change. It assigns
     * without clamping, so a value set directly skips the bound and wrap rules until the next
     * updateValue.
     */
    var value: Double = 0.toDouble()
        set(value) {
            val notify: Boolean = this.value != value
            field = value
            invalidate()
            requestLayout()
            if (notify)
                valueChangedListener?.onStepperValueChanged(this)
        }

    var valueChangedListener: OnStepperValueChangedListener? = null

    /**
     * Changing this, maximumValue or wraps calls updateValue(0f) to re-clamp the current value and
     * refresh the button states. That call does nothing while the stepper is disabled or before
     * initView.
     */
    private var minimumValue: Double = 0.toDouble()
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    var maximumValue: Double = 100.toDouble()
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var stepValue: Double = 1.toDouble()
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    private var continuous: Boolean = false
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    private var autorepeat: Boolean = false
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    private var wraps: Boolean = false
        set(value) {
            field = value
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var visibilityValue: Boolean = true
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    enum class ValueType {
        IntegerValue,
        FloatValue
    }

    private var valueType: ValueType = ValueType.IntegerValue
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * Read from android:enabled (default true) only when attributes are given. Otherwise it keeps
     * false, and initView copies false into isEnabled.
     */
    var isViewEnabled = false
        set(value) {
            field = value
        }

    /**
     * One listener serves both buttons: the view id picks the direction, and each click moves the
     * value by one stepValue.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id){
            R.id.decreaseButton -> {
                updateValue(-1f)
            }

            R.id.increaseButton -> {
                updateValue(1f)
            }

            else -> {}
        }
    }

    init {
        setAttribute(context, attrs)
    }

    private fun setAttribute(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.NUIStepper, 0, 0)
            try {
                // Assigned while valueChangedListener is still null, so no callback fires during
                // construction.
                value = array.getFloat(R.styleable.NUIStepper_value, 0f).toDouble()
                minimumValue = array.getFloat(R.styleable.NUIStepper_minimum, 0f).toDouble()
                maximumValue = array.getFloat(R.styleable.NUIStepper_maximum, 100f).toDouble()
                stepValue = array.getFloat(R.styleable.NUIStepper_step, 1f).toDouble()
                wraps = array.getBoolean(R.styleable.NUIStepper_wrap, false)
                visibilityValue = array.getBoolean(R.styleable.NUIStepper_visibility_value, true)
                // The stored integer is used as an ordinal into ValueType: 0 for IntegerValue, 1
                // for FloatValue.
                valueType = ValueType.values()[array.getInt(R.styleable.NUIStepper_value_type,  ValueType.IntegerValue.ordinal)]
                isViewEnabled = array.getBoolean(R.styleable.NUIStepper_android_enabled, true)
            } finally {
                array.recycle()
            }
        }

        // Inflation comes after the attributes because the layout choice depends on
        // visibilityValue, valueType and the bounds.
        createView(context)
    }

    private fun createView(context: Context) {
        // The value text is only shown for integer values that fit in five digits
        val layout = if (!visibilityValue || valueType != ValueType.IntegerValue || minimumValue < -99999.0 || maximumValue > 99999.0)
            R.layout.nui_stepper
        else
            R.layout.nui_stepper_visiblie_value

        inflate(context, layout, this)
    }

    override fun initView() {
        textView = findViewById(R.id.valueText)
        decreaseButton = findViewById<ImageButton>(R.id.decreaseButton)!!
        decreaseButton.setOnClickListener(onClickListener)

        increaseButton = findViewById<ImageButton>(R.id.increaseButton)!!
        increaseButton.setOnClickListener(onClickListener)

        // setEnabled enables both buttons, so the updateValue(0f) that follows is needed to
        // disable whichever button sits at a bound.
        isEnabled = isViewEnabled
        updateValue(0f)
    }

    /**
     * Example with bounds 0..10, step 2 and no wrap: 9 plus one step is 11, which is above the
     * maximum, so the value becomes 10 and the increase button is disabled. With wraps on, the
     * same step gives 0.
     */
    private fun updateValue(count: Float) {
        if (!isEnabled) {
            return
        }
        if (!::decreaseButton.isInitialized || !::increaseButton.isInitialized) {
            return
        }

        var value = this.value + stepValue * count

        // Both buttons start enabled, so a button disabled at one bound comes back once the value
        // moves away from it.
        decreaseButton.isEnabled = true
        increaseButton.isEnabled = true

        // Without wraps both checks use inclusive bounds; with wraps on, only passing a bound
        // wraps around, and reaching it exactly keeps the value.
        if (value < minimumValue || (value == minimumValue && !wraps)) {
            if (wraps) {
                value = maximumValue
            } else {
                decreaseButton.isEnabled = false
                value = minimumValue
            }
        }

        if (value > maximumValue || (value == maximumValue && !wraps)) {
            if (wraps) {
                value = minimumValue
            } else {
                increaseButton.isEnabled = false
                value = maximumValue
            }
        }

        // Goes through the value setter, so the listener fires only if stepping or clamping
        // changed the number.
        this.value = value
        updateValueText()
    }

    private fun updateValueText() {

        if (valueType == ValueType.IntegerValue) {
            // toInt truncates toward zero, so 2.7 shows as 2 and -2.7 as -2.
            textView?.text = value.toInt().toString()
        } else {
            textView?.text = value.toString()
        }

    }

    companion object {
        /**
         * Lets a data-binding layout attribute onStepperValueChanged attach the listener,
         * replacing any previous one.
         */
        @BindingAdapter("onStepperValueChanged")
        @JvmStatic
        fun setStepperValueChangedListener(
            view: NUIStepper,
            listener: OnStepperValueChangedListener
        ) {
            view.valueChangedListener = listener
        }
    }

    /**
     * Spreads the state to the container, the text and both buttons. It enables both buttons
     * regardless of bounds, so the bound-based disabling is lost until the next updateValue.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<LinearLayout>(R.id.stepper_layout)!!.isEnabled = enabled
        textView?.isEnabled = enabled
        decreaseButton.isEnabled = enabled
        increaseButton.isEnabled = enabled
    }

}
