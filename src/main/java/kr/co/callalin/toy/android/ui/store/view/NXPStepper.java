/*
 * Implements a plus/minus stepper: a numeric value kept between a minimum and a maximum, changed
 * by one step per button tap, and optionally wrapping around at either end. The constructors read
 * XML attributes in setAttribute, which then inflates one of two layouts. initView then looks up
 * the value text and buttons, applies the enabled state and clamps the starting value. Taps go
 * through updateValue, which clamps or wraps the new value and hands it to setValue. setValue
 * stores the value, sets each button's enabled state, redraws the text and notifies the listener
 * only when the value actually changed.
 */
package kr.co.callalin.toy.android.ui.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPStepper extends NXPLinearLayout {
    private double value = 0;
    private double minimumValue = 0;
    private double maximumValue = 100;
    private double stepValue = 1;
    /**
     * continuous and autorepeat are only stored and returned by their getters and setters; nothing
     * else here reads them.
     */
    private boolean continuous = false;
    private boolean autorepeat = false;
    private boolean wraps = false;
    private boolean visibilityValue = true;
    private ValueType valueType = ValueType.IntegerValue;
    /**
     * Holds the XML enabled attribute until initView passes it to setEnabled; updateValue checks
     * the View's isEnabled() instead of this field.
     */
    boolean isEnabled = true;

    /**
     * Stays null with the layout that has no value text, which is why every use checks it for null
     * first.
     */
    private TextView textView;
    private ImageButton decreaseButton;
    private ImageButton increaseButton;

    private enum ValueType {
        IntegerValue,
        FloatValue
    }

    private OnStepperValueChangedListener valueChangedListener;

    public interface OnStepperValueChangedListener {
        void onStepperValueChanged(NXPStepper stepper);
    }

    public NXPStepper(Context context) {
        super(context);
        setAttribute(context, null);
    }

    public NXPStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttribute(context, attrs);
    }

    public NXPStepper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttribute(context, attrs);
    }

    private void createView(Context context) {
        // Text is shown only for visible integer values whose whole range fits within ±99999. For
        // example, a range of 0..100 gets the text layout, while a float type or a maximum of
        // 200000 gets the plain layout.
        boolean needText = visibilityValue && (valueType == ValueType.IntegerValue) && (minimumValue >= -99999 && maximumValue <= 99999);

        int layoutId;
        if (needText) layoutId = R.layout.nxp_stepper_visiblie_value;
        else layoutId = R.layout.nxp_stepper;

        // The layout is inflated straight into this view, so the children found in initView belong
        // to it.
        View.inflate(context, layoutId, this);
    }

    private void setAttribute(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NXPStepper, 0, 0);
            try {
                // Attributes are read as floats and widened to double; any attribute that is
                // missing keeps the same default as its field initializer.
                value =  styledAttributes.getFloat(R.styleable.NXPStepper_value, 0);
                minimumValue = styledAttributes.getFloat(R.styleable.NXPStepper_minimum, 0);
                maximumValue = styledAttributes.getFloat(R.styleable.NXPStepper_maximum, 100);
                stepValue = styledAttributes.getFloat(R.styleable.NXPStepper_step, 1);
                wraps = styledAttributes.getBoolean(R.styleable.NXPStepper_wrap, false);
                visibilityValue = styledAttributes.getBoolean(R.styleable.NXPStepper_visibility_value, true);
                // The attribute's integer is used as an index into the enum, so 0 selects
                // IntegerValue and 1 selects FloatValue.
                valueType = ValueType.values()[styledAttributes.getInt(R.styleable.NXPStepper_value_type, ValueType.IntegerValue.ordinal())];
                isEnabled = styledAttributes.getBoolean(R.styleable.NXPStepper_android_enabled, true);
            } finally {
                // Recycled in finally so the TypedArray is released even if one of the reads
                // throws.
                styledAttributes.recycle();
            }
        }

        // Runs after the attributes are read because the layout choice depends on visibility,
        // value type and range.
        createView(context);
    }

    public static void setStepperValueChangedListener(NXPStepper stepper, OnStepperValueChangedListener listener) {
        stepper.setValueChangedListener(listener);
    }

    private void updateValue(float value) {
        // While the view is disabled, both taps and re-clamping calls leave the value untouched.
        if (!isEnabled()) return;

        // The argument is a direction multiplied by the step: with value 3 and step 2, an increase
        // tap gives 5. Passing 0 keeps the value but re-applies the limits.
        double newValue = this.value + (stepValue * value);
        // Both buttons are re-enabled first so that only the limit checks below can turn one of
        // them off.
        decreaseButton.setEnabled(true);
        increaseButton.setEnabled(true);

        // Reaching the minimum disables decrease; with wraps, going below it jumps to the maximum instead.
        // Example: min 0, max 10, value 1, step -1 gives 0, so decrease is disabled.
        if (newValue <= minimumValue) {
            if (wraps) newValue = (newValue < minimumValue) ? maximumValue : newValue;
            else {
                decreaseButton.setEnabled(false);
                newValue = minimumValue;
            }
        }

        // This runs after the minimum check; with wraps only going above the maximum jumps to
        // the minimum, so a value set to the maximum above stays there.
        if (newValue >= maximumValue) {
            if (wraps) newValue = (newValue > maximumValue) ? minimumValue : newValue;
            else {
                increaseButton.setEnabled(false);
                newValue = maximumValue;
            }
        }

        // setValue then sets each button's state again from the final value; for example, a value
        // at the maximum leaves increase off unless wraps is set.
        setValue(newValue);
        updateValueText();
    }

    private void updateValueText() {
        if(textView == null)
            return;

        if (valueType == ValueType.IntegerValue) {
            // The cast drops the fraction toward zero, so 2.7 shows as 2 and -2.7 shows as -2.
            textView.setText(String.valueOf((int) this.value));
        } else {
            textView.setText(String.valueOf(this.value));
        }
    }


    public double getMaximumValue() {
        return this.maximumValue;
    }

    public double getMinimumValue() {
        return this.minimumValue;
    }

    public double getStepValue() {
        return this.stepValue;
    }

    public double getValue() {
        return this.value;
    }

    public ValueType getValueType() {
        return this.valueType;
    }

    @Override
    protected void initView() {
        this.textView = findViewById(R.id.valueText);

        this.decreaseButton = findViewById(R.id.decreaseButton);
        this.decreaseButton.setOnClickListener(onClickListener);

        this.increaseButton = findViewById(R.id.increaseButton);
        this.increaseButton.setOnClickListener(onClickListener);

        // Must come after both buttons are found, because setEnabled calls into them.
        this.setEnabled(isEnabled);

        // Clamps a starting value from XML into range and sets the initial button states.
        this.updateValue(0);
    }

    public boolean isAutorepeat() {
        return this.autorepeat;
    }

    public boolean isContinuous() {
        return this.continuous;
    }

    public boolean isVisibilityValue() {
        return this.visibilityValue;
    }

    public boolean isWraps() {
        return this.wraps;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setAutorepeat(boolean autorepeat) {
        this.autorepeat = autorepeat;
        invalidate();
        requestLayout();
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
        invalidate();
        requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        LinearLayout layout = findViewById(R.id.stepper_layout);
        layout.setEnabled(enabled);

        if(textView != null)
            textView.setEnabled(enabled);

        // Requires initView to have assigned both buttons before this runs.
        this.decreaseButton.setEnabled(enabled);
        this.increaseButton.setEnabled(enabled);
    }

    public void setMaximumValue(double maximumValue) {
        this.maximumValue = maximumValue;
        // Re-clamps the current value: a value of 5 with a new maximum of 3 becomes 3, or, with
        // wraps set, jumps to the minimum because 5 is above 3.
        this.updateValue(0);
        invalidate();
        requestLayout();
    }

    public void setMinimumValue(float minimumValue) {
        this.minimumValue = minimumValue;
        this.updateValue(0);
        invalidate();
        requestLayout();
    }

    public void setStepValue(double stepValue) {
        // Changes only future steps; the current value is neither re-clamped nor rounded to the
        // new step.
        this.stepValue = stepValue;
        invalidate();
        requestLayout();
    }

    public void setValue(double value) {
        // This is an exact double comparison, and the listener fires only when the stored value
        // differs.
        boolean isSameValue = (this.value == value);
        // Values set here are not clamped; only the button states show whether they lie within the
        // limits.
        this.value = value;
        if (decreaseButton != null && increaseButton != null) {
            decreaseButton.setEnabled(isEnabled() && (wraps || value > minimumValue));
            increaseButton.setEnabled(isEnabled() && (wraps || value < maximumValue));
        }
        updateValueText();
        invalidate();
        requestLayout();
        if(!isSameValue && this.valueChangedListener != null){
            this.valueChangedListener.onStepperValueChanged(this);
        }
    }

    public void setValueChangedListener(OnStepperValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public void setValueType(ValueType type) {
        // Changes only how updateValueText formats the value; the layout chosen in createView is
        // not redone.
        this.valueType = type;
        invalidate();
        requestLayout();
    }

    public void setVisibilityValue(boolean visibilityValue) {
        // Only stored here; the layout was already chosen in createView, which is not called again
        // from this setter.
        this.visibilityValue = visibilityValue;
        invalidate();
        requestLayout();
    }

    public void setWraps(boolean wraps) {
        this.wraps = wraps;
        // Re-applies the limits so that a value beyond them is clamped or wrapped under the new
        // setting.
        this.updateValue(0);
        invalidate();
        requestLayout();
    }

    private final View.OnClickListener onClickListener = v -> {
        // Each tap moves one step: decrease passes -1 and increase passes 1 to updateValue.
        if (v.getId() == R.id.decreaseButton) {
            updateValue(-1);
        }

        else if (v.getId() == R.id.increaseButton) {
            updateValue(1);
        }
    };

}
