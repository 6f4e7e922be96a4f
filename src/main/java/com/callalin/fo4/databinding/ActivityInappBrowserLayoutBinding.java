/*
 * Binds the activity_inapp_browser_layout layout to typed fields for its web view, progress bar,
 * error panel and button views. Both inflate methods end in bind, which looks up every required id
 * under the given root and passes the results to the private constructor. Any missing id makes
 * bind throw. The layout root is stored twice, privately for getRoot and again in the public field
 * rootView, so both refer to the same object.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOButton;
import com.callalin.fo4.custom.NFOTextView;

public final class ActivityInappBrowserLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot. It holds the same ConstraintLayout as the public field rootView,
     * because bind passes one object for both constructor parameters.
     */
    @NonNull
    private final ConstraintLayout rootView_;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final ImageView backClose;

    @NonNull
    public final RelativeLayout bottomMenuList;

    @NonNull
    public final ImageView btnHomeButton;

    @NonNull
    public final ImageButton btnMenuClose;

    @NonNull
    public final ImageButton btnMenuNext;

    @NonNull
    public final ImageButton btnMenuPrev;

    @NonNull
    public final ImageButton btnMenuReload;

    @NonNull
    public final ImageButton btnMenuShare;

    @NonNull
    public final NFOButton btnRefresh;

    @NonNull
    public final RelativeLayout layoutNetworkError;

    @NonNull
    public final ProgressBar progress;

    /**
     * Unlike the other public fields, this one is not found by id. bind fills it with the cast
     * root itself, so binding.rootView and binding.getRoot() are always the same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final NFOTextView titleText;

    /**
     * Typed as plain View, so a view of any class under the id view_error_background satisfies the
     * lookup.
     */
    @NonNull
    public final View viewErrorBackground;

    @NonNull
    public final WebView vwWebView;

    /**
     * Called only from bind. rootView_ and rootView receive the same instance, and the five
     * ImageButton parameters in a row must keep the order in which bind passes them.
     */
    private ActivityInappBrowserLayoutBinding(@NonNull ConstraintLayout rootView_,
            @NonNull ImageView backBtn, @NonNull ImageView backClose,
            @NonNull RelativeLayout bottomMenuList, @NonNull ImageView btnHomeButton,
            @NonNull ImageButton btnMenuClose, @NonNull ImageButton btnMenuNext,
            @NonNull ImageButton btnMenuPrev, @NonNull ImageButton btnMenuReload,
            @NonNull ImageButton btnMenuShare, @NonNull NFOButton btnRefresh,
            @NonNull RelativeLayout layoutNetworkError, @NonNull ProgressBar progress,
            @NonNull ConstraintLayout rootView, @NonNull ConstraintLayout titleLayout,
            @NonNull NFOTextView titleText, @NonNull View viewErrorBackground,
            @NonNull WebView vwWebView) {
        this.rootView_ = rootView_;
        this.backBtn = backBtn;
        this.backClose = backClose;
        this.bottomMenuList = bottomMenuList;
        this.btnHomeButton = btnHomeButton;
        this.btnMenuClose = btnMenuClose;
        this.btnMenuNext = btnMenuNext;
        this.btnMenuPrev = btnMenuPrev;
        this.btnMenuReload = btnMenuReload;
        this.btnMenuShare = btnMenuShare;
        this.btnRefresh = btnRefresh;
        this.layoutNetworkError = layoutNetworkError;
        this.progress = progress;
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.viewErrorBackground = viewErrorBackground;
        this.vwWebView = vwWebView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static ActivityInappBrowserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInappBrowserLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout root, which bind
        // needs to cast. Attaching to parent, when requested, happens separately below.
        View root = inflater.inflate(R.layout.activity_inapp_browser_layout, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires the root to be a ConstraintLayout and every id below to exist under it. The first
     * absent id ends the search and is reported by name, so later ids are not checked.
     */
    @NonNull
    public static ActivityInappBrowserLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block; id then holds the view that was not found.
        int id;
        missingId: {
            id = R.id.backBtn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.backClose;
            ImageView backClose = ViewBindings.findChildViewById(rootView, id);
            if (backClose == null) {
                break missingId;
            }

            id = R.id.bottomMenuList;
            RelativeLayout bottomMenuList = ViewBindings.findChildViewById(rootView, id);
            if (bottomMenuList == null) {
                break missingId;
            }

            id = R.id.btnHomeButton;
            ImageView btnHomeButton = ViewBindings.findChildViewById(rootView, id);
            if (btnHomeButton == null) {
                break missingId;
            }

            id = R.id.btn_menu_close;
            ImageButton btnMenuClose = ViewBindings.findChildViewById(rootView, id);
            if (btnMenuClose == null) {
                break missingId;
            }

            id = R.id.btn_menu_next;
            ImageButton btnMenuNext = ViewBindings.findChildViewById(rootView, id);
            if (btnMenuNext == null) {
                break missingId;
            }

            id = R.id.btn_menu_prev;
            ImageButton btnMenuPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnMenuPrev == null) {
                break missingId;
            }

            id = R.id.btn_menu_reload;
            ImageButton btnMenuReload = ViewBindings.findChildViewById(rootView, id);
            if (btnMenuReload == null) {
                break missingId;
            }

            id = R.id.btn_menu_share;
            ImageButton btnMenuShare = ViewBindings.findChildViewById(rootView, id);
            if (btnMenuShare == null) {
                break missingId;
            }

            id = R.id.btnRefresh;
            NFOButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.layout_network_error;
            RelativeLayout layoutNetworkError = ViewBindings.findChildViewById(rootView, id);
            if (layoutNetworkError == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The root is cast here, between the progress and titleLayout lookups. A root that is
            // not a ConstraintLayout therefore throws ClassCastException after the first twelve
            // lookups succeed and before the remaining four are tried.
            ConstraintLayout rootView_ = (ConstraintLayout) rootView;

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.titleText;
            NFOTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.view_error_background;
            View viewErrorBackground = ViewBindings.findChildViewById(rootView, id);
            if (viewErrorBackground == null) {
                break missingId;
            }

            id = R.id.vwWebView;
            WebView vwWebView = ViewBindings.findChildViewById(rootView, id);
            if (vwWebView == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups returned views. rootView_ is passed twice,
            // once as the private root and once for the public rootView field.
            return new ActivityInappBrowserLayoutBinding(rootView_, backBtn,
                    backClose, bottomMenuList, btnHomeButton, btnMenuClose, btnMenuNext,
                    btnMenuPrev, btnMenuReload, btnMenuShare, btnRefresh, layoutNetworkError,
                    progress, rootView_, titleLayout, titleText, viewErrorBackground, vwWebView);
        }
        // For example, if vwWebView is the only missing view, id still holds R.id.vwWebView from
        // the last assignment, and the message ends with its resource name, id/vwWebView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
