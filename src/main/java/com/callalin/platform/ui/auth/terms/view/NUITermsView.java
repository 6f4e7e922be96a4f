/*
 * A terms-agreement panel. initView binds the title, descriptions, close button and two action
 * buttons. setTermsList then inflates one row for each term not yet agreed and records it, so item
 * lookup and bulk check changes act only on those rows. Button, check-box and view-button events
 * are turned into calls on listeners the host registers through setters. Each listener is read at
 * event time, and a missing one is logged or ignored. A row whose parent term is missing or not
 * agreed starts disabled and unchecked.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.common.NUIScrollView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NUITermsView extends NUILinearLayout {
	private List<NUITermsViewItem> termsItemList;
	private NXPTermsAgreementButtonClickListener buttonClickListener;
	private NXPTermsAgreementStateChangeListener stateChangeListener;
	private NXPTermsViewContentsButtonClickListener viewTermsButtonClickListener;

	private ImageButton closeButton;
	private Button leftButton;
	private AppCompatButton rightButton;

	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView parentalIdentityVerificationDescriptionTextView;
	private ConstraintLayout termsConstraintLayout;

	/**
	 * One handler serves all three buttons and dispatches by view ID. When no button listener is
	 * set it logs and returns even for the close button, so the close listener runs only once the
	 * button listener is also set.
	 */
	private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(@NonNull View v) {
			if (buttonClickListener == null) {
				ToyLog.d("NXPTermsAgreementButtonClickListener is null");
				return;
			}

			int id = v.getId();

			if (id == R.id.npterms_agree_all) {
				buttonClickListener.onRightButtonClick();
			} else if (id == R.id.npterms_agree_and_start) {
				buttonClickListener.onLeftButtonClick();
			} else if (id == R.id.closeBtn) {
				if (closeButtonClickListener == null) {
					ToyLog.d("CloseButtonClickListener is null");
				} else {
					closeButtonClickListener.onClick(v);
				}
			}
		}
	};

	public NUITermsView(Context context) {
		super(context);
	}

	public NUITermsView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NUITermsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	@SuppressLint("RestrictedApi")
	protected void initView() {
		// INVISIBLE hides the back button but keeps its space in the layout.
		findViewById(R.id.backBtn).setVisibility(INVISIBLE);
		termsConstraintLayout = findViewById(R.id.terms_constraint_layout);
		titleTextView = findViewById(R.id.title);
		titleTextView.setMaxLines(2);
		descriptionTextView = findViewById(R.id.terms_description);
		parentalIdentityVerificationDescriptionTextView = findViewById(R.id.terms_description_parental_identity_verification);
		rightButton = (AppCompatButton) findViewById(R.id.npterms_agree_all);
		rightButton.setOnClickListener(onSwallowClickListener);

		// Makes the right button's text auto-size between 3 and 14 sp in 1 sp steps. Any exception
		// is only logged, so the left and close buttons are still wired.
		try {
			rightButton.setAutoSizeTextTypeUniformWithConfiguration(
					3, 14, 1, TypedValue.COMPLEX_UNIT_SP
			);
		} catch (Exception e) {
			ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
		}

		leftButton = findViewById(R.id.npterms_agree_and_start);
		leftButton.setOnClickListener(onSwallowClickListener);
		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(onSwallowClickListener);
		// The row list is created here, so setTermsList and the other row methods assume initView
		// has run.
		termsItemList = new ArrayList<>();
	}

	private NUITermsViewItem createTermsItem(NXToyTerm item, List<NXToyTerm> termsJson, NXPLocale.COUNTRY country) {
		Context context = getContext();

		NUITermsViewItem view = (NUITermsViewItem) inflate(context, R.layout.nxp_terms_view_item, null);

		String title;
		// Only for Korea is the title prefixed with the optional or required label, read from
		// Korean resources whatever the device locale. For example, optional == 1 with title T
		// gives "(label) T", and other countries get T alone.
		if (country == NXPLocale.COUNTRY.Korea) {
			int stringRes = item.optional == 1 ? R.string.npterms_optional : R.string.npterms_required;
			String required = NUILocaleManager
					.localizedContext(context, NXPLocale.LOCALE.KO_KR)
					.getString(stringRes);
			title = String.format("(%s) %s", required, item.title);
		} else {
			title = item.title;
		}

		view.setTermsTitle(title);
		// The term is stored as the view tag, and getTermsItemListToMap reads it back to key rows
		// by termID.
		view.setTag(item);
		// Both row listeners read their field when the event fires, so listeners registered after
		// the row is built still apply.
		view.setOnCheckedChangeListener((buttonView, isCheck) -> {
			if(stateChangeListener == null)
				return;

			stateChangeListener.onCheckBoxClick(item,isCheck);
		});
		view.setOnTermsViewButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(@NonNull View v) {
				if (viewTermsButtonClickListener == null) {
					return;
				}
				viewTermsButtonClickListener.onShowTerms(item.title, item.termID);
			}
		});

		// a term whose parent is missing or not agreed is disabled
		boolean isParentExist = false;
		int isAgree = 0;

		// Finds the parent by matching pTermsID against parentTermsJson and takes isAgree from the
		// first match.
		for (NXToyTerm term : termsJson) {
			if (item.pTermsID == term.termID) {
				isParentExist = true;
				isAgree = term.isAgree;
				break;
			}
		}

		// A parent that is found but has isAgree other than 1 disables the row. When no parent is
		// found, the row is disabled unless pTermsID is 0. Example: pTermsID 5 with no term 5 is
		// disabled, while pTermsID 0 with no match stays enabled.
		if (isParentExist) {
			if (isAgree != 1) {
				view.setTermsItemEnabled(false);
			}
		} else if (item.pTermsID != 0){
			view.setTermsItemEnabled(false);
		}
		return view;
	}

	/**
	 * Builds a new map on each call from the rows created so far. Rows that share a termID
	 * collapse to the last one.
	 */
	public Map<Integer, NUITermsViewItem> getTermsItemListToMap() {
		Map<Integer, NUITermsViewItem> termsItemMap = new HashMap<>();
		for (NUITermsViewItem item : termsItemList) {
			NXToyTerm term = (NXToyTerm) item.getTag();
			termsItemMap.put(term.termID, item);
		}

		return termsItemMap;
	}

	public void setTermsList(List<NXToyTerm> termsJson, List<NXToyTerm> parentTermsJson, NXPLocale.COUNTRY country) {
		ToyLog.dd("setTermsList : " + termsJson);

		// Null or empty input returns before any row is added and without showing the terms
		// layout.
		if (termsJson == null || termsJson.isEmpty()) {
			ToyLog.d("setTermsList is null");
			return;
		}

		LinearLayout terms = findViewById(R.id.npterms_terms);

		// Rows are appended without clearing earlier ones, so a second call adds more rows to both
		// the container and termsItemList.
		for (final NXToyTerm item : termsJson) {
			if (item.isAgree == 1) {
				// 이미 동의한 약관들을 제외시킨다.
				continue;
			}

			NUITermsViewItem view = createTermsItem(item, parentTermsJson, country);
			terms.addView(view);
			termsItemList.add(view);
		}

		// The scroll view may be absent from the layout. When present, scrolling is enabled after
		// the rows are added.
		NUIScrollView scrollView = findViewById(R.id.terms_list_scrollview);
		if (scrollView != null) {
			scrollView.setScrollEnabled(true);
		}

		findViewById(R.id.terms_layout).setVisibility(VISIBLE);
	}

	public void addViewToRootLayout(@NonNull View v) {
		if (termsConstraintLayout != null) {
			termsConstraintLayout.addView(v);
		}
	}

	public void setTitleText(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	public void setDescriptionTextView(String text) {
		if (descriptionTextView != null) {
			descriptionTextView.setText(text);
		}
	}

	/**
	 * Unlike the other text setters, this one also makes its view visible.
	 */
	public void setParentalIdentityVerificationDescriptionText(String text) {
		if (parentalIdentityVerificationDescriptionTextView != null) {
			parentalIdentityVerificationDescriptionTextView.setVisibility(VISIBLE);
			parentalIdentityVerificationDescriptionTextView.setText(text);
		}
	}

	public void setCloseButtonVisibility(int visibility) {
		if (closeButton != null) {
			closeButton.setVisibility(visibility);
		}
	}

	public void setRightButtonText(String title) {
		if (rightButton != null) {
			rightButton.setText(title);
		}
	}

	public void setRightButtonEnabled(boolean enabled) {
		if (rightButton != null) {
			rightButton.setEnabled(enabled);
		}
	}

	public void setLeftButtonText(String title) {
		if (leftButton != null) {
			leftButton.setText(title);
		}
	}

	public void setLeftButtonEnabled(boolean enabled) {
		if (leftButton != null) {
			leftButton.setEnabled(enabled);
		}
	}

	/**
	 * 모든 약관 항목의 체크 상태를 변경한다.
	 */
	public void setAllCheckBoxChecked(boolean isChecked){
		// Affects only rows built by setTermsList. Each row whose state actually changes fires its
		// check listener, so the state listener gets one call for each changed row.
		for(NUITermsViewItem item : termsItemList){
			item.setCheckBoxChecked(isChecked);
		}
	}

	/**
	 * Read by the close branch of the shared click handler.
	 */
	private View.OnClickListener closeButtonClickListener;

	public void setOnCloseButtonClickListener(View.OnClickListener listener) {
		closeButtonClickListener = listener;
	}

	public void setTermsAgreementButtonClickListener(NXPTermsAgreementButtonClickListener listener) {
		buttonClickListener = listener;
	}

	public void setTermsAgreementStateChangeListener(NXPTermsAgreementStateChangeListener listener) {
		stateChangeListener = listener;
	}

	public void setTermsViewContentButtonClickListener(NXPTermsViewContentsButtonClickListener listener) {
		viewTermsButtonClickListener = listener;
	}

	public interface NXPTermsAgreementButtonClickListener {
		void onLeftButtonClick();
		void onRightButtonClick();
	}

	public interface NXPTermsAgreementStateChangeListener {
		void onCheckBoxClick(NXToyTerm item, boolean isChecked);
	}

	public interface NXPTermsViewContentsButtonClickListener {
		void onShowTerms(String title, int id);
	}


}
