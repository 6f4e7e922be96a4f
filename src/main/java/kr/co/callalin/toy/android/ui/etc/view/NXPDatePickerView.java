/*
 * A year and month picker built on NXPLinearLayout. initView looks up two NumberPickers and the OK
 * and close buttons, sets the picker ranges from the current date, and gives both buttons one
 * shared click listener. That listener forwards the chosen year and 1-based month, or a cancel, to
 * the NXPDatePcikerListener registered through setOnDatePickerListener. Until a listener is
 * registered, clicks are only logged.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.lang.reflect.Field;
import java.util.Calendar;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * 연/월 선택 화면 구성 UI
 */
public class NXPDatePickerView extends NXPLinearLayout {

    /**
     * Callback for the picker's buttons. onConfirm gets the values showing on the two wheels, with
     * the month from 1 to 12; onCancel is called for the close button.
     */
    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);
        void onCancel();
    }

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NXPDatePcikerListener datePickerListener;

    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 뷰가 로딩되었을때 객체들을 초기화 한다.
     */
    @Override
    protected void initView() {

        Calendar today = Calendar.getInstance();
        final int currYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), so it is shifted by one before it is used
        // as the month wheel's value.
        final int currMonth = today.get(Calendar.MONTH);

        //연도
        yearPicker = (NumberPicker) findViewById(R.id.number_picker_year);

        if (yearPicker != null) {

            // The year wheel spans the 150 years that end with last year, so the current year can
            // never be picked. It starts 21 years back, which lies inside that range.
            yearPicker.setMaxValue(currYear - 1);
            yearPicker.setMinValue(currYear - 150);
            yearPicker.setValue(currYear - 21);
            yearPicker.setWrapSelectorWheel(false);
            // The picker's text is forced to black through the reflective helper below.
            setTextColor(yearPicker, Color.BLACK);
        }

        //월

        monthPicker = (NumberPicker) findViewById(R.id.number_picker_month);

        if (monthPicker != null) {

            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // The wheel opens on the current month, 1-based to match the 1..12 range.
            monthPicker.setValue(currMonth + 1);
            // With wrapping off, scrolling stops at 1 and 12 instead of looping from December to
            // January.
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, Color.BLACK);
        }

        View okBtn = findViewById(R.id.number_picker_ok_btn);
        if (okBtn != null) {
            // OK and close share one listener, which tells them apart by view id.
            okBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            // INVISIBLE hides the back button but keeps its space in the layout.
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colors both the EditText that shows the selected value and the selector-wheel Paint that
     * draws the neighbouring values. That Paint is a private NumberPicker field reached by
     * reflection. Any exception silently ends the attempt for that child, so if the field lookup
     * fails the EditText keeps its old color too.
     */
    private void setTextColor(NumberPicker np, int color) {
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = np.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = np.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(np)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // The view is redrawn so the wheel picks up the new Paint color.
                    np.invalidate();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Handles clicks from both the OK and close buttons.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {

            // With no listener registered, a tap is only logged and nothing else happens.
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }

            final int id = v.getId();
            if (id == R.id.number_picker_ok_btn) {
                // The picker values are read at the moment of the tap, not when the view was set
                // up.
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (id == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    /**
     * Replaces any earlier listener. Passing null makes later clicks only log.
     */
    public void setOnDatePickerListener(NXPDatePcikerListener listener) {
        this.datePickerListener = listener;
    }
}
