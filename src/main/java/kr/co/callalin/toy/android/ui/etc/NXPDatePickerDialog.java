/*
 * Wraps a date picker view in a themed dialog and forwards its confirm (year and month) or cancel
 * event to an optional listener, closing the dialog after either one. Pressing back counts as a
 * cancel.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;

public class NXPDatePickerDialog extends NPDialogBase {
    public static final String TAG = "NXPDatePickerDialog";
    /**
     * May stay null, in which case confirm, cancel and back still dismiss the dialog but report
     * nothing.
     */
    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;


    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog f = new NXPDatePickerDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPDatePickerView view = (NXPDatePickerView) inflater.inflate(R.layout.nxp_date_picker_view, container, false);
        // An inner listener is always set, so the dialog dismisses even when no outside listener
        // was given.
        view.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int birthYear, int birthMonth) {
                if(datePickerListener != null)
                    datePickerListener.onConfirm(birthYear, birthMonth);
                dismiss();
            }

            @Override
            public void onCancel() {
                if(datePickerListener != null)
                    datePickerListener.onCancel();
                dismiss();
            }
        });
        return view;
    }
    /**
     * Dismisses directly instead of calling super, after reporting onCancel exactly as the cancel
     * button does.
     */
    @Override
    public void onBackPressed() {
        if(datePickerListener != null){
            datePickerListener.onCancel();
        }
        dismiss();
    }

    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }
}
