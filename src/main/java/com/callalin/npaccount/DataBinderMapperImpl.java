/*
 * Connects twelve layout resources to their binding classes and translates between layout ids,
 * view tags and property names. getDataBinder turns a layout resource id into a local number from
 * 1 to 12 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the
 * expected "layout/<name>_0" string before it constructs the matching binding. getLayoutId goes
 * the other way, from a tag to a resource id, and convertBrIdToString turns a property id into its
 * name. collectDependencies names two further mappers, from the base adapters library and
 * com.callalin.platform.ui.
 */
package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NuiArenaAccountEmailVerificationViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationCompletionViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountMigrationNoticeViewBindingImpl;
import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryAlertViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryEmptyRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryListViewBindingImpl;
import com.callalin.npaccount.databinding.NxpLoginHistoryViewBindingImpl;
import com.callalin.npaccount.databinding.NxpUserInfoViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each resource id to a case number. SparseIntArray.get returns 0 for an unknown key, so
   * numbering starts at 1 and 0 means the layout is not one of these twelve.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // These numbers must match the case labels in getDataBinder. Renumbering one side alone would
    // construct the wrong binding class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_email_verification_view, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_migration_completion_view, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_migration_notice_view, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_sign_up_view, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_alert_view, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_data_row, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_empty_row, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_footer_row, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_header_row, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_list_view, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_view, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_user_info_view, 12);
  }

  /**
   * Builds a binding for a single root view. For example, R.layout.nxp_user_info_view maps to 12,
   * and the tag must then equal "layout/nxp_user_info_view_0". An unknown layout gives null, a
   * missing tag throws RuntimeException, and a wrong tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A value of 0 means the lookup missed, so control falls through to the final return null.
    if(localizedLayoutId > 0) {
      // The tag is checked for null once, before the switch, so every case can compare it without
      // its own null test.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the literal string, so a tag that is not a String also fails and
      // reaches the throw.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/nui_arena_account_email_verification_view_0".equals(tag)) {
            return new NuiArenaAccountEmailVerificationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_email_verification_view is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/nui_arena_account_migration_completion_view_0".equals(tag)) {
            return new NuiArenaAccountMigrationCompletionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_completion_view is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/nui_arena_account_migration_notice_view_0".equals(tag)) {
            return new NuiArenaAccountMigrationNoticeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_notice_view is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new NuiArenaAccountSignUpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/nxp_login_history_alert_view_0".equals(tag)) {
            return new NxpLoginHistoryAlertViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_alert_view is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/nxp_login_history_data_row_0".equals(tag)) {
            return new NxpLoginHistoryDataRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_data_row is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/nxp_login_history_empty_row_0".equals(tag)) {
            return new NxpLoginHistoryEmptyRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_empty_row is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/nxp_login_history_footer_row_0".equals(tag)) {
            return new NxpLoginHistoryFooterRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_footer_row is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/nxp_login_history_header_row_0".equals(tag)) {
            return new NxpLoginHistoryHeaderRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_header_row is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/nxp_login_history_list_view_0".equals(tag)) {
            return new NxpLoginHistoryListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_list_view is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/nxp_login_history_view_0".equals(tag)) {
            return new NxpLoginHistoryViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_view is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/nxp_user_info_view_0".equals(tag)) {
            return new NxpUserInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_user_info_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layouts, because every case from 1 to 12 either returns or throws.
    return null;
  }

  /**
   * Multi-root variant. A known layout whose first view has a tag still yields null, because the
   * switch handles none of the twelve layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This length check comes before views[0], so an empty array gives null instead of an index
    // exception.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverses the tag check, for example mapping "layout/nxp_login_history_view_0" to
   * R.layout.nxp_login_history_view. A null or unknown tag gives 0, the same not-found value used
   * in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // The map lives in a nested class, so Java builds it the first time sKeys is used, not when
    // this mapper class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The explicit null test is needed because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a BR id, for example 24 gives "onClickShowAccountEmailInfo".
   * SparseArray.get returns null for an id without an entry, such as 35.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call returns a new list holding two newly created mapper instances.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callalin.platform.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds names for ids 0 through 34, more than BR declares: ids such as 1 "banner" and 27
   * "termsItem" have no BR field. The values in BR must stay in step with these keys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(35);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "banner");
      sKeys.put(2, "checked");
      sKeys.put(3, "commonTitleBarInfo");
      sKeys.put(4, "consentPopupResultSet");
      sKeys.put(5, "currentPage");
      sKeys.put(6, "displayName");
      sKeys.put(7, "hasTitleBar");
      sKeys.put(8, "isEmailInfoShown");
      sKeys.put(9, "isEmailShown");
      sKeys.put(10, "isNoData");
      sKeys.put(11, "isSwitchEnabled");
      sKeys.put(12, "isThreadEmpty");
      sKeys.put(13, "isUserAgreement");
      sKeys.put(14, "lastPage");
      sKeys.put(15, "linkTitle");
      sKeys.put(16, "loginHistory");
      sKeys.put(17, "loginHistoryAlertType");
      sKeys.put(18, "loginHistoryExposureState");
      sKeys.put(19, "loginHistoryVisibility");
      sKeys.put(20, "loginType");
      sKeys.put(21, "mainBannerWidth");
      sKeys.put(22, "npaCode");
      sKeys.put(23, "onClickListener");
      sKeys.put(24, "onClickShowAccountEmailInfo");
      sKeys.put(25, "orientation");
      sKeys.put(26, "progressVisibility");
      sKeys.put(27, "termsItem");
      sKeys.put(28, "textChangeListener");
      sKeys.put(29, "thread");
      sKeys.put(30, "threadAuthor");
      sKeys.put(31, "title");
      sKeys.put(32, "type");
      sKeys.put(33, "userConsentInfo");
      sKeys.put(34, "viewModel");
    }
  }

  /**
   * The keys are the same tag strings that getDataBinder compares against. Adding a layout means
   * adding it here, to INTERNAL_LAYOUT_ID_LOOKUP, and as a case in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/nui_arena_account_email_verification_view_0", R.layout.nui_arena_account_email_verification_view);
      sKeys.put("layout/nui_arena_account_migration_completion_view_0", R.layout.nui_arena_account_migration_completion_view);
      sKeys.put("layout/nui_arena_account_migration_notice_view_0", R.layout.nui_arena_account_migration_notice_view);
      sKeys.put("layout/nui_arena_account_sign_up_view_0", R.layout.nui_arena_account_sign_up_view);
      sKeys.put("layout/nxp_login_history_alert_view_0", R.layout.nxp_login_history_alert_view);
      sKeys.put("layout/nxp_login_history_data_row_0", R.layout.nxp_login_history_data_row);
      sKeys.put("layout/nxp_login_history_empty_row_0", R.layout.nxp_login_history_empty_row);
      sKeys.put("layout/nxp_login_history_footer_row_0", R.layout.nxp_login_history_footer_row);
      sKeys.put("layout/nxp_login_history_header_row_0", R.layout.nxp_login_history_header_row);
      sKeys.put("layout/nxp_login_history_list_view_0", R.layout.nxp_login_history_list_view);
      sKeys.put("layout/nxp_login_history_view_0", R.layout.nxp_login_history_view);
      sKeys.put("layout/nxp_user_info_view_0", R.layout.nxp_user_info_view);
    }
  }
}
