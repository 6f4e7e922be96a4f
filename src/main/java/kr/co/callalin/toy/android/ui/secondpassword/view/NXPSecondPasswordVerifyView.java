/*
 * Shows a six-slot second-password entry screen. A hidden password edit text feeds its length into
 * a row of slot image views, whose GradientDrawable backgrounds are recoloured as characters are
 * typed or deleted. When the text reaches six characters, it is handed to the presenter for
 * verification; close, back and change-password actions are also routed to the presenter. initView
 * must run before setDefaultDisplayUI, because setDefaultDisplayUI uses the looked-up views and
 * sets the colour fields that later painting relies on.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import com.callalin.core_ktx.core.utils.NXPResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;

/**
 * 2차 비밀번호 검증 화면
 * Second password verify screen
 */
public class NXPSecondPasswordVerifyView extends NXPLinearLayout implements NXPSecondPasswordVerifyContract.View, TextWatcher {

	/**
	 * With this type, the background is white and the slots are dark. Any other value keeps the
	 * layout's default background and uses the light slot colours.
	 */
	private static final int VIEW_TYPE_UNREGISTER = 1;
	/**
	 * This value is the length filter's cap and also the length that triggers verification.
	 * onTextChanged reads slots up to index 5, so passwordLayout needs at least this many
	 * ImageView children.
	 */
	private static final int PASSWORD_MAX_LENGTH = 6;

	/** 화면 타입. 1:미등록 - [Screen type, 1: unregistered] */
	private int viewType;
	/**
	 * Slot indicators in passwordLayout's child order. Slot i is painted enabled once character i
	 * has been typed.
	 */
	private List<ImageView> passwordViewList;

	private ImageButton closeImageButton;
	private LinearLayout passwordLayout;
	private NXPPasswordEditText passwordEditText;
	private TextView titleTextView, errorTextView, changePasswordButton;
	private NXPSecondPasswordVerifyContract.Presenter verifyPresenter;
	private NXPSecondPasswordDialog secondPasswordDialog;

	private String subDescriptionText = null;
	/**
	 * These colours are filled in by setDefaultDisplayUI and stay 0 until it runs, so painting
	 * before that call uses colour 0.
	 */
	private int subDescriptionTextColor, errorTextColor, passwordViewEnabledColor, passwordViewDisabledColor;

	/**
	 * Inflates with no parent, so the caller must attach the returned view itself.
	 */
	public static View createView(Activity activity) {
		return View.inflate(activity, R.layout.nxp_second_password_verify_view, null);
	}

	public NXPSecondPasswordVerifyView(Context context) {
		super(context);
	}

	public NXPSecondPasswordVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPSecondPasswordVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void onDismiss() {
		// Needs setFragment to have been called first; otherwise the dialog field is still null
		// here.
		this.secondPasswordDialog.dismiss();
	}

    @Override
    public View getView() {
        return this;
    }

