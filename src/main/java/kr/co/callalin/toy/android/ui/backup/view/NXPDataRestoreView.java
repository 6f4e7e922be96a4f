/*
 * Runs a four-field entry screen for a 16-character migration code, with close and restore buttons
 * and an error line. initView finds the fields in mgTokenIdList order, gives them shared input
 * filters and registers this view as their text watcher. afterTextChanged then moves focus forward
 * as each field fills and enables restore once the last field completes a 16-character total. A
 * restore click hides the error line and passes the joined code to RestoreButtonClickListener, and
 * displayErrorText can then show a message about it.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.common.NXPEditText;
import kr.co.callalin.toy.android.ui.util.NXPPatternFilter;

public class NXPDataRestoreView extends NXPLinearLayout implements NXPEditText.NXPTextWatcher {
	/**
	 * Characters per field; also the threshold for a full field in afterTextChanged and
	 * requestNextViewFocus.
	 */
	private final static int LENGTH_FILTER_SIZE = 4;
	/**
	 * Total code length, 4 fields of 4 characters, that must be present before restore is enabled.
	 */
	private final static int LENGTH_MAX_SIZE = 16;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private Button restoreButton;
	private List<NXPEditText> mgTokenEditTextList;
	private TextView errorDescriptionTextView;
	private OnClickListener closeButtonClickListener;
	private RestoreButtonClickListener restoreButtonClickListener;
	/**
	 * One listener serves both the close and restore buttons and picks the action by view id,
	 * reading the listener fields when the click happens.
	 */
	private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			int id = v.getId();
			if (id == R.id.closeBtn) {
				if(closeButtonClickListener != null) {
					closeButtonClickListener.onClick(v);
				}
			} else if (id == R.id.dataRestoreCodeLoginBtn) {
				// With no restore listener the click does nothing, and the error line stays as it
				// is.
				if(restoreButtonClickListener == null) {
					return;
				}
				setErrorDescriptionVisibility(View.GONE);
				restoreButtonClickListener.onClickRestoreButton(
						v,
						getMigrationCode()
				);
			}
		}
	};

	
	/**
	 * The order here sets the field order used by focus movement and by getMigrationCode.
	 */
	private List<Integer> mgTokenIdList = Arrays.asList(
			R.id.migrationCodeEditText1,
			R.id.migrationCodeEditText2,
			R.id.migrationCodeEditText3,
			R.id.migrationCodeEditText4
	);
	public NXPDataRestoreView(Context context) {
		super(context);
	}
	

	public NXPDataRestoreView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NXPDataRestoreView(Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void initView() {
		mgTokenEditTextList = new ArrayList<>();
		View backView = findViewById(R.id.backBtn);
		if(backView != null) {
			backView.setVisibility(View.INVISIBLE);
		}
		View close = findViewById(R.id.closeBtn);
		if(close != null) {
			close.setOnClickListener(onSwallowClickListener);
		}
		restoreButton = findViewById(R.id.dataRestoreCodeLoginBtn);
		if (restoreButton != null) {
			restoreButton.setOnClickListener(onSwallowClickListener);
		}
		titleTextView = findViewById(R.id.title);
		descriptionTextView = findViewById(R.id.descCode);

		// All fields share one filter array: at most 4 characters, uppercased, and only ASCII
		// letters and digits accepted by the pattern.
		InputFilter[] mgTokenFilters = new InputFilter[] {
				new InputFilter.LengthFilter(LENGTH_FILTER_SIZE),
				new InputFilter.AllCaps(),
				new NXPPatternFilter("^[a-zA-Z0-9]+$")
		};
		for(int i = 0; i < mgTokenIdList.size(); i++) {
			NXPEditText mgTokenEditText = findViewById(mgTokenIdList.get(i));
			// A field missing from the layout is logged and skipped, so the list can hold fewer
			// than four entries.
			if(mgTokenEditText == null) {
				ToyLog.d("mgToken TextView not found.");
				continue;
			}
			mgTokenEditText.setFilters(mgTokenFilters);
			mgTokenEditText.setTextWatcher(this);
			mgTokenEditTextList.add(mgTokenEditText);
			// Focus starts in the field of the first id; if that field is missing, no field is
			// focused here.
			if(i == 0) {
				mgTokenEditText.requestFocus();
			}
		}
		errorDescriptionTextView = findViewById(R.id.dataRestoreErrorDescription);
	}
	
	/**
	 * Replaces every field's filters, the length limit included, while the full-field checks still
	 * compare against LENGTH_FILTER_SIZE.
	 */
	public void setInputFilters(@NonNull InputFilter[] filters) {
		for (EditText mgTokenEditText : mgTokenEditTextList) {
			mgTokenEditText.setFilters(filters);
		}
	}
	
	/**
	 * Joins the fields in list order, e.g. "AB12", "CD34", "EF56", "GH78" gives
	 * "AB12CD34EF56GH78"; fields that are not full give a shorter string.
	 */
	public String getMigrationCode() {
		StringBuilder migrationCode = new StringBuilder();
		for(EditText editText : mgTokenEditTextList) {
			migrationCode.append(editText.getText());
		}
		return migrationCode.toString();
	}
	
	public void setTitle(CharSequence text) {
		if(titleTextView != null) {
			titleTextView.setText(text);
		}
	}
	
	public void setDescriptionText(CharSequence text) {
		if(descriptionTextView != null) {
			descriptionTextView.setText(text);
		}
	}
	
	public void setRestoreButtonText(CharSequence text) {
		if(restoreButton != null) {
			restoreButton.setText(text);
		}
	}
	
	public void setRestoreButtonEnabled(boolean enabled) {
		if(restoreButton != null) {
			restoreButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Does nothing when NXStringUtil.isNull(text) holds, so the current error text and visibility
	 * stay unchanged.
	 */
	public void displayErrorText(String text) {
		if(NXStringUtil.isNull(text)) {
			return;
		}
		if(errorDescriptionTextView != null) {
			setErrorDescriptionVisibility(View.VISIBLE);
			errorDescriptionTextView.setText(text);
		}
	}
	
	public void setErrorDescriptionVisibility(int visibility) {
		if(errorDescriptionTextView != null) {
			errorDescriptionTextView.setVisibility(visibility);
		}
	}
	
	/**
	 * Moves forward from the given field. If it is the last field and all fields together hold at
	 * least 16 characters, restore is enabled. Otherwise focus goes to the next field that is not
	 * full, with the cursor at its end, and full fields are skipped by recursion. Example: filling
	 * field 1 while field 2 holds "ABCD" and field 3 holds "AB" recurses once and puts the cursor
	 * in field 3 at position 2.
	 */
	private void requestNextViewFocus(View view) {
		int currentViewIndex = mgTokenEditTextList.indexOf(view);
		ToyLog.d("current TextView index:" + currentViewIndex);
		// Views that are not among the fields are ignored.
		if(currentViewIndex == -1) {
			return;
		}
		int nextViewIndex = currentViewIndex + 1;
		if(nextViewIndex >= mgTokenEditTextList.size() && getTokenLength() >= LENGTH_MAX_SIZE) {
			setRestoreButtonEnabled(true);
			return;
		}
		// When the last field is full but an earlier one is short, nextViewIndex equals the list
		// size and get throws; the catch only logs, so focus and the button stay as they are.
		try {
			NXPEditText nextView = mgTokenEditTextList.get(nextViewIndex);
			if(nextView.getText().length() == LENGTH_FILTER_SIZE) {
				requestNextViewFocus(nextView);
			} else {
				nextView.requestFocus();
				nextView.setSelection(nextView.getText().length());
			}
		}catch (IndexOutOfBoundsException e) {
			ToyLog.e("exception:" + e.toString());
		}
	}
	
	/**
	 * Sums the text lengths of all fields; with the length filter, the result is at most 16.
	 */
	private int getTokenLength(){
		int length = 0;
		for(int i = 0; i < mgTokenEditTextList.size(); i++) {
			length += mgTokenEditTextList.get(i).length();
		}
		return length;
	}
	
	@Override
	public void beforeTextChanged(View view, CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(View view, Editable s) {
		// Only TextView sources are handled, because the length check below reads getText.
		if(view instanceof TextView == false) {
			return;
		}
		TextView v = (TextView) view;
		// When any field drops below 4 characters, restore is disabled and the error is hidden, so
		// only the full-length path in requestNextViewFocus turns restore back on from typing.
		if(v.getText().length() < LENGTH_FILTER_SIZE) {
			setRestoreButtonEnabled(false);
			setErrorDescriptionVisibility(View.GONE);
			return;
		}
		requestNextViewFocus(view);
	}
	
	public void setOnCloseButtonClickListener(@Nullable OnClickListener onClickListener) {
		this.closeButtonClickListener = onClickListener;
	}
	
	public void setOnRestoreButtonClickListener(@Nullable RestoreButtonClickListener onClickListener) {
		this.restoreButtonClickListener = onClickListener;
	}
	
	public interface RestoreButtonClickListener {
		void onClickRestoreButton(@Nullable View view, @NonNull String migrationCode);
	}
}
