/*
 * Dialog that collects a per-time allotment amount together with a date and a choice from
 * dateList, then hands all three to an AllotLimitListener. init reads the current date and hour
 * into c and the cached fields, presets the label and timeType, and wires four click handlers. The
 * date label opens a DatePickerDialog whose onDateSelect accepts only dates that are not in the
 * past. The choice label opens a dropdown popup. Pressing OK with a non-empty amount dismisses the
 * dialog and reports time, timeType and the entered text.
 */
package com.lanrenia.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrenia.adapter.PopWindowArrayAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AllotDialog extends Dialog {

	Context context;
	private TextView tv_month, tv_date, tvOk, tvCancel;
	private View popView;
	private PopupWindow pop;
	private PopWindowArrayAdapter adapter;
	/**
	 * Entries shown in the dropdown; an item's index plus one becomes timeType.
	 */
	private ArrayList<String> dateList;
	/**
	 * 1 for the first dateList entry and 2 for the second.
	 */
	private int timeType = 1;
	private EditText et_limit;
	/**
	 * Holds the last accepted date; the picker opens on it, and onDateSelect changes it only when
	 * a date is accepted.
	 */
	private Calendar c;
	private DatePickerDialog dateDialog;
	/**
	 * Date sent to the listener, formatted yyyy-MM-dd from c; Calendar months start at 0, but the
	 * formatter prints them starting at 1.
	 */
	private String time;
	// 声明变量
	private int Year, MonthOfYear, DayOfMonth, HourOfDay, Minute;

	/**
	 * Receives time, timeType and the raw amount text when OK succeeds.
	 */
	AllotLimitListener listener;

	public interface AllotLimitListener {
		public void allotLimit(String time, int timeType, String limit);
	}

	public AllotDialog(Context context, AllotLimitListener listener) {
		super(context, R.style.myDateDialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_allot);
		// init must follow setContentView because it looks up views in the inflated layout.
		init();
		setWidows();

	}

	private void init() {
		c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		MonthOfYear = c.get(Calendar.MONTH);
		DayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		HourOfDay = c.get(Calendar.HOUR_OF_DAY);
		Minute = c.get(Calendar.MINUTE);
		time = DateFormat.format("yyyy-MM-dd", c).toString();
		dateList = new ArrayList<String>();
		dateList.add("午餐");
		dateList.add("晚餐");
		et_limit = (EditText) findViewById(R.id.et_limit);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_month.setText(DateFormat.format("MM-dd", c));
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		// Before hour 18 the first entry is preselected, otherwise the second; e.g. at hour 17
		// timeType is 1, and at hour 18 it is 2.
		if (HourOfDay < 18) {
			tv_date.setText("午餐");
			timeType = 1;
		} else {
			tv_date.setText("晚餐");
			timeType = 2;
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					String amount = et_limit.getText().toString();
					// An empty amount keeps the dialog open and shows a toast; any other text,
					// numeric or not, is passed on unchanged.
					if (TextUtils.isEmpty(amount)) {
						MyApp.getInstance().ShowToast("请输入单次分配额度");
					} else {
						// The dialog is dismissed before the listener runs, so the callback finds
						// it already closed.
						dismiss();
						listener.allotLimit(time, timeType, amount);
					}
				}
			}
		});

		tv_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is built on each click and starts from c rather than from today, so
				// it reopens on the last accepted date.
				dateDialog = new DatePickerDialog(context,
						new onDateSelect(), c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				if (!dateDialog.isShowing()) {
					dateDialog.show();
				}
			}
		});
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh popup and adapter, sized to the tapped label's width, before
				// deciding whether to show it.
				initPopupWindow(v.getWidth());
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					adapter.setData(dateList);
					pop.showAsDropDown(v);
				}
			}
		});

	}

	/**
	 * et_limit is only assigned in init, so this needs onCreate to have run, which happens on the
	 * first show.
	 */
	public void setTextNull() {
		et_limit.setText("");
	}

	/**
	 * Replaces the default OK handler entirely, so the empty-amount check and the listener call no
	 * longer run; passing null keeps the default.
	 */
	public void setOkClick(View.OnClickListener okClick) {
		if (okClick != null)
			tvOk.setOnClickListener(okClick);
	}

	/**
	 * 弹出窗口
	 * 
	 * @param viewWidht
	 */
	private void initPopupWindow(int viewWidht) {
		popView = View.inflate(context, R.layout.layout_list, null);
		pop = new PopupWindow(popView, viewWidht, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv_content = (ListView) popView.findViewById(R.id.lv_content);
		adapter = new PopWindowArrayAdapter(context);
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				tv_date.setText(dateList.get(position));
				// Index 0 maps to timeType 1 and index 1 maps to 2, matching the presets in init.
				timeType = position + 1;
			}
		});
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is three quarters of the display, multiplied before dividing so integer math loses
		// less: 1080 px gives 3240 / 4 = 810.
		lp.width = display.getWidth() * 3 / 4;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	// 监听处理“日期选择器”

	private class onDateSelect implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			// Today and any later date are accepted, compared with the date at the moment of the
			// check.
			if (year > calendar.get(Calendar.YEAR)
					|| (year == calendar.get(Calendar.YEAR) && monthOfYear > calendar
							.get(Calendar.MONTH))
					|| (year == calendar.get(Calendar.YEAR)
							&& monthOfYear == calendar.get(Calendar.MONTH) && dayOfMonth >= calendar
								.get(Calendar.DAY_OF_MONTH))
					|| (year == calendar.get(Calendar.YEAR)
							&& monthOfYear == calendar.get(Calendar.MONTH)
							&& dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH) && HourOfDay > calendar
								.get(Calendar.HOUR_OF_DAY))
					|| (year == calendar.get(Calendar.YEAR)
							&& monthOfYear == calendar.get(Calendar.MONTH)
							&& dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)
							&& HourOfDay == calendar.get(Calendar.HOUR_OF_DAY) && Minute >= calendar
								.get(Calendar.MINUTE))) {
				// set changes only the date fields, so c keeps the hour and minute read in init.
				c.set(year, monthOfYear, dayOfMonth);
				tv_month.setText(DateFormat.format("MM-dd", c));
				time = DateFormat.format("yyyy-MM-dd", c).toString();
				// The cached fields follow the accepted date, while HourOfDay and Minute keep the
				// values read in init.
				Year = year;
				MonthOfYear = monthOfYear;
				DayOfMonth = dayOfMonth;
			} else {
				// The label and time are both rebuilt from c, which still holds the last accepted
				// date.
				tv_month.setText(DateFormat.format("MM-dd", c));
				time = DateFormat.format("yyyy-MM-dd", c).toString();
				MyApp.getInstance().ShowToast("不能选择过去的时间");
			}
		}

	}

}