    /**
     * Every click first queues a keyboard hide. A tap on the slot row then queues a show after it,
     * and both use the same 100 ms delay, so the keyboard ends up visible.
     */
    private NXClickListener onClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(View view) {
			int id = view.getId();
			hideSoftKeyboard();

			if (id == R.id.nxp_second_password_verify_change_password) {
				verifyPresenter.showChangePasswordView();
			} else if (id == R.id.nxp_second_password_verify_close) {
				verifyPresenter.onCancel();
			} else if (id == R.id.nxp_second_password_password_view) {
				passwordEditText.requestFocus();
				showSoftKeyboard();
			}
		}
	};

	@Override
	public void setTitle(String title) {
		this.titleTextView.setText(title);
	}

	@Override
	public void setChangePasswordButtonText(String text) {
		this.changePasswordButton.setText(text);
	}

    @Override
    public void setPresenter(NXPSecondPasswordVerifyContract.Presenter presenter) {
        this.verifyPresenter = presenter;
    }

	@Override
	protected void initView() {
		// The list is created before setPasswordView fills it; onTextChanged treats an empty list
		// as "nothing to paint".
		this.passwordViewList = new ArrayList<>();
		this.titleTextView = (TextView) findViewById(R.id.nxp_second_password_verify_title);
		this.errorTextView = (TextView) findViewById(R.id.nxp_second_password_verify_description_or_error);

		this.closeImageButton = (ImageButton) findViewById(R.id.nxp_second_password_verify_close);
		this.closeImageButton.setOnClickListener(this.onClickListener);

		this.changePasswordButton = (TextView) findViewById(R.id.nxp_second_password_verify_change_password);
		this.changePasswordButton.setOnClickListener(this.onClickListener);

		this.passwordLayout = (LinearLayout) findViewById(R.id.nxp_second_password_password_view);
		this.passwordLayout.setOnClickListener(this.onClickListener);

		this.passwordEditText = (NXPPasswordEditText) findViewById(R.id.nxp_second_password_verify_password_edit_text);
		this.passwordEditText.addTextChangedListener(this);
		// The back key seen by the edit text is treated like closing: it ends in the presenter's
		// onCancel.
		this.passwordEditText.setOnBackPressListener(new NXPPasswordEditText.OnBackPressListener() {

			@Override
			public void onBackPress() {
				onBackPressed();
			}
		});

		// Enter only logs a message; it neither submits nor hides the keyboard.
		this.passwordEditText.setOnEnterKeyEventListener(new NXPPasswordEditText.OnEnterKeyEventListener() {

			@Override
			public void onEnterKeyEvent() {
				ToyLog.d("Enter key event : user action - not dismiss soft keyboard");
			}
		});

		// The length filter stops typing at six characters, so onTextChanged never sees a longer
		// value from the keyboard.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH);
		this.passwordEditText.setFilters(filterArray);

		this.passwordEditText.requestFocus();

		// This runs after the layout lookup, so the slot list reflects the inflated children.
		this.setPasswordView();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On rotation, the margins and colours are reapplied using the viewType saved earlier,
		// which also re-shows the keyboard.
		this.setDefaultDisplayUI(newConfig.orientation, this.viewType);
	}

	@Override
	public void setDefaultDisplayUI(int orientation, int viewType) {
		// 화면 타입 저장
		this.viewType = viewType;

		switch (orientation) {

			case Configuration.ORIENTATION_PORTRAIT:
				// Copies the current params so width and height are kept and only the bottom
				// margin changes: 40dp in portrait, 0 in landscape. Other orientation values leave
				// the layout untouched.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.passwordLayout.getLayoutParams());
				params.bottomMargin = NXGraphicUtil.dipToPix(this.getContext(), 40f);
				this.passwordLayout.setLayoutParams(params);
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				params = new LinearLayout.LayoutParams(this.passwordLayout.getLayoutParams());
				params.bottomMargin = 0;
				this.passwordLayout.setLayoutParams(params);
				break;

		}

		this.subDescriptionTextColor = this.getColor(R.color.nxp_color_black_normal);
		this.errorTextColor = this.getColor(R.color.nxp_color_red_normal);


		if (viewType == VIEW_TYPE_UNREGISTER) {
			this.setBackgroundColor(this.getColor(R.color.nxp_color_white_normal));
			this.titleTextView.setTextColor(this.getColor(R.color.nxp_color_black_normal));
			this.changePasswordButton.setTextColor(this.getColorStateList(R.color.common_text_button_black_selector));
			this.changePasswordButton.setBackgroundColor(this.getColor(R.color.nxp_color_white_normal));

			this.closeImageButton.setBackgroundColor(this.getColor(R.color.nxp_color_white_normal));
			this.closeImageButton.setImageDrawable(this.getDrawable(R.drawable.common_titlebar_close_btn_selector));

			this.passwordViewEnabledColor = this.getColor(R.color.second_password_verify_black_view_enabled);
			this.passwordViewDisabledColor = this.getColor(R.color.second_password_verify_black_view_disabled);
		} else {
			this.passwordViewEnabledColor = this.getColor(R.color.second_password_verify_white_view_enabled);
			this.passwordViewDisabledColor = this.getColor(R.color.second_password_verify_white_view_disabled);
		}

		// Repaints every slot as disabled, then re-enables one slot per typed character. For
		// example, with 3 characters, slots 0 to 2 become enabled and slots 3 to 5 stay disabled,
		// so a rotation keeps the visible count.
		this.setAllPasswordViewColor(this.passwordViewDisabledColor);

		if (this.passwordViewList != null || this.passwordViewList.isEmpty() == false) {
			for (int i = 0; i < this.passwordEditText.length(); i++) {
				ImageView imageView = this.passwordViewList.get(i);
				this.setTargetPasswordViewColor(imageView, this.passwordViewEnabledColor);
			}
		}

		this.showSoftKeyboard();
	}

	@Override
	public void setErrorText(String errorMessage) {
		// When NXStringUtil.isNull accepts the message, the shared text view is cleared and
		// hidden. Otherwise it shows the message in the error colour.
		if (NXStringUtil.isNull(errorMessage)) {
			this.errorTextView.setText("");
			this.errorTextView.setVisibility(GONE);
		} else {
			this.errorTextView.setTextColor(this.errorTextColor);
			this.errorTextView.setText(errorMessage);
			this.errorTextView.setVisibility(VISIBLE);
		}
	}


	@Override
	public void setSubDescriptionText(String subDescriptionText) {
		this.subDescriptionText = subDescriptionText;
		this.errorTextView.setTextColor(this.subDescriptionTextColor);
		this.errorTextView.setText(subDescriptionText);
		this.errorTextView.setVisibility(VISIBLE);
	}

	private void setAllPasswordViewColor(int color) {
		for (ImageView imageView : this.passwordViewList) {
			// Each slot background must be a GradientDrawable or the cast throws; setColor changes
			// that drawable in place.
			GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
			drawable.setColor(color);
		}
	}

	private int getColor(int colorRes) {
		return NXPResourcesUtil.INSTANCE.getColorByResId(this.getContext(), colorRes);
	}

	private ColorStateList getColorStateList(int colorStateListRes) {
		return NXPResourcesUtil.INSTANCE.getColorStateListByResId(this.getContext(), colorStateListRes);
	}

	private Drawable getDrawable(int drawableRes) {
		return NXPResourcesUtil.getDrawableByResId(this.getContext(), drawableRes);
	}

	private void setPasswordView() {
		// Every child is cast to ImageView, and its child index becomes its slot index.
		for (int i = 0; i < this.passwordLayout.getChildCount(); i++) {

			ImageView imageView = (ImageView) this.passwordLayout.getChildAt(i);
			this.passwordViewList.add(imageView);

		}
	}

	@Override
	public void setFragment(Fragment fragment) {
		// The fragment must be an NXPSecondPasswordDialog, or this cast throws.
		this.secondPasswordDialog = (NXPSecondPasswordDialog)fragment;
	}

	@Override
	public void onBackPressed() {
		this.verifyPresenter.onCancel();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.passwordViewList == null || this.passwordViewList.isEmpty()) {
			return;
		}

		// number is the length after the change, so the last filled slot is number - 1.
		int number = s.length();

		// At length 0, only slot 0 is repainted disabled, and the method returns before any
		// message handling.
		if (number == 0) {

			this.setTargetPasswordViewColor(this.passwordViewList.get(number), this.passwordViewDisabledColor);

			return;
		}

		// For 1 to 5 characters, a shown error is replaced by the sub description or hidden. At 6,
		// the message is left as is, since verification starts then.
		if (number <= PASSWORD_MAX_LENGTH - 1) {

			if (NXStringUtil.isNull(this.subDescriptionText)) {
				this.setErrorText("");
				this.errorTextView.setVisibility(GONE);
			} else {
				this.setSubDescriptionText(this.subDescriptionText);
			}
		}

		// Typing the third character gives number 3: slot 2 is enabled and slot 3 disabled.
		// Deleting back to 2 enables slot 1 and disables slot 2. At 6, slot 5 is enabled and there
		// is no next slot.
		this.setTargetPasswordViewColor(this.passwordViewList.get(number - 1), this.passwordViewEnabledColor);

		if (number < PASSWORD_MAX_LENGTH) {
			this.setTargetPasswordViewColor(this.passwordViewList.get(number), this.passwordViewDisabledColor);
		}
	}

	private void setTargetPasswordViewColor(ImageView imageView, int color) {

		GradientDrawable drawable = (GradientDrawable) imageView.getBackground();
		drawable.setColor(color);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires each time the text becomes exactly six characters long, whether typed or set in
		// code.
		if (s.length() == PASSWORD_MAX_LENGTH) {
			this.verifyPresenter.onVerifySecondPassword(s.toString());
		}
	}

	@Override
	public void resetInputPassword() {
		// setText("") triggers onTextChanged with length 0, which clears only slot 0, so the whole
		// row is repainted afterwards.
		this.passwordEditText.setText("");
		this.setAllPasswordViewColor(this.passwordViewDisabledColor);
	}

	@Override
	public void hideSoftKeyboard() {

		// Posted with a 100 ms delay on the edit text. HIDE_IMPLICIT_ONLY hides the keyboard only
		// if it was not shown explicitly.
		this.passwordEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);

	}

	@Override
	public void showSoftKeyboard() {

		this.passwordEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Flags 0 request the keyboard with no special mode. This is also delayed 100 ms,
				// so it runs after a hide posted just before it.
				imm.showSoftInput(passwordEditText, 0);
			}
		}, 100);
	}
}
