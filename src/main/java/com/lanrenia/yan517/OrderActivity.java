/*
 * Lists the user's unfinished orders page by page, choosing the personal or enterprise endpoint
 * from the stored centerType, and broadcasts red-reminder data. On each resume with a stored login
 * it reloads page 1 and the reminder; when no login is stored, onCreate opens LoginActivity. Both
 * requests share one HttpManager, and their tags (0 for the list, 4 for the reminder) route
 * responses in onComplete. The page and isRefresh fields are shared between the pull listeners and
 * the callback: page 1 or a refresh replaces orderList, a later page appends to it, and a failed
 * later page rolls page back so the next pull asks for it again.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.OrderAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.OrderListEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.RedRemindEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.enterprise.HistoryOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, 
PullToRefreshView.OnHeaderRefreshListener ,  PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	private LinearLayout ll_nodata;
	private PullToRefreshView pullrefresh_lv;
	private HttpManager mHttpClient;
	/**
	 * One-based. Raised before a footer load and lowered again when that load fails.
	 */
	private int page = 1;
	private OrderAdapter orderAdapter;
	/**
	 * Null until the first successful list response; the adapter receives the list through
	 * setData.
	 */
	private ArrayList<OrderDetailEntity> orderList;
	private LoaddingDialog loadDialog;
	PersonDataEntity personData;
	/**
	 * Set by a pull-down and cleared whenever a list response or failure arrives.
	 */
	private boolean isRefresh = false;
	private ListView lv_order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_order_list);
		initView();
		
		// Without a stored login, onResume skips loading, so the list loads on the first resume
		// after a login is saved.
		String data = MyApp.getInstance().getLogin();
		if(data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 100);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(MyApp.getInstance().getInt("centerType", 0) == 0) {
			setTitleStr("我的订单");
		}else {
			setTitleStr("企业订单");
		}
		String data = MyApp.getInstance().getLogin();
		if(data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			// Resetting to 1 makes the response replace the list instead of appending to it.
			page = 1;
			getOrderList();
			getRedRemind();
		}
	}
	
	private void initView() {
		setBackGone();
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		lv_order = (ListView) findViewById(R.id.lv_coupons);
		orderAdapter = new OrderAdapter(this, orderList);
		lv_order.setAdapter(orderAdapter);
		initListener();
	}
	
	private void initListener() {
		lv_order.setOnItemClickListener(this);
		findViewById(R.id.tv_look).setOnClickListener(this);
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		pullrefresh_lv.setOnFooterRefreshListener(this);
	}

	//历史订单
	@Override
	public void onClick(View view) {
		Intent intent;
		if(MyApp.getInstance().getInt("centerType", 0) == 0) {
			intent = new Intent(this, HistoryActivity.class);
		}else {
			intent = new Intent(this, HistoryOrderActivity.class);
		}
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this, PayOrderActivity.class);
		// position indexes orderList, the same list last handed to the adapter.
		it.putExtra("OrderId", orderList.get(position).getId() + "");
		startActivity(it);
	}
	
	//获取是否有红色提醒
	private void getRedRemind() {
		// centerType is sent as dateType; tag 4 routes the response to the broadcast branch.
		mHttpClient.startQueue("http://api.booking.example/redRemind/getRedRemind" + "?userId=" + personData.getId() + 
				"&dateType=" + MyApp.getInstance().getInt("centerType", 0) , 4);
	}
	
	//获取订单列表
	private void getOrderList() {
		// Both endpoints use tag 0, so the callback handles them the same way.
		if(MyApp.getInstance().getInt("centerType", 0) == 0) {
			mHttpClient.startQueue("http://api.booking.example/order/userOrderList" + "?userId=" + personData.getId() + 
					"&isFinished=0" + "&page=" + page, 0);
		}else {
			mHttpClient.startQueue("http://api.booking.example/order/userEnterPriseOrderList" + "?userId=" + personData.getId() + 
					"&isFinished=0" + "&page=" + page, 0);
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented first so the request asks for the next page.
		page ++;
		getOrderList();
		// Both indicators are closed at once, and the callback closes them again when data
		// arrives.
		pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		isRefresh = true;
		getOrderList();
		pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}
	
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
					switch (tag) {
					case 0:
						if(page == 1 || isRefresh) {
							pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							pullrefresh_lv.onFooterRefreshComplete();
							if(isRefresh) {
								isRefresh = false;
							}
							// page 1 or a refresh replaces the whole list with the response's
							// list.
							OrderListEntity orderListEntity = JSONUtils.getObjectByJson(resultBean.data, OrderListEntity.class);
							if(orderListEntity != null) {
								orderList = orderListEntity.getDataList();
							}
						}else {
							pullrefresh_lv.onFooterRefreshComplete();
							OrderListEntity orderListEntity = JSONUtils.getObjectByJson(resultBean.data, OrderListEntity.class);
							if(orderListEntity != null) {
								// A later page is appended to the list already loaded.
								orderList.addAll(orderListEntity.getDataList()) ;
							}
						}
						// A null or empty list swaps the list view for the no-data view.
						if(orderList != null && orderList.size() != 0) {
							orderAdapter.setData(orderList);
							ll_nodata.setVisibility(View.GONE);
							pullrefresh_lv.setVisibility(View.VISIBLE);
						}else {
							pullrefresh_lv.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						RedRemindEntity redRemindEntity = JSONUtils.getObjectByJson(resultBean.data, RedRemindEntity.class);
						// The reminder entity travels as an extra on this broadcast action.
						Intent intent = new Intent("com.example.jpushdemo.RED_REMIND_ACTION");
						intent.putExtra("RedRemindEntity", redRemindEntity);
						sendBroadcast(intent);
						break;
					default:
						break;
					}
				}else {
					if(tag == 0 && page != 1) {
						page--;
					}
					if(tag == 0) {// 刷新没取到，下次上拉仍追加
						isRefresh = false;
					}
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
			if(tag == 0 && page != 1) {
				page--;
			}
			if(tag == 0) {// 刷新没取到，下次上拉仍追加
				isRefresh = false;
			}
			// Only failures without an HTTP response show a toast.
			if (error.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
