/*
 * Lists the coupons used on one order. onCreate takes the order id from the "OrderId" extra and
 * starts a single request through HttpManager. Its OnQueueComplete listener shows the loading
 * dialog when the queue starts and hides it on success or failure. On a result of 1, it fills the
 * ListView from the JSON data.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.CouponsAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.CouponsEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.ArrayList;

public class UsedCouponsActivity extends BaseActivity {

	private ListView lv_coupons;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	private ArrayList<CouponsEntity> couponsList;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_coupons);
		orderId = getIntent().getStringExtra("OrderId");
		initView();
	}
	
	private void initView(){
		setTitleStr("使用优惠券");
		mHttpClient = new HttpManager(this);
		// The listener must be registered before getCouponsList, or the start and completion
		// callbacks of the first request would be missed.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		
		lv_coupons = (ListView) findViewById(R.id.lv_coupons);
		
		getCouponsList();
	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			if(!loadDialog.isShowing()){
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
						// Each successful response replaces the list and builds a new adapter, so
						// the rows always show the latest server data.
						couponsList = JSONUtils.getListByJson(result.data, CouponsEntity.class);
						CouponsAdapter couponsAdapter = new CouponsAdapter(UsedCouponsActivity.this, couponsList);
						lv_coupons.setAdapter(couponsAdapter);
				} else {
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			// A toast appears only when there is no network response at all; an HTTP error with a
			// response closes the dialog silently.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	
	//优惠券列表
	private void getCouponsList() {
		// A missing extra leaves orderId null, which string concatenation sends as the text
		// "null". Tag 0 is the only tag used here.
		mHttpClient.startQueue("http://api.shop.example/coupon/consumed_user_coupon?orderId="+orderId, 0);
			
	}
	
}
