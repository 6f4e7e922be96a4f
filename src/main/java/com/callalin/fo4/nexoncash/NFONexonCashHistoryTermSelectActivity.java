/*
 * Lets the user pick a history query period and returns it to the caller through setResult, either
 * as one of the last twelve calendar months or as a free from/to date range. onCreate must look up
 * the month text view before initTermList, because initTermList fills the month list and writes
 * the first entry into that view. initLayout then wires the radio buttons, the date fields and the
 * inquiry button. The mSelectRadio field is shared by all listeners; it records which mode is
 * active and decides whether the inquiry button sends the month or the range.
 */
package com.callalin.fo4.nexoncash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOListAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.ViewCleaner;

public class NFONexonCashHistoryTermSelectActivity extends NFOActivity {

	/**
	 * Today's year, zero-based month and day, set by initData and used as the picker's starting
	 * date when a range field is still empty.
	 */
	private int cyear, cmonth, cday;
	/**
	 * Month entries and their titles are kept in the same order, newest first, so one dialog
	 * position indexes both lists.
	 */
	private List<NFOCashHistoryTermInfo> mItems;
	private List<String> mItemsTitle;
	/**
	 * Month entry sent in month mode; it starts as the current month.
	 */
	private NFOCashHistoryTermInfo mSelectItem;

