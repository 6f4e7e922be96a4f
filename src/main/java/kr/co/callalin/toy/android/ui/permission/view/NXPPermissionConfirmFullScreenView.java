/*
 * Drives a full-screen permission confirmation built on NXPLinearLayout. initView finds an app
 * image, a header, contents and footer text, and a confirm button, then attaches an internal click
 * handler to the button. That handler passes each click on to whatever
 * NXPPermissionConfirmListener is registered at that moment. Each text or image setter first
 * checks its widget for null, so a call made before initView has bound the widgets does nothing
 * instead of throwing. Because the handler reads the listener field when the click happens, the
 * listener can be set before or after initView.
 */
package kr.co.callalin.toy.android.ui.permission.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import com.callalin.core_ktx.core.utils.NXPResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPPermissionConfirmFullScreenView extends NXPLinearLayout {

    private ImageView permissionAppImage;
    private TextView permissionHeaderTextView;
    private TextView permissionContentsTextView;
    private TextView permissionFooterTextView;
    private Button confirmButton;


    private NXPPermissionConfirmListener confirmButtonClickListener;

    /**
     * Confirm clicks arrive through NXClickListener's onSwallowClick. The listener field is read
     * only when a click happens, so setting or replacing it later still takes effect, and while it
     * is null a click is just logged.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (null == confirmButtonClickListener) {
                ToyLog.d("NXPermissionConfirmListener is null");
            } else {
                confirmButtonClickListener.onConfirm(v);
            }
        }
    };

    public NXPPermissionConfirmFullScreenView(Context context) {
        super(context);
    }

    public NXPPermissionConfirmFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPermissionConfirmFullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the child widgets by id, and every setter below works on these fields. The confirm
     * button must exist in the inflated layout, because its click listener is attached without a
     * null check.
     */
    @Override
    protected void initView() {
        permissionAppImage = (ImageView) findViewById(R.id.permission_app_image);
        permissionHeaderTextView = (TextView) findViewById(R.id.permission_header);
        permissionContentsTextView = (TextView) findViewById(R.id.permission_contents);
        permissionFooterTextView = (TextView) findViewById(R.id.permission_footer);
        confirmButton = (Button) findViewById(R.id.permission_confirm);
        confirmButton.setOnClickListener(onSwallowClickListener);
    }

    /**
     * Puts a white background behind the given drawable. The scale type is left alone, so if
     * setDefaultImageResource ran earlier, the CENTER scale type it set stays in effect.
     */
    public void setAppImageResource(Drawable drawable) {
        if (permissionAppImage != null) {
            permissionAppImage.setBackground(NXPResourcesUtil.getDrawableByResId(getContext(), R.drawable.nxp_drawable_white));
            permissionAppImage.setImageDrawable(drawable);
        }
    }

    public void setConfirmButtonText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    /**
     * Fallback image: a dedicated background, a fixed logo drawable, and CENTER scaling, which
     * draws the logo at its own size with no stretching.
     */
    public void setDefaultImageResource() {
        if (permissionAppImage != null) {
            permissionAppImage.setBackground(NXPResourcesUtil.getDrawableByResId(getContext(), R.drawable.permission_default_image_view_background));
            permissionAppImage.setImageResource(R.drawable.nexon_logo);
            permissionAppImage.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    public void setFooterText(String text) {
        if (permissionFooterTextView != null) {
            permissionFooterTextView.setText(text);
        }
    }

    /**
     * Only stores the reference. Passing null is allowed, and confirm clicks are then only logged.
     */
    public void setOnConfirmButtonClickListener(NXPPermissionConfirmListener listener) {
        confirmButtonClickListener = listener;
    }

    public void setPermissionContentsText(String text) {
        if (permissionContentsTextView != null) {
            permissionContentsTextView.setText(text);
        }
    }

    public void setTitle(String text) {
        if (permissionHeaderTextView != null) {
            permissionHeaderTextView.setText(text);
        }
    }

    /**
     * Takes the View visibility constants, such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisibilityImageResource(int visibility) {
        if (permissionAppImage != null) {
            permissionAppImage.setVisibility(visibility);
        }
    }

    /**
     * Gets the view that was clicked, which is the confirm button.
     */
    public interface NXPPermissionConfirmListener {
        void onConfirm(View v);
    }
}
