/*
 * Gives typed access to the views of the activity_nfomain layout, so callers avoid repeated id
 * lookups. A caller either inflates the layout through inflate, which hands the new tree to bind,
 * or calls bind on a tree that is already inflated. bind looks up each required view under the
 * root and passes them all to the private constructor, which stores them in final fields. The root
 * must be a DrawerLayout, and that same object also fills the drawerLayout field. If any required
 * id is absent, no binding is built and a NullPointerException naming the first missing id is
 * thrown.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOButton;
import com.callalin.fo4.custom.NFOSwipeRefreshLayout;
import com.callalin.fo4.custom.NFOTextView;
import com.callalin.fo4.main.NFOMainWebView;

public final class ActivityNfomainBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as drawerLayout, because bind casts the root view
   * for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView btnHomeButton;

  @NonNull
  public final NFOButton btnRefresh;

  /**
   * Held as a nested binding rather than a View, so the views of the included layout are reached
   * through this object's own fields.
   */
  @NonNull
  public final ViewMyloungeLayoutBinding customLayout;

  @NonNull
  public final ImageView drawerIndicator;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NFOTextView homeScreenTitle;

  @NonNull
  public final RelativeLayout layoutNetworkError;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ImageView notificationBullet;

  @NonNull
  public final FrameLayout notificationCenterIndicator;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final FrameLayout searchIndicator;

  @NonNull
  public final NFOSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View swipeRefreshOverlay;

  @NonNull
  public final View viewErrorBackground;

  @NonNull
  public final View viewInitBackground;

  @NonNull
  public final NFOMainWebView webview;

  /**
   * Private, so instances come only from bind, after every required view has been found; each
   * argument is stored unchanged in the matching final field.
   */
  private ActivityNfomainBinding(@NonNull DrawerLayout rootView, @NonNull ImageView btnHomeButton,
      @NonNull NFOButton btnRefresh, @NonNull ViewMyloungeLayoutBinding customLayout,
      @NonNull ImageView drawerIndicator, @NonNull DrawerLayout drawerLayout,
      @NonNull NFOTextView homeScreenTitle, @NonNull RelativeLayout layoutNetworkError,
      @NonNull ConstraintLayout layoutTop, @NonNull RelativeLayout mainLayout,
      @NonNull NavigationView navigationView, @NonNull ImageView notificationBullet,
      @NonNull FrameLayout notificationCenterIndicator, @NonNull ImageView notificationImage,
      @NonNull ProgressBar progress, @NonNull ImageView searchImage,
      @NonNull FrameLayout searchIndicator, @NonNull NFOSwipeRefreshLayout swipeRefreshLayout,
      @NonNull View swipeRefreshOverlay, @NonNull View viewErrorBackground,
      @NonNull View viewInitBackground, @NonNull NFOMainWebView webview) {
    this.rootView = rootView;
    this.btnHomeButton = btnHomeButton;
    this.btnRefresh = btnRefresh;
    this.customLayout = customLayout;
    this.drawerIndicator = drawerIndicator;
    this.drawerLayout = drawerLayout;
    this.homeScreenTitle = homeScreenTitle;
    this.layoutNetworkError = layoutNetworkError;
    this.layoutTop = layoutTop;
    this.mainLayout = mainLayout;
    this.navigationView = navigationView;
    this.notificationBullet = notificationBullet;
    this.notificationCenterIndicator = notificationCenterIndicator;
    this.notificationImage = notificationImage;
    this.progress = progress;
    this.searchImage = searchImage;
    this.searchIndicator = searchIndicator;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.swipeRefreshOverlay = swipeRefreshOverlay;
    this.viewErrorBackground = viewErrorBackground;
    this.viewInitBackground = viewInitBackground;
    this.webview = webview;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNfomainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true: the parent is still
    // used to build layout params for the root, and attaching is done by hand below, so that bind
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_nfomain, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfomainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after a break it
    // still holds the id of the lookup that failed.
    int id;
    // Any lookup that returns null breaks out of this block, which skips the return and falls
    // through to the exception below. The method returns from inside the block only when every
    // view is found. Lookups run in the order shown, so if btnRefresh and webview are both
    // missing, the message names btnRefresh.
    missingId: {
      id = R.id.btnHomeButton;
      ImageView btnHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeButton == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      NFOButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.custom_layout;
      // Found as a plain View and then passed to the nested binding's bind, which resolves the
      // children of the included layout.
      View customLayout = ViewBindings.findChildViewById(rootView, id);
      if (customLayout == null) {
        break missingId;
      }
      ViewMyloungeLayoutBinding binding_customLayout = ViewMyloungeLayoutBinding.bind(customLayout);

      id = R.id.drawerIndicator;
      ImageView drawerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (drawerIndicator == null) {
        break missingId;
      }

      // No lookup is done here: the drawer is the root view itself, cast directly. A root of
      // another type fails at this cast with a ClassCastException, not with the
      // NullPointerException below.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.homeScreenTitle;
      NFOTextView homeScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenTitle == null) {
        break missingId;
      }

      id = R.id.layout_network_error;
      RelativeLayout layoutNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkError == null) {
        break missingId;
      }

      id = R.id.layoutTop;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.notification_bullet;
      ImageView notificationBullet = ViewBindings.findChildViewById(rootView, id);
      if (notificationBullet == null) {
        break missingId;
      }

      id = R.id.notificationCenterIndicator;
      FrameLayout notificationCenterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (notificationCenterIndicator == null) {
        break missingId;
      }

      id = R.id.notification_image;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.searchImage;
      ImageView searchImage = ViewBindings.findChildViewById(rootView, id);
      if (searchImage == null) {
        break missingId;
      }

      id = R.id.searchIndicator;
      FrameLayout searchIndicator = ViewBindings.findChildViewById(rootView, id);
      if (searchIndicator == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      NFOSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefreshOverlay;
      View swipeRefreshOverlay = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshOverlay == null) {
        break missingId;
      }

      id = R.id.view_error_background;
      View viewErrorBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewErrorBackground == null) {
        break missingId;
      }

      id = R.id.view_init_background;
      View viewInitBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewInitBackground == null) {
        break missingId;
      }

      id = R.id.webview;
      NFOMainWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and drawerLayout end up as the
      // same DrawerLayout.
      return new ActivityNfomainBinding((DrawerLayout) rootView, btnHomeButton, btnRefresh,
          binding_customLayout, drawerIndicator, drawerLayout, homeScreenTitle, layoutNetworkError,
          layoutTop, mainLayout, navigationView, notificationBullet, notificationCenterIndicator,
          notificationImage, progress, searchImage, searchIndicator, swipeRefreshLayout,
          swipeRefreshOverlay, viewErrorBackground, viewInitBackground, webview);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, for
    // example "com.callalin.fo4:id/webview", so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
