/*
 * Collects a dining reservation (party size, date and time, room preference, ordering method and
 * extra requirements), then builds a string map of order fields. That map is handed to a menu
 * screen or a recommendation screen, or posted straight to the server. Both picker listeners write
 * into the shared Calendar c and the Year..Minute copies, and reject any moment earlier than now
 * by resetting everything to the current time through setNow. When centerType is nonzero and the
 * passed QuotaApplyEntity has a nonzero time, that time is shown, the pickers are disabled, and
 * CreateOrder sends it instead of c. Only the direct-order path uses HttpManager, whose queue
 * callbacks drive the loading dialog and the success screen.
 */
package com.lanrenia.yan517;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuotaApplyEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OnlineBookingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_date, tv_time, tv_name;
	private EditText et_num, et_other;
	private LinearLayout ll_require;
	private RadioGroup rg_room, rg_method;
	private DatePickerDialog dateDialog;//日期选择窗口
	private TimePickerDialog timeDialog;//时间选择窗口
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	/**
	 * Holds the chosen dining moment; the pickers open at its values, and CreateOrder sends its
	 * milliseconds when no quota time applies. setNow swaps in a fresh instance.
	 */
	private Calendar c;// 日历对象
    /**
     * Copies of the last accepted date and time. onDateSelect checks the picked date against the
     * stored HourOfDay/Minute, and onTimeSelect checks the picked time against the stored
     * Year/MonthOfYear/DayOfMonth, so each half is validated together with the other.
     */
    private int Year, MonthOfYear, DayOfMonth, HourOfDay, Minute;
    /**
     * roomMethod is 1 or 2 (radio0, radio1) and orderMethod is 1, 2 or 3 (radio_own, radio_rec,
     * radio_arrive); both defaults of 1 match the buttons checked in initView.
     */
    private int roomMethod = 1, orderMethod = 1, centerType;
    private QuotaApplyEntity quotaApplyEntity;
    /**
     * Reloaded on every resume from the stored login JSON; stays null while nothing is stored.
     */
    PersonDataEntity personData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_online_booking);
		// Must run before initView, which reads centerType and quotaApplyEntity to decide whether
		// the date and time are fixed.
		getIntentInfo();
		initView();
		initListener();
	}
	
	private void getIntentInfo() {
		centerType = MyApp.getInstance().getInt("centerType", 0);
		quotaApplyEntity = (QuotaApplyEntity) getIntent().getSerializableExtra("QuotaApplyEntity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate, so a login completed in LoginActivity (opened from
		// CreateOrder) is picked up when the user comes back.
		String data = MyApp.getInstance().getLogin();
		if(data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
	}
	
	private void initView() {
		setShareGone();
		setTitleStr("在线预订");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		et_num = (EditText) findViewById(R.id.et_num);
		et_other = (EditText) findViewById(R.id.et_other);
		ll_require = (LinearLayout) findViewById(R.id.ll_require);
		rg_room = (RadioGroup) findViewById(R.id.rg_room);
		// These checks must stay in step with the default roomMethod and orderMethod values, or
		// the map would send choices the screen does not show.
		rg_room.check(R.id.radio0);
		rg_method = (RadioGroup) findViewById(R.id.rg_method);
		rg_method.check(R.id.radio_own);
		
		//软键盘弹出时调整滚动区域底部边距
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							decorView.getWindowVisibleDisplayFrame(r);
							// Root height minus the visible frame's bottom is the covered strip.
							// For example, a root of 1920 with r.bottom at 1120 gives a bottom
							// margin of 800, which lifts the scroll area above the keyboard.
							int screenHeight = decorView.getRootView().getHeight();
							int heightDifference = screenHeight - r.bottom;
							// The cast requires the scroll view's parent to be a RelativeLayout.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
							if (params.bottomMargin != heightDifference) {//边距不变时不再重新布局，否则每帧都会布局
								params.setMargins(0, 0, 0, heightDifference);
								scrollView.requestLayout();
							}
						}
					});
		} 
				
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// c starts at the current instant, including seconds and milliseconds; these are zeroed
		// only once a time is picked.
		c = Calendar.getInstance();
	    Year = c.get(Calendar.YEAR); 
	    MonthOfYear = c.get(Calendar.MONTH);
	    DayOfMonth = c.get(Calendar.DAY_OF_MONTH);
	    HourOfDay = c.get(Calendar.HOUR_OF_DAY);
        Minute = c.get(Calendar.MINUTE);
        // Same condition as in CreateOrder. When the quota time is used, both labels are disabled,
        // so no picker can move it and c is not sent.
        if(centerType == 0 || (centerType == 1 && quotaApplyEntity.getTime() == 0)) {
        	tv_date.setText(DateFormat.format("MM-dd", c));
    		tv_time.setText(DateFormat.format("HH:mm", c));
        }else {
       	    tv_date.setText(DateFormat.format("MM-dd", quotaApplyEntity.getTime()));
       	    tv_date.setEnabled(false);
       	    tv_time.setText(DateFormat.format("HH:mm", quotaApplyEntity.getTime()));
       	    tv_time.setEnabled(false);
        }
	}
	
	private void initListener() {
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		findViewById(R.id.radio0).setOnClickListener(this);
		findViewById(R.id.radio1).setOnClickListener(this);
		findViewById(R.id.radio_own).setOnClickListener(this);
		findViewById(R.id.radio_rec).setOnClickListener(this);
		findViewById(R.id.radio_arrive).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			MyApp.getInstance().setHide(v);
			CreateOrder();
			break;
		case R.id.tv_date://选择日期
			
			// A new dialog on each tap, seeded from c, so it opens at the last accepted value.
			dateDialog = new DatePickerDialog(this, new onDateSelect(),c.get(Calendar.YEAR),
			        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    		if(!dateDialog.isShowing()) {
        		dateDialog.show();
        	}
			break;
		case R.id.tv_time://选择时间
			timeDialog = new TimePickerDialog(this, new onTimeSelect(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    		if(!timeDialog.isShowing()) {
    			timeDialog.show();
    		}
			break;
		case R.id.radio0:
			roomMethod = 1;
			break;
		case R.id.radio1:
			roomMethod = 2;
			break;
		case R.id.radio_own:
			orderMethod = 1;
			// The requirement block is shown for methods 1 and 3 and hidden for method 2.
			ll_require.setVisibility(View.VISIBLE);
			break;
		case R.id.radio_rec:
			orderMethod = 2;
			ll_require.setVisibility(View.GONE);
			break;
		case R.id.radio_arrive:
			ll_require.setVisibility(View.VISIBLE);
			orderMethod = 3;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Compares the stored date plus the picked hour and minute with now, field by field from year
	 * down to minute; an equal minute counts as valid. With the stored date today and now 14:30,
	 * picking 14:29 resets date and time to now and shows a toast, while picking 14:30 is
	 * accepted.
	 */
	private class onTimeSelect implements TimePickerDialog.OnTimeSetListener {
    	@Override
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		Calendar calendar = Calendar.getInstance();
    		if(Year > calendar.get(Calendar.YEAR)
    		|| Year == calendar.get(Calendar.YEAR) && MonthOfYear > calendar.get(Calendar.MONTH)
    		|| Year == calendar.get(Calendar.YEAR) && MonthOfYear == calendar.get(Calendar.MONTH)
    		&& DayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)
    		|| Year == calendar.get(Calendar.YEAR) && MonthOfYear == calendar.get(Calendar.MONTH)
    		&& DayOfMonth == calendar.get(Calendar.DAY_OF_MONTH) && hourOfDay > calendar.get(Calendar.HOUR_OF_DAY)
    		|| Year == calendar.get(Calendar.YEAR) && MonthOfYear == calendar.get(Calendar.MONTH)
    		&& DayOfMonth == calendar.get(Calendar.DAY_OF_MONTH) && hourOfDay == calendar.get(Calendar.HOUR_OF_DAY)
    		&& minute >= calendar.get(Calendar.MINUTE)) {
    			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        		c.set(Calendar.MINUTE, minute);
        		// Seconds and milliseconds are zeroed so the posted diningTime falls on a whole
        		// minute.
        		c.set(Calendar.SECOND, 0);
        		c.set(Calendar.MILLISECOND, 0);
        		tv_time.setText(DateFormat.format("HH:mm", c));
        		HourOfDay = hourOfDay;
        		Minute = minute;
    		}else {
    			setNow(calendar);
    			MyApp.getInstance().ShowToast("不能选择过去的时间");
    		}
    	}
    }
    
    /**
     * 改回现在，日历与显示一致
     */
    private void setNow(Calendar calendar) {
    	// After this call, c carries the current seconds and milliseconds until a time is picked
    	// again.
    	c = calendar;
    	Year = c.get(Calendar.YEAR);
    	MonthOfYear = c.get(Calendar.MONTH);
    	DayOfMonth = c.get(Calendar.DAY_OF_MONTH);
    	HourOfDay = c.get(Calendar.HOUR_OF_DAY);
    	Minute = c.get(Calendar.MINUTE);
    	tv_date.setText(DateFormat.format("MM-dd", c));
    	tv_time.setText(DateFormat.format("HH:mm", c));
    }

    /**
     * Mirrors onTimeSelect, but uses the picked date with the stored HourOfDay and Minute.
     * c.set(year, month, day) leaves c's time of day unchanged.
     */
    private class onDateSelect implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			if(year > calendar.get(Calendar.YEAR)
	    	|| year == calendar.get(Calendar.YEAR)
	    	&& monthOfYear > calendar.get(Calendar.MONTH)
	   	    || year == calendar.get(Calendar.YEAR)
	   	    && monthOfYear == calendar.get(Calendar.MONTH)
	   	    && dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)
	   	    || year == calendar.get(Calendar.YEAR)
	   	    && monthOfYear == calendar.get(Calendar.MONTH)
	   	    && dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)
	   	    && HourOfDay > calendar.get(Calendar.HOUR_OF_DAY)
	   	    || year == calendar.get(Calendar.YEAR)
	   	    && monthOfYear == calendar.get(Calendar.MONTH)
	   	    && dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)
	   	    && HourOfDay == calendar.get(Calendar.HOUR_OF_DAY)
	   	    && Minute >= calendar.get(Calendar.MINUTE)) {
	    		c.set(year, monthOfYear, dayOfMonth);
				tv_date.setText(DateFormat.format("MM-dd", c));
				Year = year;
				MonthOfYear = monthOfYear;
				DayOfMonth = dayOfMonth;
	    	}else {
	    		// setNow runs first, so the comparison below sees today's date in
	    		// Year/MonthOfYear/DayOfMonth, not the previous choice.
	    		setNow(calendar);
	    		//选今天只是已选的时刻已过：改为现在，不算选了过去的日期
	    		if(year != Year || monthOfYear != MonthOfYear || dayOfMonth != DayOfMonth) {
	    			MyApp.getInstance().ShowToast("不能选择过去的时间");
	    		}
	    	}
		}
	}
    
    
	//创建订单  
	private void CreateOrder() {
		// Only an empty entry or exactly "0" is rejected; anything else is passed on as typed.
		String num = et_num.getText().toString().trim();
		String other = et_other.getText().toString().trim();
		long diningTime;
		// Uses the same precedence as initView, so the time sent is the time displayed.
		if(centerType == 0 || (centerType == 1 && quotaApplyEntity.getTime() == 0)) {
			diningTime = c.getTime().getTime();
        }else {
        	diningTime = quotaApplyEntity.getTime();
        }
		if(TextUtils.isEmpty(num)) {
			MyApp.getInstance().ShowToast("请输入用餐人数！");
		}else if(num.equals("0")) {
			MyApp.getInstance().ShowToast("用餐人数不能为0！");
		}else {
			// Every value is a string, and diningTime is epoch milliseconds. orderType is read
			// again from storage rather than taken from the centerType field.
			Map<String, String> mapPost = new HashMap<String, String>();
			mapPost.put("generateSource", "2");
			mapPost.put("restaurantId", MyApp.getInstance().getRestaurantId());
			mapPost.put("managerId", MyApp.getInstance().getAdminId());
			mapPost.put("numCustomer", num);
			mapPost.put("diningTime", "" + diningTime);
			mapPost.put("otherRequirement", "" + other);
			mapPost.put("roomRequirement", "" + roomMethod);
			mapPost.put("orderMethod", "" + orderMethod);
			mapPost.put("preparationMethod", "");
			mapPost.put("deposit", "");
			mapPost.put("caidanIds", "");
			mapPost.put("priceBudget", "");  
			mapPost.put("dishesRequirement", "");
			mapPost.put("orderType", MyApp.getInstance().getInt("centerType", 0) + ""); 
			// Methods 1 and 2 send no request here; they pass the map, as a Serializable HashMap,
			// together with the quota entity to the next screen.
			if(orderMethod == 1) {
				Intent intent = new Intent(OnlineBookingActivity.this, MenuListActivity.class);
				intent.putExtra("OrderMap", (Serializable)mapPost);
				intent.putExtra("QuotaApplyEntity", quotaApplyEntity);
				startActivity(intent);
			}else if(orderMethod == 2) {
				Intent intent = new Intent(OnlineBookingActivity.this, ReccomActivity.class);
				intent.putExtra("OrderMap", (Serializable)mapPost);
				intent.putExtra("name", getIntent().getStringExtra("name"));
				intent.putExtra("QuotaApplyEntity", quotaApplyEntity);
				startActivity(intent);
			}else if(orderMethod == 3) {
				// Method 3 posts at once with the user's real name, or a placeholder when it is
				// null, and the phone number. Without a login it opens LoginActivity; onResume
				// then reloads personData, so the next tap can post.
				if(personData != null && !personData.equals("")) {
					mapPost.put("userName", personData.getRealname() != null ? personData.getRealname() : "匿名");
					mapPost.put("phone", personData.getPhone());
					// Tag 1 is the only request this screen sends, and the callbacks ignore the
					// tag.
					mHttpClient.startQueuePost("http://api.booking.example/order/addOrder", mapPost, 1);
				}else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} 
		}
	}
	 
	/**
	 * Result 1 leads to OrderSuccessActivity with orderMethod 3; any other result shows the server
	 * message, and a null bean shows a generic error. Failures that carry an HTTP response show no
	 * toast.
	 */
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		@Override
		public void onQueueStart(int tag) {
			if(!loadDialog.isShowing())
				loadDialog.show();
		}
		@Override
		public void onCompleteSu(ResultBean resultBean, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if(resultBean != null) {
				if(resultBean.result == 1) {
					MyApp.getInstance().ShowToast("订单生成成功");
					Intent intent = new Intent(OnlineBookingActivity.this, OrderSuccessActivity.class);
					intent.putExtra("orderMethod", 3);
					startActivity(intent);
				}else {
					MyApp.getInstance().ShowToast(resultBean.message);
				}
			}else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}
		@Override
		public void onCompleteFail(VolleyError error, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if (error.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	}; 
}
