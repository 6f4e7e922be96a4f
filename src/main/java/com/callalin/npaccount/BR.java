/*
 * Integer ids for the bindable properties used by data binding; each value is the key under which
 * DataBinderMapperImpl's InnerBrLookup stores the same name, so convertBrIdToString(22) yields
 * "npaCode".
 */
package com.callalin.npaccount;

public abstract class BR {
  /**
   * Id 0 maps back to "_all"; the ids here skip numbers such as 7 and 11 through 15, which only
   * the mapper's name table fills.
   */
  public static final int _all = 0;

  public static final int displayName = 6;

  public static final int isEmailInfoShown = 8;

  public static final int isEmailShown = 9;

  public static final int isNoData = 10;

  public static final int loginHistory = 16;

  public static final int loginHistoryAlertType = 17;

  public static final int loginHistoryExposureState = 18;

  public static final int loginHistoryVisibility = 19;

  public static final int loginType = 20;

  public static final int npaCode = 22;

  public static final int onClickListener = 23;

  public static final int onClickShowAccountEmailInfo = 24;

  public static final int orientation = 25;

  public static final int progressVisibility = 26;

  public static final int title = 31;

  public static final int viewModel = 34;
}
