/*
 * Lists the user's finished orders one page at a time. Pull-down reloads page 1 and pull-up asks
 * for the next page. One request type with tag 0 is used, and the gesture handlers share page and
 * isRefresh with the completion listener, which uses them to decide whether a response replaces or
 * extends orderList. A failed request steps page back. Tapping a row opens its detail screen using
 * the order id.
 */
package com.lanrenia.yan517.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.HistoryOrderAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.OrderListEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.BaseActivity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 个人历史订单
 */
public class HistoryOrderActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	private ListView lv_order;
	private HistoryOrderAdapter historyOrderAdapter;
	private LinearLayout ll_nodata;
	private ArrayList<OrderDetailEntity> orderList = new ArrayList<OrderDetailEntity>();
	private PullToRefreshView pullrefresh_lv;
	private PersonDataEntity personData;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	/**
	 * One-based page number sent with every request; pull-up increments it and pull-down resets it
	 * to 1.
	 */
	private int page = 1;
	/**
	 * Makes the next successful response replace the list instead of appending; it is cleared on
	 * both success and failure.
	 */
	private boolean isRefresh = false;// 是否刷新标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_person_history_order);
		String data = MyApp.getInstance().getLogin();
		// The login JSON is parsed only when it is present and not empty; otherwise personData
		// stays null.
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		initView();
		initListener();
	}

	private void initView() {
		setTitleStr("个人历史订单");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		lv_order = (ListView) findViewById(R.id.lv_order);
		historyOrderAdapter = new HistoryOrderAdapter(this);
		lv_order.setAdapter(historyOrderAdapter);
		// The first page is requested once, while the views are being set up.
		getOrderList();

	}

	private void initListener() {
		pullrefresh_lv.setOnFooterRefreshListener(this);
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		lv_order.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		// The row position indexes orderList, the same list the adapter last received through
		// setData.
		intent.putExtra("OrderId", orderList.get(position).getId());
		startActivity(intent);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// For example, page goes from 1 to 2 before the request; onCompleteFail moves it back if
		// the load fails.
		page++;
		getOrderList();
		// Both indicators are closed as soon as the request is queued, and the response handler
		// closes them again.
		pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		isRefresh = true;
		getOrderList();
		pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}

	private void getOrderList() {
		// The only tag is 0, and the listener never checks it.
		mHttpClient.startQueue("http://api.shop.example/order/userEnterPriseOrderList?userId=" + personData.getId() + "&isFinished=1&page=" + page, 0);
	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			if (!loadDialog.isShowing())// 显示dialog
			{
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if (loadDialog.isShowing())// dismiss dialog
			{
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {// 服务器响应成功
					// Page 1 or a pull-down means the response replaces the list; any later page
					// is appended in the else branch.
					if (page == 1 || isRefresh) {
						pullrefresh_lv.onHeaderRefreshComplete("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						pullrefresh_lv.onFooterRefreshComplete();
						if (isRefresh) {
							isRefresh = false;
						}
						OrderListEntity orderListEntity = JSONUtils.getObjectByJson(result.data, OrderListEntity.class);
						if (orderListEntity != null) {
							// The list reference is swapped for the one the server returned, so
							// earlier items are dropped.
							orderList = orderListEntity.getDataList();
						}
					} else {
						pullrefresh_lv.onFooterRefreshComplete();
						OrderListEntity orderListEntity = JSONUtils.getObjectByJson(result.data, OrderListEntity.class);
						if (orderListEntity != null) {
							// For example, the page-2 orders are added after the page-1 orders
							// already shown.
							orderList.addAll(orderListEntity.getDataList());
						}

					}
					// An empty or null result hides the whole pull view and shows the no-data
					// layout instead.
					if (orderList != null && orderList.size() != 0) {
						historyOrderAdapter.setData(orderList);
						ll_nodata.setVisibility(View.GONE);
					} else {
						pullrefresh_lv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					}

				} else {
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing())// dismiss dialog
			{
				loadDialog.dismiss();
			}
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
			// For example, if the request for page 3 fails, page returns to 2, so the next pull-up
			// asks for page 3 again.
			if (page > 1) {// 加载更多失败，页码退回
				page--;
			}
			isRefresh = false;// 刷新没取到，下次上拉仍追加

		}
	};

}
