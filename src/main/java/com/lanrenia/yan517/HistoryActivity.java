/*
 * Shows the signed-in user's finished orders in a paged, pull-to-refresh list and lets the user
 * open, evaluate or delete an order. Every request goes through one HttpManager, and its callback
 * object branches on the tag GET_ORDER or DELETE_ORDER. The fields page and isRefresh are set
 * before a request is queued, and the callback reads them to decide whether the response replaces
 * orderList or is appended to it. onResume and a header pull reload from page 1, while a footer
 * pull advances page and appends. A confirmed delete reloads page 1 once the server accepts it.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.HistoryAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.OrderListEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,HistoryAdapter.OnClick,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private PullToRefreshView pullrefresh_lv;
	private ListView lv_history;
	private LinearLayout ll_nodata;
	
	private HistoryAdapter historyAdapter;
	
	private LoaddingDialog loadDialog;
	private InfoDialog infoDialog;
	
	/**
	 * Null until the first successful load. The item handlers index into it by list position, so
	 * it must stay the same list that was last handed to historyAdapter.
	 */
	private ArrayList<OrderDetailEntity> orderList;
	/**
	 * 1-based page number. It is raised before a footer request and lowered again when that
	 * request fails.
	 */
	private int page = 1;//第几页
	/**
	 * Set only by a header pull, so the callback replaces the list instead of appending to it. It
	 * is cleared after both success and failure.
	 */
	private boolean isRefresh = false;//是否是刷新
	PersonDataEntity personData;
	
	private HttpManager mHttpClient;
	private static final int GET_ORDER = 0;
	private static final int DELETE_ORDER = 1;
	/**
	 * Holds the position chosen in onDeleteOrder until the dialog's OK button reads it in onClick.
	 */
	private int deletePosition;
	
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {
		@Override
		public void onQueueStart(int tag) {
			// The spinner shows for every delete, but for a list load only when no orders are on
			// screen yet. Pulls on a filled list rely on the pull header and footer instead.
			if(!loadDialog.isShowing() && tag == DELETE_ORDER){
				loadDialog.show();
			}else if(!loadDialog.isShowing() && tag == GET_ORDER && (orderList==null || orderList.size() == 0)){
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if(result!=null){
				if(result.result == 1 ){ //1 正常
					switch (tag) {
					case GET_ORDER:
						// Append branch, reached by a footer pull past page 1. For example, page 3
						// with isRefresh false adds the new rows after the two pages already held.
						if(page != 1 && !isRefresh){
							pullrefresh_lv.onFooterRefreshComplete();
							OrderListEntity orderListEntity = JSONUtils.getObjectByJson(result.data,OrderListEntity.class);
							if(orderListEntity != null){
								orderList.addAll(orderListEntity.getDataList());
							}
						}else{
							pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							pullrefresh_lv.onFooterRefreshComplete();
							if(isRefresh){
								isRefresh = false;
							}
							// Replace branch, reached for page 1 or a header refresh. If the
							// response does not parse, the old list is kept.
							OrderListEntity orderListEntity = JSONUtils.getObjectByJson(result.data,OrderListEntity.class);
							if(orderListEntity != null){
								orderList = orderListEntity.getDataList();
							}
						}
						// A null or empty result swaps the pull view for the no-data layout, and a
						// later non-empty load swaps it back.
						if(orderList == null || orderList.size() ==0){
							pullrefresh_lv.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}else{
							historyAdapter.setData(orderList);
							ll_nodata.setVisibility(View.GONE);
							pullrefresh_lv.setVisibility(View.VISIBLE);
						}
						break;
					case DELETE_ORDER:
						// After a delete the list reloads from page 1, so positions match the
						// server's list again.
						page = 1;
						MyApp.getInstance().ShowToast("删除成功！");
						getOrderList();
						break;

					default:
						break;
					}
				}else{  // 错误
					// A failed page past the first is undone so the next footer pull asks for it
					// again. For example, page 3 fails, page falls back to 2, and the next pull
					// requests 3.
					if(tag == GET_ORDER && page != 1){
						page--;
					}
					if(tag == GET_ORDER){// 刷新没取到，下次上拉仍追加
						isRefresh = false;
					}
					MyApp.getInstance().ShowToast(result.message);
				}
			}
			else{
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if(loadDialog.isShowing())
				loadDialog.dismiss();
			if(tag == GET_ORDER && page != 1){
				page--;
			}
			if(tag == GET_ORDER){// 刷新没取到，下次上拉仍追加
				isRefresh = false;
			}
			// Only failures that carry no HTTP response show the network toast. Failures with an
			// HTTP status just close the spinner.
			if(volleryError.networkResponse == null){
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_history);
		// The stored login is parsed only when it is non-empty. getOrderList reads
		// personData.getId(), so this screen expects a signed-in user.
		String data = MyApp.getInstance().getLogin();
		if(data != null && !data.equals("")){
			personData = JSONUtils.getObjectByJson(data,PersonDataEntity.class);
		}
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads page 1, so returning from PayOrderActivity or EvaluateActivity
		// shows current data.
		page = 1;
		getOrderList();
	}

	private void initView(){
		setTitleStr("历史订单");
		setBack(this);
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		pullrefresh_lv = (PullToRefreshView) findViewById(R.id.pullrefresh_lv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		lv_history = (ListView) findViewById(R.id.lv_history);
		// The adapter starts with the still-null orderList and receives the list through setData
		// once it loads. This activity is also passed in as the receiver of the adapter's delete
		// and evaluate callbacks.
		historyAdapter = new HistoryAdapter(HistoryActivity.this,this,orderList);
		lv_history.setAdapter(historyAdapter);
	}
	private void initListener(){
		pullrefresh_lv.setOnHeaderRefreshListener(this);
		pullrefresh_lv.setOnFooterRefreshListener(this);
		lv_history.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this,PayOrderActivity.class);
		intent.putExtra("OrderId", ""+orderList.get(position).getId());
		startActivity(intent);
	}
	@Override
	public void onDeleteOrder(int position) {
		deletePosition = position;
		infoDialog.showText("确定删除该订单?");
		// The dialog's OK and cancel buttons route back to onClick, which also handles the title
		// bar's back button.
		infoDialog.setClickListenr(this);
	}

	@Override
	public void onEvaluate(int position) {
		Intent intent = new Intent(this,EvaluateActivity.class);
		intent.putExtra("RestLogoUrl", orderList.get(position).getRestLogoUrl());
		intent.putExtra("RestaurantName",orderList.get(position).getRestaurantName());
		intent.putExtra("OrderId",orderList.get(position).getId());
		intent.putExtra("RestaurantId", ""+orderList.get(position).getRestaurantId());
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is raised before the request so getOrderList asks for the next page. The callback
		// lowers it again if the request fails.
		page++;
		getOrderList();
		// The header and footer are closed immediately, without waiting for the response.
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		isRefresh = true;
		getOrderList();
		pullrefresh_lv.onHeaderRefreshComplete("更新于："+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullrefresh_lv.onFooterRefreshComplete();
	}

	private void getOrderList(){
		// The current page and a fixed isFinished flag go in the query. The response comes back to
		// onComplete under GET_ORDER.
		mHttpClient.startQueue("http://api.sample-shop.example/order/userOrderList"
				+"?userId="+personData.getId()
				+"&isFinished=1"
				+"&page="+page, GET_ORDER);
	}
	
	private void deleteOrder(String orderId){
		mHttpClient.startQueue("http://api.sample-shop.example/order/deleteOrder"
				+"?orderId="+orderId, DELETE_ORDER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_ok:
			infoDialog.dismiss();
			// The order id comes from the position that was saved when the dialog opened.
			deleteOrder(""+orderList.get(deletePosition).getId());
			break;
		case R.id.tv_cancel:
			infoDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
