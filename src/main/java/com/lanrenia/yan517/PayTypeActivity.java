/*
 * Lets the user pay an order through one of three channels, using the name, order number,
 * description and price passed as intent extras. A tapped channel starts an HttpManager request
 * whose tag is the channel index. onComplete turns a successful reply into a request string for
 * PayService.pay. The boolean that pay returns decides whether the screen closes. The loading
 * dialog is shown when the queue starts and dismissed on success or failure.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.HttpUrl;
import com.pay.sdk.PayService;

/**
 * @Description (选择支付方式：定金或买单)
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These tags double as indices into WAYS, so their values and the array order must stay
	 * aligned: 0 alipay, 1 wxpay, 2 unionpay.
	 */
	private static final int ALIPAY = 0;
	private static final int WXPAY = 1;
	private static final int UNIONPAY = 2;
	private static final String[] WAYS = { "alipay", "wxpay", "unionpay" };
	private String name, orderNo, info, price;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_pay_type);
		name = getIntent().getStringExtra("name");
		orderNo = getIntent().getStringExtra("orderNo");
		info = getIntent().getStringExtra("info");
		price = getIntent().getStringExtra("price");
		initView();
	}

	private void initView() {
		// The title comes from the app-wide order type: 0 gives the deposit title, and any other
		// value gives the bill title.
		setTitleStr(MyApp.getInstance().getOrderType() == 0 ? "支付定金" : "买单");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_info)).setText(info);
		((TextView) findViewById(R.id.tv_price)).setText("￥" + price);
		findViewById(R.id.tv_alipay).setOnClickListener(this);
		findViewById(R.id.tv_wxpay).setOnClickListener(this);
		findViewById(R.id.tv_unionpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_alipay:
			// The alipay request fetches only a notify URL, and the payment string is then built
			// locally in onCompleteSu. The other two channels append orderNo and receive a request
			// already prepared in result.data.
			mHttpClient.startQueue(HttpUrl.getAliPayNotifyUrl, ALIPAY);
			break;
		case R.id.tv_wxpay:
			mHttpClient.startQueue(HttpUrl.wxpayOrder + orderNo, WXPAY);
			break;
		case R.id.tv_unionpay:
			mHttpClient.startQueue(HttpUrl.unionPayOrder + orderNo, UNIONPAY);
			break;
		}
	}

	// Hands the prepared payment to the payment service; the order screen re-reads the order on return.
	private void pay(int tag, String request) {
		// WAYS[tag] names the channel. On true the screen toasts and finishes. On false it stays
		// open, so the user can pick another channel.
		if (PayService.pay(WAYS[tag], orderNo, request)) {
			MyApp.getInstance().ShowToast("支付成功");
			finish();
		} else {
			MyApp.getInstance().ShowToast("支付未完成");
		}
	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					if (tag == ALIPAY) {
						pay(tag, "out_trade_no=" + orderNo + "&subject=" + name + "&body=" + info + "&total_fee=" + price
								+ "&notify_url=" + result.data);
					} else {
						pay(tag, result.data);
					}
				} else {
					// The server answered but rejected the request, and its message is shown as
					// is.
					MyApp.getInstance().ShowToast(result.message);
				}
			} else {
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// Only failures without any HTTP response get the network toast; a failure that
			// carries a response just closes the dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
