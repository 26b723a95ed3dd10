/*
 * Loads the offline-payment entries for the order id passed in as the OrderId extra and lists them
 * with their total. initView registers the listener and immediately starts the request on tag 0. A
 * successful reply is parsed into offPayInfoList, and setData binds it to the ListView and sums
 * the amounts. Refused replies and null results only show a toast.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.OffLineAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.OffPayInfoEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.util.ArrayList;

/**
 * @Description (线下支付)
 */
public class OffLineActivity extends BaseActivity {
	private TextView tv_all;
	private RelativeLayout rl_all;
	private ListView lv_content;
	private String orderId;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	private ArrayList<OffPayInfoEntity> offPayInfoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_off_line);
		orderId = getIntent().getStringExtra("OrderId");
		initView();
	}

	private void initView() {
		setTitleStr("线下支付");
		mHttpClient=new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		lv_content = (ListView) findViewById(R.id.lv_content);
		getOffPayInfo();
	}
	/**
	 * 获取线下支付信息
	 */
	private void getOffPayInfo(){
		mHttpClient.startQueue("http://api.demo.example/order/payInfo?orderId="+orderId, 0);
	}
	private void setData() {
		// Each call builds a new adapter, replacing any earlier one.
		OffLineAdapter adapter=new OffLineAdapter(OffLineActivity.this,offPayInfoList);
		lv_content.setAdapter(adapter);
		// The total is a plain double sum of every entry's amount, shown after ￥ through
		// doubleTrans; for example, 12.5 and 7.5 give 20. rl_all stays hidden until this runs.
		double priceAll=0;
		for (OffPayInfoEntity item:offPayInfoList) {
			priceAll+=item.getAmount();
		}
		tv_all.setText("￥"+ MyApp.getInstance().doubleTrans(priceAll));
		rl_all.setVisibility(View.VISIBLE);
	}
	/**
	 * 网络请求回调
	 */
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
				if(result!=null){
					if(result.result==1){
						// setData must run only after this assignment, because it iterates
						// offPayInfoList.
						offPayInfoList=JSONUtils.getListByJson(result.data, OffPayInfoEntity.class);
						setData();
					}else{
						MyApp.getInstance().ShowToast(result.message);
					}
				}else{
					MyApp.getInstance().ShowToast(R.string.getdata_error);
				}
			}

			@Override
			public void onCompleteFail(VolleyError volleryError, int tag) {
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
				// The network toast appears only for errors with no HTTP response.
				if(volleryError.networkResponse==null){
					MyApp.getInstance().ShowToast(R.string.network_error);
				}
			}
			
		};
}
