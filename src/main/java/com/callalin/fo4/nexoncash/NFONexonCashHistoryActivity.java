/*
 * Shows a two-tab screen of cash charge history and usage history for a chosen date range, along
 * with the current balance. Each tab keeps its own displayed range and its own selected range
 * button (week, month or custom), and these survive a restore through the saved-instance Bundle.
 * At start, one history request runs and its callback chains to the other tab's request, so
 * setData binds both lists to the pager only once both have arrived; later range changes refetch
 * just the current tab. Dates go to the requests as yyyyMMdd, are shown as yyyy.MM.dd, and are
 * saved back without dots. A balance request stores its sum in mPref and broadcasts an action, and
 * a receiver registered in onCreate redraws the balance or reloads the charge tab.
 */
package com.callalin.fo4.nexoncash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.AnalyticsTracker;
import com.callalin.fo4.custom.NFOPagerSlidingTabStrip;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.util.NFOUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NFONexonCashHistoryActivity extends NFOActivity {
	
	private View btnCashCharge;
	private View btn_back;
	
	private TextView txtPeriod;
	private TextView txtCash;
	
	private Button btn_week;
	private Button btn_month;
	private Button btn_custom;
	private RelativeLayout ly_custom;
	
	/**
	 * Tab titles in pager order, charge first and usage second, matching the tabIdx == 0 checks;
	 * its size also sets the tab strip layout.
	 */
	private ArrayList<String> titleArray;
	
	private NFONexonCashHistoryPagerAdapter adapter;
	private ViewPager pager;
    private NFOPagerSlidingTabStrip tabStrip;
    
    private NFOLoadingDialog mLoadingDialog;
    
    /**
     * Latest results of the two history requests. setData hands both to the adapter together, so
     * refetching one tab also rebinds the other tab's last list.
     */
    private List<NFOCashChargeHistoryResult.ChargeEntity> chargeList;
	private List<NFOCashUsageHistoryResult.UsageEntity> usageList;

	/**
	 * yyyyMMdd strings computed once in onCreate and not recomputed later; the week and month
	 * buttons and the charge broadcast all reuse them.
	 */
	private String mWeekFromDate;//1주일치
	private String mMonthFromDate;//한 달치
	private String mToDate;//오늘날짜

	/**
	 * Display strings in yyyy.MM.dd form, set only through the two ...ViewDateData setters;
	 * onSaveInstanceState strips the dots to get yyyyMMdd back.
	 */
	private String mChargeViewFromDate;//충전내역 화면에 표시되는 from date
	private String mChargeViewToDate;//충전내역 화면에 표시되는 to date
	private String mUsageViewFromDate;//사용내역 화면에 표시되는 from date
	private String mUsageViewToDate;//사용내역 화면에 표시되는 to date

	/**
	 * True only when onCreate received a saved Bundle. It makes the chained second request use the
	 * other tab's saved range instead of the first request's range.
	 */
	private boolean mIsRestored = false;

	/**
	 * Saved yyyyMMdd ranges read in initRestoreActivity. After a restore they feed both the first
	 * request and the chained one.
	 */
	private String mRestorChargeViewFromDate;
	private String mRestorChargeViewToDate;
	private String mRestorUsageViewFromDate;
	private String mRestorUsageViewToDate;
	/**
	 * Current pager page: 0 is the charge tab and any other value is the usage tab. It decides
	 * which range and button state setPeriod shows and which request a range button starts.
	 */
	private int tabIdx = 0;

	/**
	 * Request codes for the custom-range picker; onActivityResult uses them to tell which tab the
	 * picked range belongs to.
	 */
	private final int CHARGE_LOG_CODE = 12001;
	private final int USAGE_LOG_CODE = 12002;

	/**
	 * Kept separately for each tab (0 week, 1 month, 2 custom), so switching tabs redraws the
	 * highlight for that tab in setPeriod.
	 */
	private int chargeBtnIdx = 0;//1주일, 1달, 직접설정 별 구분자
	private int usageBtnIdx = 0;

	/**
	 * Registered in onCreate and unregistered in onDestroy; it is nulled afterwards so the null
	 * check skips a second unregister.
	 */
	CashHistoryReceiver mCashHistoryReceiver = null;

	/**
	 * Fills the restore fields from the Bundle; a tab whose from/to pair is missing falls back to
	 * the week range ending today, with button index 0. The ranges are also formatted into the
	 * display fields here, before setContentView, which works because those setters touch only
	 * strings.
	 */
	private void initRestoreActivity(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			mIsRestored = true;
			if(savedInstanceState.containsKey("tabIdx")) {
				tabIdx = savedInstanceState.getInt("tabIdx");
			}
			if(savedInstanceState.containsKey("ChargeViewFromDate")
					&& savedInstanceState.containsKey("ChargeViewToDate")) {
				mRestorChargeViewFromDate = savedInstanceState.getString("ChargeViewFromDate");
				mRestorChargeViewToDate = savedInstanceState.getString("ChargeViewToDate");
				if(savedInstanceState.containsKey("chargeBtnIdx")){
					chargeBtnIdx = savedInstanceState.getInt("chargeBtnIdx");
				}
			} else {
				// Same week range as mWeekFromDate, computed here because onCreate assigns that
				// field only later.
				DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Date dt = Calendar.getInstance().getTime();
				String[] args = {formatter.format(new Date(dt.getTime()-518400000L)),
						formatter.format(dt)};
				mRestorChargeViewFromDate = args[0];
				mRestorChargeViewToDate = args[1];
				chargeBtnIdx = 0;
			}

			if(savedInstanceState.containsKey("UsageViewFromDate")
					&& savedInstanceState.containsKey("UsageViewToDate")) {
				mRestorUsageViewFromDate = savedInstanceState.getString("UsageViewFromDate");
				mRestorUsageViewToDate = savedInstanceState.getString("UsageViewToDate");
				if(savedInstanceState.containsKey("usageBtnIdx")){
					usageBtnIdx = savedInstanceState.getInt("usageBtnIdx");
				}
			} else {
				DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Date dt = Calendar.getInstance().getTime();
				String[] args = {formatter.format(new Date(dt.getTime()-518400000L)),
						formatter.format(dt)};
				mRestorUsageViewFromDate = args[0];
				mRestorUsageViewToDate = args[1];
				usageBtnIdx = 0;
			}

				setChargeViewDateData(mRestorChargeViewFromDate, mRestorChargeViewToDate);
				setUsageViewDateData(mRestorUsageViewFromDate, mRestorUsageViewToDate);

		} else {
			mIsRestored = false;
		}
	}
	
	/**
	 * A negative stored balance marks an unknown value (the balance error path stores -1) and
	 * shows a dash. Otherwise the value is grouped per the default locale, e.g. 1234567 becomes
	 * 1,234,567.
	 */
	private void setBalanceInfo() {
		if(mPref.getNexonCashBalance() < 0L) {
			txtCash.setText("-");
		} else {
			txtCash.setText(String.format("%,d", mPref.getNexonCashBalance()));
		}
	}


	/**
	 * Both tabs share txtPeriod, so this label is overwritten whenever setPeriod runs for the
	 * other tab.
	 */
	private void setChargeViewDateBind(String from, String to){
		txtPeriod.setText(from + " ~ " + to);
	}

	/**
	 * Slices a yyyyMMdd string at 0-4, 4-6 and 6-8 and joins the parts with dots; input shorter
	 * than eight characters makes substring throw.
	 */
	private void setChargeViewDateData(String from, String to){
		mChargeViewFromDate = from.substring(0, 4) + "." + from.substring(4, 6) + "." + from.substring(6, 8);
		mChargeViewToDate = to.substring(0, 4) + "." + to.substring(4, 6) + "." + to.substring(6, 8);
	}
	
	/**
	 * Final step of every load: hands both lists to the adapter, reattaches it to the pager,
	 * restores the page, rebinds the tab strip, redraws the range label and buttons, then closes
	 * the loading dialog that the request opened.
	 */
	private void setData() {
		adapter.setChargeList(chargeList);
		adapter.setUsageList(usageList);
		adapter.notifyDataSetChanged();

		// ViewPager.setAdapter returns to page 0, so setCurrentItem must follow it to keep the tab
		// from tabIdx.
		pager.setAdapter(adapter);
		pager.setCurrentItem(tabIdx);

		if(tabIdx == 0){
			new AnalyticsTracker(this).trackScreen("CashChargeList", null);
		} else {
			new AnalyticsTracker(this).trackScreen("CashUsageList", null);
		}

		this.tabStrip.setViewPager(pager);

		setPeriod();

		// Dismiss can throw IllegalArgumentException when the dialog's window is already gone;
		// such errors are only printed.
		try {
			if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
				this.mLoadingDialog.dismiss();
			}
		} catch( IllegalArgumentException e ) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the current tab's range and highlights one of the three buttons from that tab's index:
	 * the chosen button gets the darker text and the _n background, the other two get the lighter
	 * text and the _dim background. The custom background is set on ly_custom, not on btn_custom.
	 * An index outside 0-2 leaves the buttons unchanged.
	 */
	private void setPeriod() {
		if(tabIdx == 0) {//chargeview
			setChargeViewDateBind(mChargeViewFromDate, mChargeViewToDate);
			if(chargeBtnIdx == 0) {
				btn_week.setTextColor(Color.parseColor("#ff666666"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_n);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
			} else if(chargeBtnIdx == 1) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ff666666"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_n);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
			} else if(chargeBtnIdx == 2) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ff666666"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_n);
			}
		} else {//usageview
			setUsageViewDateBind(mUsageViewFromDate, mUsageViewToDate);
			if(usageBtnIdx == 0) {
				btn_week.setTextColor(Color.parseColor("#ff666666"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_n);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
			} else if(usageBtnIdx == 1) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ff666666"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_n);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
			} else if(usageBtnIdx == 2) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ff666666"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_n);
			}
		}
	}


	private void setUsageViewDateBind(String from, String to){
		txtPeriod.setText(from + " ~ " + to);
	}

	private void setUsageViewDateData(String from, String to){
		mUsageViewFromDate = from.substring(0, 4) + "." + from.substring(4, 6) + "." + from.substring(6, 8);
		mUsageViewToDate = to.substring(0, 4) + "." + to.substring(4, 6) + "." + to.substring(6, 8);
	}

	/**
	 * Opens the loading dialog and sends the charge-history request for startDate through endDate,
	 * both as yyyyMMdd. On success it stores the list and display range, then either starts the
	 * usage request (isCallUsageList true) or calls setData.
	 */
	public void getNexonCashChargeLog(final String startDate, final String endDate, final boolean isCallUsageList) {
		try {
			if (this.mLoadingDialog != null && !this.mLoadingDialog.isShowing()) {
				this.mLoadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject pData = new JSONObject();

		String fromData = "";
		String toData = "";

		try {
			// The server receives yyyy-MM-dd. startDate is reformatted by slicing, while endDate
			// is parsed so that a day can be added.
			DateFormat form = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat entry = new SimpleDateFormat("yyyyMMdd");
			fromData = startDate.substring(0, 4) + "-" + startDate.substring(4, 6) + "-" + startDate.substring(6);

			// 종료일 다음 날까지 조회
			Date date = entry.parse(endDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar rolls the month and year over, so the last day of a month becomes the first
			// day of the next month in toData.
			cal.add(Calendar.DATE, 1);
			toData = form.format(cal.getTime());

			pData.put("startDate", fromData);
			pData.put("endDate", toData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		NFOAPI<NFOCashChargeHistoryResult> request = new NFOAPI<>(this,
				null, NFOCashChargeHistoryResult.class, NFOAPI.CRYPTTYPE.ENC);
		request.request("/nexoncash/cash/charge/", pData, new NFOAPI.NFOAPIListener<NFOCashChargeHistoryResult>() {
			@Override
			public void onComplete(NFOCashChargeHistoryResult result) {
				chargeList = result.chargeEntities;
				// Stores this response's range for the label and for onSaveInstanceState.
				setChargeViewDateData(startDate, endDate);

				// When isCallUsageList is true, the usage list is fetched next with the same range
				// (or the saved usage range after a restore) and false. The chain therefore stops
				// after two requests, and setData runs only once both lists are in.
				if (isCallUsageList) {
					getNexonCashUsageLog(mIsRestored ? mRestorUsageViewFromDate : startDate,
							mIsRestored ? mRestorUsageViewToDate : endDate, false);
				} else {
					setData();
				}
			}

			// A failure in either request of a chain ends it: setData is not reached, the dialog
			// is closed, and the error alert is shown.
			@Override
			public void onError(int errorCode, String errorMessage, NFOCashChargeHistoryResult result) {
				try {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				} catch( IllegalArgumentException e ) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showErrorAlertMessage(errorCode, errorMessage, true);
			}
		});
	}
	/**
	 * Mirror of the charge request for usage history; with isCallChargeList true it chains to the
	 * charge request, as happens when a restore starts on the usage tab.
	 */
	public void getNexonCashUsageLog(final String startDate, final String endDate, final boolean isCallChargeList) {

		try {
			if (this.mLoadingDialog != null && !this.mLoadingDialog.isShowing()) {
				this.mLoadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject pData = new JSONObject();

		String fromData = "";
		String toData = "";

		try {
			DateFormat form = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat entry = new SimpleDateFormat("yyyyMMdd");
			fromData = startDate.substring(0, 4) + "-" + startDate.substring(4, 6) + "-" + startDate.substring(6);

			// 종료일 다음 날까지 조회
			Date date = entry.parse(endDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, 1);
			toData = form.format(cal.getTime());

			pData.put("startDate", fromData);
			pData.put("endDate", toData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		NFOAPI<NFOCashUsageHistoryResult> request = new NFOAPI<>(this,
				null, NFOCashUsageHistoryResult.class, NFOAPI.CRYPTTYPE.ENC);
		request.request("/nexoncash/cash/usage/", pData, new NFOAPI.NFOAPIListener<NFOCashUsageHistoryResult>() {
			@Override
			public void onComplete(NFOCashUsageHistoryResult result) {
				usageList = result.usageEntities;
				setUsageViewDateData(startDate, endDate);

				// The chained charge call passes false, so at most two requests run before
				// setData.
				if (isCallChargeList) {
					getNexonCashChargeLog(mIsRestored ? mRestorChargeViewFromDate : startDate,
							mIsRestored ? mRestorChargeViewToDate : endDate, false);
				} else {
					setData();
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, NFOCashUsageHistoryResult result) {
				try {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				} catch( IllegalArgumentException e ) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showErrorAlertMessage(errorCode, errorMessage, true);
			}
		});
	}

	/**
	 * Handles the custom-range picker. It reads the fromDate and toDate extras (left empty if
	 * absent), stores that tab's display range, refetches only that tab, and marks its button
	 * index as custom. A result other than RESULT_OK changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == Activity.RESULT_OK) {
			String fromDate = "";
			String toDate = "";
			if (intent != null) {
				if(intent.hasExtra("fromDate")) {
					fromDate = intent.getStringExtra("fromDate");
				}
				if(intent.hasExtra("toDate")) {
					toDate = intent.getStringExtra("toDate");
				}
			}

			if (requestCode == CHARGE_LOG_CODE) {//충전내역 직접선정일경우 selectActivity 결과 return code
				setChargeViewDateData(fromDate, toDate);
				getNexonCashChargeLog(fromDate, toDate, false);
				chargeBtnIdx = 2;
			}
			if (requestCode == USAGE_LOG_CODE) {
				setUsageViewDateData(fromDate, toDate);
				getNexonCashUsageLog(fromDate, toDate, false);
				usageBtnIdx = 2;
			}
		}
	}

	public void onClosePressed(View view) {
		finish();
	}

	/**
	 * The restore fields are read first because the requests at the end of this method depend on
	 * them; the views are looked up before any request can call setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			initRestoreActivity(savedInstanceState);
		}

		setContentView(R.layout.activity_nxcash_history_layout);
		
		mCashHistoryReceiver = new CashHistoryReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE");
		intentFilter.addAction("com.callalin.fo4.action.finish_balance_update");
		// With RECEIVER_NOT_EXPORTED, broadcasts from other apps don't reach this receiver.
		ContextCompat.registerReceiver(this, mCashHistoryReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		// Create dialog control
		mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabStrip = (NFOPagerSlidingTabStrip) findViewById(R.id.tabs);
		// A swipe or tab tap updates tabIdx and redraws the label and buttons for the new tab
		// without refetching.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tabIdx = position;
				setPeriod();
				if(tabIdx == 0 ){
					new AnalyticsTracker(NFONexonCashHistoryActivity.this).trackScreen("CashChargeList", null);
				} else {
					new AnalyticsTracker(NFONexonCashHistoryActivity.this).trackScreen("CashUsageList", null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		txtPeriod = (TextView) findViewById(R.id.txtPeriod);
		txtCash = (TextView) findViewById(R.id.txtCash);
		
		btn_week = (Button) findViewById(R.id.btn_week);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_custom = (Button) findViewById(R.id.btn_custom);
		ly_custom = (RelativeLayout) findViewById(R.id.ly_custom);
		
		btnCashCharge = findViewById(R.id.cash_charge_btn_layout);
		// Opens the main cash screen; FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of it
		// forward and finishes the activities above it in the task.
		btnCashCharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NFONexonCashHistoryActivity.this, NFONexonCashMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				new AnalyticsTracker(NFONexonCashHistoryActivity.this).trackEvent("CashHistory", "CashHistory_GoNexonCash", null);
			}
		});
		
		btn_back = findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this::onClosePressed);
		
		// One shared listener dispatches on view id; the custom option listens on ly_custom rather
		// than on btn_custom.
		btn_week.setOnClickListener(onClickListener);
		btn_month.setOnClickListener(onClickListener);
		ly_custom.setOnClickListener(onClickListener);
        
        titleArray = new ArrayList<String>();
        titleArray.add(getResources().getString(R.string.nexon_cash_charge_history_tab_title));
		titleArray.add(getResources().getString(R.string.nexon_cash_usage_history_tab_title));
        
        FragmentManager fm = this.getSupportFragmentManager();
        adapter = new NFONexonCashHistoryPagerAdapter(fm, titleArray);

        tabStrip.setLayout(titleArray.size());

		// The week and month start dates are fixed offsets back from this moment, formatted as
		// yyyyMMdd; mToDate is today.
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date dt = Calendar.getInstance().getTime();
		Date fromDt = new Date(dt.getTime()-518400000L);//1주일 전
		Date fromDt2 = new Date(dt.getTime()-2505600000L);//1달 전
		mWeekFromDate = formatter.format(fromDt);//1주일 전날짜
		mMonthFromDate = formatter.format(fromDt2);//1달 전 날짜
		mToDate = formatter.format(dt);//오늘 날짜

		// After a restore, only the saved tab's request is started directly. Its callback then
		// chains to the other tab using that tab's own saved range.
		if(mIsRestored) {
			if(tabIdx == 0){
				getNexonCashChargeLog(mRestorChargeViewFromDate, mRestorChargeViewToDate, true);
			} else {
				getNexonCashUsageLog(mRestorUsageViewFromDate, mRestorUsageViewToDate, true);
			}
			// The label first shows the stored balance; the balance request then refreshes it
			// through the broadcast or through its error path.
			setBalanceInfo();
			requestNexonCash();
		} else {
			// Fresh start: charge history for the week range, chained to usage with the same
			// range, then setData.
			getNexonCashChargeLog(mWeekFromDate, mToDate, true);
			setBalanceInfo();
			requestNexonCash();
		}

		new AnalyticsTracker(this).trackScreen("CashHistory", null);
	}

	/**
	 * The receiver is unregistered before super.onDestroy; a failure there is only printed.
	 */
	@Override
	public void onDestroy() {
		try {
			if(mCashHistoryReceiver != null){
				unregisterReceiver(mCashHistoryReceiver);
				mCashHistoryReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Saves the ranges back as yyyyMMdd by removing the dots, which is the form that
	 * initRestoreActivity passes to the requests. A range that was never set (null) is skipped, so
	 * on restore that tab falls back to the week range.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("tabIdx", tabIdx);

		if(mChargeViewFromDate != null) {
			outState.putString("ChargeViewFromDate", mChargeViewFromDate.replace(".", ""));
		}
		if(mChargeViewToDate != null){
			outState.putString("ChargeViewToDate", mChargeViewToDate.replace(".", ""));
		}
		if(mUsageViewFromDate != null){
			outState.putString("UsageViewFromDate", mUsageViewFromDate.replace(".", ""));
		}
		if(mUsageViewToDate != null){
			outState.putString("UsageViewToDate", mUsageViewToDate.replace(".", ""));
		}
		
		outState.putInt("chargeBtnIdx", chargeBtnIdx);
		outState.putInt("usageBtnIdx", usageBtnIdx);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Field initializer, so the listener exists before onCreate attaches it to the three range
	 * controls.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onTermQueryBtnClick(v);
		}
	};

	/**
	 * Highlights the tapped button at once, then applies the choice to the current tab only. Week
	 * or month stores the index and range and refetches that tab alone; custom stores index 2 and
	 * opens the picker, whose result comes back to onActivityResult under that tab's request code.
	 */
	public void onTermQueryBtnClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_week) {
				btn_week.setTextColor(Color.parseColor("#ff666666"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_n);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
				if (tabIdx == 0) {//일주일
					chargeBtnIdx = 0;
					setChargeViewDateData(mWeekFromDate, mToDate);
					getNexonCashChargeLog(mWeekFromDate, mToDate, false);
				} else {//사용내역 조회
					usageBtnIdx = 0;
					setUsageViewDateData(mWeekFromDate, mToDate);
					getNexonCashUsageLog(mWeekFromDate, mToDate, false);
				}
		} else if (id == R.id.btn_month) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ff666666"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_n);
				btn_custom.setTextColor(Color.parseColor("#ffbcbcbc"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_dim);
				if (tabIdx == 0) {//한달
					chargeBtnIdx = 1;
					setChargeViewDateData(mMonthFromDate, mToDate);
					getNexonCashChargeLog(mMonthFromDate, mToDate, false);
				} else {//사용내역 조회
					usageBtnIdx = 1;
					setUsageViewDateData(mMonthFromDate, mToDate);
					getNexonCashUsageLog(mMonthFromDate, mToDate, false);
				}
		} else if (id == R.id.ly_custom) {
				btn_week.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_week.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_month.setTextColor(Color.parseColor("#ffbcbcbc"));
				btn_month.setBackgroundResource(R.drawable.btn70_line_dim);
				btn_custom.setTextColor(Color.parseColor("#ff666666"));
				ly_custom.setBackgroundResource(R.drawable.btn70_line_n);
				if (tabIdx == 0) {//직접선정
					chargeBtnIdx = 2;
					Intent intent = new Intent(this, NFONexonCashHistoryTermSelectActivity.class);
					startActivityForResult(intent, CHARGE_LOG_CODE);
				} else {//사용내역 조회
					usageBtnIdx = 2;
					Intent intent = new Intent(this, NFONexonCashHistoryTermSelectActivity.class);
					startActivityForResult(intent, USAGE_LOG_CODE);
				}
		}
	}

	/**
	 * Fetches the balance with no request body. On success it stores free plus paid (e.g. 300 +
	 * 700 = 1000) and broadcasts the balance-update action, which makes the receiver redraw the
	 * label. On error it stores -1 and redraws directly, which shows a dash.
	 */
	public void requestNexonCash() {
		NFOAPI<NFONexonCashBalanceResult> request = new NFOAPI<>(this, null, NFONexonCashBalanceResult.class, NFOAPI.CRYPTTYPE.ENC);
		request.request("/nexoncash/cash/balance/", null, new NFOAPI.NFOAPIListener<NFONexonCashBalanceResult>() {
			@Override public void onComplete(NFONexonCashBalanceResult result) {
				long balance = result.freeAmount + result.paidAmount;
				
				mPref.setNexonCashBalance(balance);
				
				
				NFOUtil.sendNFOBroadCast(getApplicationContext(), "com.callalin.fo4.action.finish_balance_update");
			}

			@Override public void onError(int errorCode, String errorMessage, NFONexonCashBalanceResult result) {
				mPref.setNexonCashBalance(-1);
				
				setBalanceInfo();
			}
		});
	}


	/**
	 * Moves the pager to the given tab and reports the matching screen name; the charge broadcast
	 * uses it to switch to the charge tab before reloading.
	 */
	public void setCurrentTab(int tabIdx) {
		this.tabIdx = tabIdx;

		pager.setCurrentItem(this.tabIdx);

		if(tabIdx == 0 ){
			new AnalyticsTracker(this).trackScreen("CashChargeList", null);
		} else {
			new AnalyticsTracker(this).trackScreen("CashUsageList", null);
		}
	}

    /**
     * Inner class, so it reads and changes this activity's fields directly; it runs only while
     * registered, between onCreate and onDestroy.
     */
    protected class CashHistoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            if (intent.getAction().equals("com.callalin.fo4.action.finish_balance_update")) {
            	setBalanceInfo();
            	
            } else if(intent.getAction().equals("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE")) {
				// Resets the charge tab to the week range and reloads that tab alone; setData then
				// redraws the charge label and the week highlight.
				tabIdx = 0;
				chargeBtnIdx = 0;
				setCurrentTab(tabIdx);
				getNexonCashChargeLog(mWeekFromDate, mToDate, false);
            }
        }
    }

}
