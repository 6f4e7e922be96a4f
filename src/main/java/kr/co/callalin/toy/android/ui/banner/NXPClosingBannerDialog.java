/*
 * Shows a closing banner dialog built from a JSON banner description passed in the fragment
 * arguments. newInstance stores the theme and the JSON in a Bundle. createView parses the JSON
 * into endingBanner, inflates NUIClosingBannerView, starts an async image load whose result is
 * forwarded to the view, and wires the view's buttons. Each user action, including back and the
 * close button, ends in handleClosingBannerEvent, which hands the banner and a click type to
 * NXBannerManager: 0 for the image, 1 for the custom button, 2 for exit, 3 for back or close.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NUIClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase {
	public static final String TAG = "NXPClosingBannerDialog";
	public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";

	/**
	 * Banners whose landType equals this value get no custom button, even when buttonText is set.
	 */
	private static final int WORK_ON_BTN_TYPE_NONE = 2;

	/**
	 * Set by the image load callback once the banner bitmap arrives; stays null if the load fails
	 * or there is no image URL.
	 */
	private Bitmap closingBannerBitmap;
	/**
	 * Never null once setEnddingBannerData has run, so createView can read its fields directly.
	 */
	private NXToyBanner endingBanner;

	/**
	 * The JSON travels in the arguments Bundle rather than a field, so it is kept when the
	 * fragment is re-created; createView reads it back under KEY_ENDING_BANNER_DATA.
	 */
	public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerData) {
		NXPClosingBannerDialog dlg = new NXPClosingBannerDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		args.putString(KEY_ENDING_BANNER_DATA, endingBannerData);
		dlg.setArguments(args);

		return dlg;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		NUIClosingBannerView view = (NUIClosingBannerView)inflater.inflate(R.layout.nxp_closing_banner_view, container, false);

		// Must run before any endingBanner field is read below, because it swaps a missing payload
		// or a null parse result for an empty banner.
		setEnddingBannerData(getArguments().getString(KEY_ENDING_BANNER_DATA));

		view.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				// The close button goes through onBackPressed, so it reports click type 3 and then
				// runs the base back handling.
				onBackPressed();
			}
		});

		// With an image URL the banner image is loaded and made clickable as type 0. Without one
		// the view shows its default image and the image gets no click listener.
		if(NXStringUtil.isNotNull(endingBanner.imgURL)) {
			// The view itself is the downstream ImageLoadingListener, so the bridge records the
			// bitmap first and then lets the view display it.
			ImageLoadingListener il = createImageLoaderBridge(view);
			loadImage(endingBanner.imgURL, il);
			view.setOnClosingBannerClickListener(new NUIClickListener() {
				@Override
				protected void onSwallowClick(View v) {
					handleClosingBannerEvent(0);
				}
			});
		} else {
			view.setDefaultClosingBannerImage();
		}

		// The custom button is set up only when buttonText passes isNotNull and landType differs
		// from WORK_ON_BTN_TYPE_NONE. For example, buttonText "Go" with landType 2 leaves
		// setCustomButton uncalled.
		if (NXStringUtil.isNotNull(endingBanner.buttonText) && endingBanner.landType != WORK_ON_BTN_TYPE_NONE) {
			view.setCustomButton(endingBanner.buttonText, new NUIClickListener() {
				@Override
				protected void onSwallowClick(View view) {
					handleClosingBannerEvent(1);
				}
			});
		}

		// The exit button is set up in every case, labelled with the localized quit_game string,
		// and reports type 2.
		view.setExitButton(NXToyLocaleManager.getInstance(applicationContext).getString(R.string.quit_game), new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				handleClosingBannerEvent(2);
			}
		});

		return view;
	}

	/**
	 * ImageLoader is a process-wide singleton, so this replaces whatever configuration it held
	 * with one that caches on disc. The bitmap comes back only through the listener and is not
	 * bound to an ImageView.
	 */
	private void loadImage(@NonNull String imageUrl, ImageLoadingListener imageLoadBridge) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).
				defaultDisplayImageOptions(options).build();
		imageLoader.init(config);
		ImageLoader.getInstance().loadImage(imageUrl, options, imageLoadBridge);
	}

	/**
	 * Does nothing once the dialog has no activity, so clicks that arrive after detachment are
	 * dropped.
	 */
	private void handleClosingBannerEvent(int clickType) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		NXBannerManager.getInstance().clickClosingBanner(activity, this, endingBanner, clickType);
	}

	/**
	 * 이미지 로드에 대해 이벤트 처리를 가로채는 bridge 클래스 생성.
	 */
	private SimpleImageLoadingListener createImageLoaderBridge(final ImageLoadingListener listener) {
		// The wrapper updates its own state before forwarding, so closingBannerBitmap is already
		// set when the view receives the bitmap. A null listener is allowed.
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				closingBannerBitmap = loadedImage;

				if(listener != null) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);

				if(listener != null) {
					listener.onLoadingFailed(imageUri, view, failReason);
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Reports the back action first, so the manager sees the event before the base class acts
		// on the back key.
		handleClosingBannerEvent(3);
		super.onBackPressed();
	}

	private void setEnddingBannerData(String endingBannerJson) {
		ToyLog.d("Set Endding Banner Data. endingBannerJson:"+endingBannerJson);
		if(NXStringUtil.isNotNull(endingBannerJson)) {
			Gson gson = new Gson();
			endingBanner = gson.fromJson(endingBannerJson, NXToyBanner.class);
		}

		// Covers both an empty payload and a parse that returns null, such as the JSON text null.
		if(endingBanner == null) {
			endingBanner = new NXToyBanner();
		}
	}
}
