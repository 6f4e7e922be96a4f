/*
 * Renders the closing banner: a background image delivered by an image loader, a default image
 * fallback, and exit, custom and close buttons. It implements ImageLoadingListener, so a loaded
 * bitmap goes straight into the background image view. A single click listener routes taps on the
 * image and the three buttons to whichever per-control listener the owner has set. Controls
 * missing from the layout are skipped throughout, and so are their listeners.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NUIClosingBannerView extends NUIRelativeLayout implements ImageLoadingListener {
	private ImageView backgroundImageView;
	private ImageView defaultImageView;
	private Button exitButton;
	private Button customButton;
	private Button closeButton;

	private View.OnClickListener exitButtonClickListener;
	private View.OnClickListener customButtonClickListener;
	private View.OnClickListener closeButtonClickListener;
	private View.OnClickListener closingBannerClickListener;

	/**
	 * Dispatches by view id. A tap on a control whose listener was never set is ignored.
	 */
	private final NUIClickListener onSwallowClickSListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.closingBannerExitButton) {
				if(exitButtonClickListener != null) {
					exitButtonClickListener.onClick(v);
				}
			} else if(viewId==R.id.closingBannerCustomButton) {
				if(customButtonClickListener != null) {
					customButtonClickListener.onClick(v);
				}
			} else if(viewId==R.id.closingBannerImageView) {
				if(closingBannerClickListener != null) {
					closingBannerClickListener.onClick(v);
				}
			} else if(viewId==R.id.closeBtn) {
				if(closeButtonClickListener != null) {
					closeButtonClickListener.onClick(v);
				}
			}
		}
	};

	public NUIClosingBannerView(Context context) {
		super(context);
	}

	public NUIClosingBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NUIClosingBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		backgroundImageView = findViewById(R.id.closingBannerImageView);
		if(backgroundImageView != null) {
			backgroundImageView.setOnClickListener(onSwallowClickSListener);
		}

		defaultImageView = findViewById(R.id.defaultImageView);

		exitButton = findViewById(R.id.closingBannerExitButton);
		if(exitButton != null) {
			exitButton.setOnClickListener(onSwallowClickSListener);
		}

		customButton = findViewById(R.id.closingBannerCustomButton);
		if(customButton != null) {
			customButton.setOnClickListener(onSwallowClickSListener);
		}

		closeButton = findViewById(R.id.closeBtn);
		if(closeButton != null) {
			closeButton.setOnClickListener(onSwallowClickSListener);
		}
	}

	/**
	 * The listener is kept only when the button exists, so on a layout without it the call changes
	 * nothing.
	 */
	public void setExitButton(String text, View.OnClickListener exitButtonClickListener) {
		if(exitButton != null) {
			exitButton.setText(text);
			this.exitButtonClickListener = exitButtonClickListener;
		}
	}

	/**
	 * Also makes the button visible, so without this call it keeps whatever visibility the layout
	 * gives it.
	 */
	public void setCustomButton(String text, View.OnClickListener customButtonClickListener) {
		if(customButton != null) {
			customButton.setVisibility(View.VISIBLE);
			customButton.setText(text);
			this.customButtonClickListener = customButtonClickListener;
		}
	}

	/**
	 * Only shows the default image; the background image view is left as it is.
	 */
	public void setDefaultClosingBannerImage() {
		if(defaultImageView != null) {
			defaultImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ToyLog.d("closingBanner image load failed. imageUri:"+imageUri+" , failReason:"+failReason);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(backgroundImageView != null) {
			backgroundImageView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
		this.closeButtonClickListener = closeButtonClickListener;
	}

	/**
	 * Only the background image uses this listener; taps on the image before it is set do nothing.
	 */
	public void setOnClosingBannerClickListener(View.OnClickListener closingBannerClickListener) {
		this.closingBannerClickListener = closingBannerClickListener;
	}
}
