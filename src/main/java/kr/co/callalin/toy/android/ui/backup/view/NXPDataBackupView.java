/*
 * Shows a dialog-style layout with a title, a description code, a migration token and an
 * expiration date, hides its back button and passes close-button clicks to an optional listener.
 * initView stores the text views once. Each setter and getMgTokenText checks its view for null, so
 * calls made before initView, or on a layout without that view, do nothing or return an empty
 * token.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPDataBackupView extends NXPLinearLayout {
	private TextView mgTokenTextView;
	private TextView titleTextView;
	private TextView descriptionCodeTextView;
	private TextView expirationDateTextView;
	/**
	 * Read when the click happens rather than in initView, so a listener set or replaced later
	 * still gets close clicks; while it is null, clicks are dropped.
	 */
	private OnClickListener closeButtonClickListener;
	
	public NXPDataBackupView(Context context) {
		super(context);
	}
	

	public NXPDataBackupView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NXPDataBackupView(Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void initView() {
		titleTextView = findViewById(R.id.title);
		descriptionCodeTextView = findViewById(R.id.descCode);
		mgTokenTextView = findViewById(R.id.mgToken);
		expirationDateTextView = findViewById(R.id.expirationDate);

		// INVISIBLE rather than GONE, so the back button keeps its space in the layout.
		View backView = findViewById(R.id.backBtn);
		if(backView != null) {
			backView.setVisibility(View.INVISIBLE);
		}

		View close = findViewById(R.id.closeBtn);
		if(close != null) {
			close.setOnClickListener(new NUIClickListener() {
				@Override
				protected void onSwallowClick(View v) {
					// The swallow-click wrapper only forwards here; a null listener simply ignores
					// the click.
					if(closeButtonClickListener != null) {
						closeButtonClickListener.onClick(v);
					}
				}
			});
		}
	}

	public void setTitleTextView(@Nullable CharSequence text) {
		if(titleTextView != null) {
			titleTextView.setText(text);
		}
	}
	public void setDescriptionCodeText(@Nullable CharSequence text) {
		if(descriptionCodeTextView != null) {
			descriptionCodeTextView.setText(text);
		}
	}
	
	public void setMgTokenText(@Nullable CharSequence text) {
		if(mgTokenTextView != null) {
			mgTokenTextView.setText(text);
		}
	}
	
	public void setMgTokenTextVisibility(int visibility) {
		if(mgTokenTextView != null) {
			mgTokenTextView.setVisibility(visibility);
		}
	}
	
	public void setExpirationDateText(@Nullable CharSequence text) {
		if(expirationDateTextView != null) {
			expirationDateTextView.setText(text);;
		}
	}
	
	/**
	 * Returns "" when the token view was not found, so callers get an empty token instead of null.
	 */
	public CharSequence getMgTokenText() {
		if(mgTokenTextView == null) {
			return "";
		}
		return mgTokenTextView.getText();
	}
	
	
	public void setOnCloseButtonClickListener(@Nullable OnClickListener onClickListener) {
		this.closeButtonClickListener = onClickListener;
	}
}
