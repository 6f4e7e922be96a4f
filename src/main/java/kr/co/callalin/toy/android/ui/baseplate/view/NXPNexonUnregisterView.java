/*
 * Shows the account-deletion screen: a title, the user's name as styled text, a login-type icon, a
 * close button and a delete button. initView caches the children and hides the back button. The
 * dialog then fills each child through setters that skip any child the layout lacks.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonUnregisterView extends NXPLinearLayout {
	
	private TextView titleTextView;
	private ImageButton closeButton;
	private TextView userNameTextView;
	private ImageView loginTypeImageView;
	private Button nexonUnregisterButton;
	
	public NXPNexonUnregisterView(final Context context) {
		super(context);
	}
	
	public NXPNexonUnregisterView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NXPNexonUnregisterView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView() {
		titleTextView = findViewById(R.id.title);
		closeButton = findViewById(R.id.closeBtn);
		// INVISIBLE keeps the back button's space in the header while making it neither visible
		// nor clickable.
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(View.INVISIBLE);
		}
		
		userNameTextView = findViewById(R.id.login_text);
		loginTypeImageView = findViewById(R.id.login_type_icon);
		nexonUnregisterButton = findViewById(R.id.nexon_unregister_button);
	}
	
	public void setOnCloseButtonClickListener(final View.OnClickListener listener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(listener);
		}
	}
	
	public void setTitle(final String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	/**
	 * Takes a Spannable rather than a String, so spans the caller set, such as the bold display
	 * name, reach the TextView.
	 */
	public void setUserNameText(final Spannable spannable) {
		if (userNameTextView != null) {
			userNameTextView.setText(spannable);
		}
	}
	
	public void setLoginTypeIcon(final int loginType) {
		if (loginTypeImageView != null) {
			// NPLoginUIUtil maps the login type to a drawable id. A value of 0 or below counts as
			// no icon and leaves the image the view already shows.
			int loginIcon = NPLoginUIUtil.loginIconType(loginType);
			if (loginIcon > 0) {
				loginTypeImageView.setImageResource(loginIcon);
			}
		}
	}
	
	/**
	 * Sets the button visible whatever its layout visibility, and sets its caption and click
	 * handler in the same step. If this is never called, the button keeps its layout state.
	 */
	public void setOnNexonUnregisterButton(final String title, final View.OnClickListener listener) {
		if (nexonUnregisterButton != null) {
			nexonUnregisterButton.setVisibility(View.VISIBLE);
			nexonUnregisterButton.setText(title);
			nexonUnregisterButton.setOnClickListener(listener);
		}
	}
}
