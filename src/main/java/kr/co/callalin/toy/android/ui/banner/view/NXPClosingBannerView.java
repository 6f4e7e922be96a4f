/*
 * Shows a closing banner whose background image and three buttons all report clicks to one shared
 * handler, which passes each click to the listener stored for that view's id. initView looks up
 * the child views and attaches that handler; the setters store listeners and button labels. Call
 * setExitButton and setCustomButton after initView has found the buttons, since a missing button
 * means the label and listener are quietly dropped. The view also acts as an image-loading
 * listener: a finished load becomes the background bitmap, and a failure is only logged.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPClosingBannerView extends NXPRelativeLayout implements ImageLoadingListener {

    private ImageView backgroundImageView;
    private Button closeButton;
    private Button exitButton;
    private Button customButton;
    /**
     * Declared as View.OnClickListener, but it is the same interface as the plain OnClickListener
     * fields, which resolve through View.
     */
    private View.OnClickListener closingBannerClickListener;
    private OnClickListener exitButtonClickListener;
    private OnClickListener closeButtonClickListener;
    private OnClickListener customButtonClickListener;

    // Routes clicks on the banner's views to the listener registered for each view
    private NXClickListener onSwallowClickSListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Only the four known ids are handled; a click from any other view, or one whose
            // listener is still null, does nothing.
            int id = v.getId();

            if (R.id.closingBannerExitButton == id) {
                if (exitButtonClickListener != null) {
                    exitButtonClickListener.onClick(v);
                }
            } else if (R.id.closingBannerCustomButton == id) {
                if (customButtonClickListener != null) {
                    customButtonClickListener.onClick(v);
                }
            } else if (R.id.closingBannerImageView == id) {
                if (closingBannerClickListener != null) {
                    closingBannerClickListener.onClick(v);
                }
            } else if (R.id.closeBtn == id) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NXPClosingBannerView(Context context) {
        super(context);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPClosingBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every lookup is null-checked, so a layout may leave out any of the four views; the field
     * then stays null and the matching setter does nothing.
     */
    @Override
    protected void initView() {
        backgroundImageView = findViewById(R.id.closingBannerImageView);
        if (backgroundImageView != null) {
            backgroundImageView.setOnClickListener(onSwallowClickSListener);
        }

        exitButton = findViewById(R.id.closingBannerExitButton);
        if (exitButton != null) {
            exitButton.setOnClickListener(onSwallowClickSListener);
        }

        customButton = findViewById(R.id.closingBannerCustomButton);
        if (customButton != null) {
            customButton.setOnClickListener(onSwallowClickSListener);
        }

        closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickSListener);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Nothing is replaced on failure, so the background keeps its current image, such as the
        // logo set by setDefaultClosingBannerImage.
        ToyLog.d("closingBanner image load failed. imageUri:" + imageUri + " , failReason:" + failReason);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The bitmap always goes to the background image, whatever view the loader passes in.
        if (backgroundImageView != null) {
            backgroundImageView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void setOnCloseButtonClickListener(OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setOnClosingBannerClickListener(View.OnClickListener closingBannerClickListener) {
        this.closingBannerClickListener = closingBannerClickListener;
    }

    public void setDefaultClosingBannerImage() {
        if (backgroundImageView != null) {
            backgroundImageView.setImageResource(R.drawable.nexon_logo);
            // CENTER draws the logo at its own size, centered, without scaling it to fill the
            // view.
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    public void setExitButton(String title, OnClickListener onClickListener) {
        if (exitButton != null) {
            exitButton.setText(title);

            // Stored only when the exit button exists, so with no such button in the layout the
            // listener is dropped along with the title.
            exitButtonClickListener = onClickListener;
        }
    }

    public void setCustomButton(String title, OnClickListener onClickListener) {
        if (customButton != null) {
            // This is the only place the custom button is made visible; until it is called, the
            // visibility set in the layout applies.
            customButton.setVisibility(View.VISIBLE);
            customButton.setText(title);

            customButtonClickListener = onClickListener;
        }
    }

}