	//UI
	private RadioButton mRadioMonthDate, mRadioTermDate;
	private TextView mTxtSelectMonthDate, mTextTermFromDate, mTextTermToDate;
	private Button mBtnInquiry;
	private View mViewRoot;
	//ETC
	private int mSelectRadio = 0;

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnInquiry:
					if (mSelectRadio == 0) {
						sendSelectMonth();
					}
					else {
						sendSelectTerm();
					}
					break;
				// Touching either range field switches to range mode before the picker opens.
				case R.id.textTermFromDate:
				case R.id.textTermToDate:
					mSelectRadio = 1;
					mRadioMonthDate.setChecked(false);
					mRadioTermDate.setChecked(true);
					DialogDatePicker((TextView) v);
					break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reacts only to a button becoming checked. Switching to month mode also clears both
			// range fields, so no stale range is kept.
			if (buttonView.getId() == R.id.radioMonthDate && isChecked) {
				mSelectRadio = 0;
				mRadioTermDate.setChecked(false);
				mTextTermFromDate.setText("");
				mTextTermToDate.setText("");
			}
			if (buttonView.getId() == R.id.radioTermDate && isChecked) {
				mSelectRadio = 1;
				mRadioMonthDate.setChecked(false);
			}
		}
	};

	private void DialogDatePicker(final TextView selectTextView) {
		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added before writing zero-padded
				// yyyyMMdd; a month index of 0 and day 5 give month 01 and day 05.
				selectTextView.setText(String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth));
			}
		};

		String select_date_str = selectTextView.getText().toString();

		// When the field already holds a picked yyyyMMdd value, the picker reopens on that date,
		// with the month turned back into a zero-based index; an empty field starts on today.
		if (select_date_str.length() > 3) {
			DatePickerDialog dialog = new DatePickerDialog(this, callBack, Integer.parseInt(select_date_str.substring(0, 4)), Integer.parseInt(select_date_str
					.substring(4, 6)) - 1, Integer.parseInt(select_date_str.substring(6, 8)));
			dialog.show();
		}
		else {
			DatePickerDialog dialog = new DatePickerDialog(this, callBack, cyear, cmonth, cday);
			dialog.show();
		}
	}

	private void initData() {
		Calendar cal = Calendar.getInstance();
		cyear = cal.get(Calendar.YEAR);
		cmonth = cal.get(Calendar.MONTH);
		cday = cal.get(Calendar.DAY_OF_MONTH);
	}

	private void initLayout() {
		mViewRoot = findViewById(R.id.viewRoot);
		mTextTermFromDate = (TextView) findViewById(R.id.textTermFromDate);
		mTextTermToDate = (TextView) findViewById(R.id.textTermToDate);
		mTextTermFromDate.setOnClickListener(onClickListener);
		mTextTermToDate.setOnClickListener(onClickListener);
		mRadioMonthDate = (RadioButton) findViewById(R.id.radioMonthDate);
		mRadioTermDate = (RadioButton) findViewById(R.id.radioTermDate);
		mRadioMonthDate.setOnCheckedChangeListener(onCheckedChangeListener);
		mRadioTermDate.setOnCheckedChangeListener(onCheckedChangeListener);
		mBtnInquiry = (Button) findViewById(R.id.btnInquiry);
		mBtnInquiry.setOnClickListener(onClickListener);
	}

	private void initTermList() {
		mItems = new ArrayList<>();
		mItemsTitle = new ArrayList<>();

		// Builds the current month and the eleven months before it. A fresh Calendar is moved back
		// i months on each pass, so Calendar handles the rollover across year ends.
		for (int i = 0; i < 12; i++) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, (-1) * i);
			NFOCashHistoryTermInfo itemData = new NFOCashHistoryTermInfo();
			itemData.termName = String.format(getResources().getString(R.string.text_year_month_format), Integer.toString(cal.get(Calendar.YEAR)), Integer.toString(cal
					.get(Calendar.MONTH) + 1));
			// The from date is the first of the month, written as yyyyMM01, with a leading zero
			// for single-digit months.
			if ((cal.get(Calendar.MONTH) + 1) < 10) {
				itemData.termFromDateValue = Integer.toString(cal.get(Calendar.YEAR)) + "0" + Integer.toString(cal.get(Calendar.MONTH) + 1) + "01";
			}
			else {
				itemData.termFromDateValue = Integer.toString(cal.get(Calendar.YEAR)) + Integer.toString(cal.get(Calendar.MONTH) + 1) + "01";
			}
			// The to date uses the month's real last day from getActualMaximum, so February gives
			// 28 or 29 and April gives 30, written as yyyyMMdd.
			itemData.termToDateValue = Integer.toString(cal.get(Calendar.YEAR)) + (cal.get(Calendar.MONTH) + 1 >= 10 ? Integer.toString(cal.get(Calendar.MONTH) + 1)
					: ("0" + Integer.toString(cal.get(Calendar.MONTH) + 1))) + (cal.getActualMaximum(Calendar.DATE) >= 10 ? Integer.toString(cal.getActualMaximum(Calendar.DATE))
					: ("0" + Integer.toString(cal.getActualMaximum(Calendar.DATE))));

			mItems.add(itemData);
			mItemsTitle.add(itemData.termName);
		}

		mSelectItem = mItems.get(0);
		mTxtSelectMonthDate.setText(mSelectItem.termName);
		// The list dialog opens from a touch listener; returning false leaves the event to the
		// view's own handling.
		mTxtSelectMonthDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSelectRadio = 0;
				mRadioMonthDate.setChecked(true);
				mRadioTermDate.setChecked(false);

				final NFOListAlertDialog selectDialog = new NFOListAlertDialog(NFONexonCashHistoryTermSelectActivity.this, mItemsTitle);
				selectDialog.setTitle("날짜를 선택하세요.");
				selectDialog.setListener(new NFOListAlertDialog.NFOOnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> list, View item, int position, long id) {
						NFOCashHistoryTermInfo itemData = mItems.get(position);
						mSelectItem = itemData;

						mTxtSelectMonthDate.setText(mSelectItem.termName);
					}
				});
				selectDialog.show();
				return false;
			}
		});
	}

	private void sendSelectMonth() {
		if (mSelectItem != null) {
			Intent intent = new Intent();
			// The month mode result carries selectTyp 0, the month title, and the month's first
			// and last day.
			intent.putExtra("selectTyp", "0");
			intent.putExtra("monthDate", mSelectItem.termName);
			intent.putExtra("fromDate", mSelectItem.termFromDateValue);
			intent.putExtra("toDate", mSelectItem.termToDateValue);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else {
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_need_value), Toast.LENGTH_SHORT).show();
		}
	}

	private void sendSelectTerm() {
		// Range mode needs both fields filled; they hold the yyyyMMdd strings written by the
		// picker.
		if (mTextTermFromDate.getText().toString().equals("") || mTextTermToDate.getText().toString().equals("")) {
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_need_value), Toast.LENGTH_SHORT).show();
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d1, d2;
		try {
			d1 = sdf.parse(mTextTermFromDate.getText().toString());
			d2 = sdf.parse(mTextTermToDate.getText().toString());
		}
		catch (ParseException e) {
			e.printStackTrace();
			return;
		}

		// Parsed dates fall at midnight at the start of the day, so picking today passes this
		// check and any later day is rejected.
		if (d1.getTime() > Calendar.getInstance().getTimeInMillis() || d2.getTime() > Calendar.getInstance().getTimeInMillis()) {
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_dont_tommorow), Toast.LENGTH_SHORT).show();
			return;
		}

		// 시작날이 종료 날짜보다 크다면
		if (d1.getTime() > d2.getTime()) {
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_startdate_great_than_enddate), Toast.LENGTH_SHORT).show();
			return;
		}

		Calendar calendar = Calendar.getInstance();

		// 시작날 또는 종료날이 1년전 날짜보다 작다면
		calendar.add(Calendar.YEAR, -1);
		// The bound is the current moment one year back. The day exactly one year ago, parsed as
		// its midnight, therefore falls before the bound and is rejected.
		if (d1.getTime() < calendar.getTimeInMillis() || d2.getTime() < calendar.getTimeInMillis()) {
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_just_1_year), Toast.LENGTH_SHORT).show();
			return;
		}

		// 조회 기간이 94일을 넘어 가면
		if ((d2.getTime() - d1.getTime()) > (94 * 24 * 60 * 60 * 1000L)) {
			// Reached when the end is more than 94 days after the start. 94*24*60*60*1000 ms is
			// 8,121,600,000, and the 1000L keeps the product in long range. A 95-day span lands
			// here, while exactly 94 days passes.
			Toast.makeText(this, getResources().getString(R.string.toastmsg_query_term_just_3_month), Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		// The range mode result carries selectTyp 1 and the two date strings, but no month title.
		intent.putExtra("selectTyp", "1");
		intent.putExtra("fromDate", mTextTermFromDate.getText().toString());
		intent.putExtra("toDate", mTextTermToDate.getText().toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void OnCommonHeaderClosePressed(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nxcash_history_term_select_layout);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getString(R.string.nexon_cash_history_term_query));

		mTxtSelectMonthDate = (TextView) findViewById(R.id.txtSelectMonthDate);

		initData();
		initTermList();
		initLayout();
	}

	@Override
	protected void onDestroy() {
		// Errors from the view cleanup are only logged, so super.onDestroy still runs.
		try {
			ViewCleaner.clean(mViewRoot);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
