/*
 * Shows a game-information panel with a title, a close button, a grid of rating images and text
 * rows for age rating, service title, company name and company number. initView caches each child
 * and hides the back button, and callers then fill the panel through the setters. Each setter does
 * nothing when its child is missing from the inflated layout, so layouts without some of these
 * rows still work. The cached fields stay null until initView runs, and setters called earlier are
 * ignored, except setTitle.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPGameInfoView extends NXPLinearLayout {
	
	private TextView titleTextView;
	private ImageButton closeButton;
	private GridLayout grbInfoGridLayout;
	private TextView ageRatingTextView;
	private TextView serviceTitleTextView;
	private TextView companyNameTextView;
	private TextView companyNoTextView;
	
	public NXPGameInfoView(final Context context) {
		super(context);
	}
	
	public NXPGameInfoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NXPGameInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView() {
		titleTextView = findViewById(R.id.title);
		closeButton = findViewById(R.id.closeBtn);
		// INVISIBLE rather than GONE keeps the back button's space, so the header keeps its layout
		// while the button can't be seen or clicked.
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(View.INVISIBLE);
		}
		
		grbInfoGridLayout = findViewById(R.id.gameGrbInfo);
		ageRatingTextView = findViewById(R.id.ageRating);
		serviceTitleTextView = findViewById(R.id.serviceTitle);
		companyNameTextView = findViewById(R.id.companyName);
		companyNoTextView = findViewById(R.id.companyNo);
	}
	
	public void setOnCloseButtonClickListener(final View.OnClickListener listener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(listener);
		}
	}
	
	public void setTitle(final String title) {
		// Looks the title up again on every call, so it works even before initView has cached the
		// field.
		titleTextView = findViewById(R.id.title);
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}
	
	/**
	 * Each call inflates a new image item and appends it, and nothing is ever removed. Calling
	 * twice with the same drawable shows it twice, so refilling the grid needs a fresh view.
	 */
	public void addGrbFieldRating(@DrawableRes final int imageId) {
		if (grbInfoGridLayout != null) {
			// Inflated with no parent, so the item root's layout_ attributes are dropped and the
			// grid applies its own default params in addView.
			final LinearLayout layout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.nxp_game_info_grb_image_light, null);
			ImageView imgGrbRating = layout.findViewById(R.id.imgGrbRating);
			imgGrbRating.setImageResource(imageId);
			grbInfoGridLayout.addView(layout);
		}
	}
	
	public void setAgeRating(final String text) {
		if (ageRatingTextView != null) {
			ageRatingTextView.setText(text);
		}
	}
	
	public void setServiceTitleText(final String text) {
		if (serviceTitleTextView != null) {
			serviceTitleTextView.setText(text);
		}
	}
	
	public void setCompanyNameText(final String text) {
		if (companyNameTextView != null) {
			companyNameTextView.setText(text);
		}
	}
	
	public void setCompanyNoText(final String text) {
		if (companyNoTextView != null) {
			companyNoTextView.setText(text);
		}
	}
}
