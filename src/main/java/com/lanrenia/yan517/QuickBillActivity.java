/*
 * Runs a quick-payment screen for a restaurant bill. The manager id and order amount come from a
 * URL passed in the intent; the screen then fetches the restaurant name and a discount quote, and
 * the user pays either personally or against an enterprise quota. Every server call goes through
 * one HttpManager, and its numeric tag picks the branch of onComplete that handles the reply: 0
 * name, 1 SMS code, 2 discount quote, 3 personal order, 4 login, 5 quota order. A signed-in user,
 * parsed from the login JSON held by MyApp, is identified by userId. A guest must enter a phone
 * number and an SMS code, and is logged in after an order succeeds.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.lanrenia.adapter.CouponsAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.LoginCodeEntity;
import com.lanrenia.entity.LoginDataEntity;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.QuickBillEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.utils.SmsContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 快速买单
 */
public class QuickBillActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private LinearLayout ll_phone;
	private LinearLayout ll_code;
	private LinearLayout ll_bottom;
	private LinearLayout ll_enter;
	private TextView tv_pay;
	private TextView tv_personpay;
	private TextView tv_limitpay;
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_code;
	private ListView lv_coupons;
	private TextView tv_orderprice;
	private TextView tv_orderprice1;
	private TextView tv_discount;
	private TextView tv_discount1;
	private TextView tv_payamount;
	private TextView tv_payamount1;
	private TextView tv_limit;
	private TextView tv_limit1;

	private String Url;
	private String managerId;
	/**
	 * Kept as the raw query-string text, not a number. It is shown in tv_orderprice until a quote
	 * replaces it with the formatted server amount, and it is sent unchanged with every order
	 * request.
	 */
	private String orderAmount;
	private LoaddingDialog loadDialog;
	private InfoDialog infoDialog;
	private HttpManager mHttpClient;

	/**
	 * Last discount quote, from the tag 2 reply. Its pay amount and quota are read when the quota
	 * button is pressed and by enterpriseOrder.
	 */
	private QuickBillEntity quickBillEntity;
	private LoginCodeEntity loginCode;
	private SmsContent content;
	/**
	 * Non-null only when stored login JSON was parsed at start. It decides between userId requests
	 * and phone/code requests throughout.
	 */
	private PersonDataEntity personData;
	private OrderDetailEntity orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_quick_bill);
		getIntentInfo();
		initView();
		initListener();
	}

	/**
	 * 接收上一个页面传递过来的数据
	 */
	private void getIntentInfo() {
		Url = getIntent().getStringExtra("URL");
		// getQueryParameter returns null when a parameter is absent from the URL.
		managerId = Uri.parse(Url).getQueryParameter("managerId");
		orderAmount = Uri.parse(Url).getQueryParameter("orderAmount");
		String data = MyApp.getInstance().getLogin();
		// Absent or empty login data leaves personData null, which puts the whole screen in guest
		// mode.
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data,
					PersonDataEntity.class);
		}
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		infoDialog = new InfoDialog(this);
		// A 60 s countdown in 1 s steps that drives the code button's label and enabled state. It
		// is created here so that getCode can start it.
		time = new TimeCount(60000, 1000);
		lv_coupons = (ListView) findViewById(R.id.lv_coupons);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_enter = (LinearLayout) findViewById(R.id.ll_enter);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_personpay = (TextView) findViewById(R.id.tv_personpay);
		tv_limitpay = (TextView) findViewById(R.id.tv_limitpay);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);
		tv_orderprice1 = (TextView) findViewById(R.id.tv_orderprice1);
		tv_orderprice.setText(orderAmount);

		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_discount1 = (TextView) findViewById(R.id.tv_discount1);
		tv_payamount = (TextView) findViewById(R.id.tv_payamount);
		tv_payamount1 = (TextView) findViewById(R.id.tv_payamount1);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_limit1 = (TextView) findViewById(R.id.tv_limit1);
		// Signed-in users need no phone or code, so the quote is requested at once. Guests get it
		// later from afterTextChanged, once a 6-character code is typed.
		if (personData != null) {
			ll_phone.setVisibility(View.GONE);
			ll_code.setVisibility(View.GONE);
			findQuickPayDiscountModel();
		} else {
			ll_phone.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.VISIBLE);
		}
		// Runs in both modes, so a signed-in user may have the tag 0 and tag 2 requests in flight
		// together.
		findResName();
	}

	/**
	 * 监听
	 */
	private void initListener() {
		tv_code.setOnClickListener(this);
		et_code.addTextChangedListener(this);
		tv_pay.setOnClickListener(this);
		tv_personpay.setOnClickListener(this);
		tv_limitpay.setOnClickListener(this);
	}

	TimeCount time;

	@Override
	public void onClick(View v) { // 按钮点击
		switch (v.getId()) {
		case R.id.tv_code: // 获取验证码
			getCode();
			break;
		case R.id.tv_pay: // 个人支付
		case R.id.tv_personpay: // 个人支付
			// payType records which path started the flow. The login reply (tag 4) reads it to
			// decide whether to open HostActivity.
			payType = 1;
			addUserOrder();
			break;
		case R.id.tv_limitpay: // 额度买单
			payType = 0;
			// Example: a pay amount of 120 against a usable quota of 100 shows the confirmation
			// dialog, while 80 goes straight to enterpriseOrder.
			if (quickBillEntity.getPayAmount() > quickBillEntity.getQuotaMap()
					.getUseAmount()) {
				if (!infoDialog.isShowing()) {
					String str = "您此次消费超出了额度范围，消费金额为"
							+ quickBillEntity.getPayAmount() + "元，可用额度为"
							+ quickBillEntity.getQuotaMap().getUseAmount()
							+ "元，要继续使用额度买单吗？";
					// The activity is passed to the dialog, and the tv_cancel and tv_ok cases
					// below handle the dialog's buttons.
					infoDialog.setTextInfo(str, this);
				}
			} else {
				enterpriseOrder();
			}
			break;
		// Goes ahead with the quota order despite the shortfall, then closes the dialog.
		case R.id.tv_cancel:
			enterpriseOrder();
			infoDialog.dismiss();
			break;
		// Closes the dialog without placing any order.
		case R.id.tv_ok:
			infoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private int payType;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires only when the length becomes exactly 6. Typing a seventh character does not repeat
		// the request, but deleting back to six characters does.
		if (s.length() == 6) {
			findQuickPayDiscountModel();
		}
	}

	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
			// Guarded so that overlapping requests, such as tags 0 and 2 at start-up, do not show
			// the dialog twice.
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}

		}

		@Override
		public void onCompleteSu(ResultBean result, int tag) {
			// Any reply dismisses the dialog, even if another queued request is still running.
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				// A result of 1 means success. Any other value shows the server's message, and a
				// null result shows a generic error.
				if (result.result == 1) {
					switch (tag) {
					case 0: // 获取餐厅名
						try {
							// The name is read directly from the data JSON. A parse error is only
							// logged and leaves the title unchanged.
							JSONObject obj = new JSONObject(result.data);
							String resName = obj.getString("name");
							setTitleStr(resName);
						} catch (Exception e) {
							MyApp.getLog().e(
									"====================== Paras LYResult ======================");
							MyApp.getLog().e(e.toString());
						}
						break;
					case 1: // 验证码
						loginCode = JSONUtils
								.getObjectByJson(result.data,
										LoginCodeEntity.class);
						if (loginCode != null) {
							// The previous observer is removed before a new one is registered, so
							// repeated code requests never leave several observers on the SMS
							// provider. The last observer is removed in onDestroy.
							if (content != null) {
								getContentResolver().unregisterContentObserver(content);
							}
							content = new SmsContent(
									QuickBillActivity.this, new Handler(),
									et_code);
							getContentResolver().registerContentObserver(
									Uri.parse("content://sms/"), true, content);
						}
						break;
					case 2: // 获取折扣金额
						quickBillEntity = JSONUtils
								.getObjectByJson(result.data,
										QuickBillEntity.class);
						if (quickBillEntity != null) {
							// Amounts are shown through IntFormat. The discount and pay-amount
							// rows become visible only once a quote has arrived.
							tv_orderprice.setText(MyApp.getInstance()
									.IntFormat(
											quickBillEntity.getOrderAmount()));
							tv_discount.setText(MyApp
									.getInstance()
									.IntFormat(
											quickBillEntity.getDiscountAmount()));
							tv_discount.setVisibility(View.VISIBLE);
							tv_discount1.setVisibility(View.VISIBLE);
							tv_payamount.setText(MyApp.getInstance().IntFormat(
									quickBillEntity.getPayAmount()));
							tv_payamount.setVisibility(View.VISIBLE);
							tv_payamount1.setVisibility(View.VISIBLE);
							// The coupon list is shown only when the quote carries at least one
							// coupon.
							if (quickBillEntity.getCoupons() != null
									&& quickBillEntity.getCoupons().size() != 0) {
								CouponsAdapter couponsAdapter = new CouponsAdapter(
										QuickBillActivity.this,
										quickBillEntity.getCoupons());
								lv_coupons.setAdapter(couponsAdapter);
								lv_coupons.setVisibility(View.VISIBLE);
							} else {
								lv_coupons.setVisibility(View.GONE);
							}
							// A quota map with a non-zero usable amount shows the enterprise panel
							// and hides the single pay button. Otherwise only tv_pay is offered.
							if (quickBillEntity.getQuotaMap() != null
									&& quickBillEntity.getQuotaMap()
											.getUseAmount() != 0) {
								tv_limit.setVisibility(View.VISIBLE);
								tv_limit1.setVisibility(View.VISIBLE);
								tv_limit.setText(MyApp.getInstance().IntFormat(
										quickBillEntity.getQuotaMap()
												.getUseAmount()));
								ll_bottom.setVisibility(View.VISIBLE);
								ll_enter.setVisibility(View.VISIBLE);
								tv_pay.setVisibility(View.GONE);
							} else {
								ll_bottom.setVisibility(View.VISIBLE);
								tv_pay.setVisibility(View.VISIBLE);
								ll_enter.setVisibility(View.GONE);
							}
						}
						break;
					case 3: // 获取订单编号
						orderDetail = JSONUtils
								.getObjectByJson(result.data,
										OrderDetailEntity.class);
						if (orderDetail != null) {
							// A guest is logged in with the same phone and code. That login
							// request runs alongside the jump to PayTypeActivity, and its reply is
							// handled as tag 4.
							if (personData == null) {
								Login();
							}
							Intent intent = new Intent(QuickBillActivity.this,
									PayTypeActivity.class);
							intent.putExtra("name",
									orderDetail.getRestaurantName());
							MyApp.getInstance().setOrderType(1);
							intent.putExtra("openType", 0);
							// The suffix "01" is appended to the server's order number before it
							// is handed on.
							intent.putExtra("orderNo",
									orderDetail.getOrderNo() + "01");
							intent.putExtra("info", "买单");
							intent.putExtra("price", MyApp.getInstance()
									.IntFormat(orderDetail.getNeedPay()));
							startActivity(intent);
						}
						break;
					case 4: // 登录
						LoginDataEntity loginDataEntity = JSONUtils
								.getObjectByJson(result.data,
										LoginDataEntity.class);
						if (loginDataEntity != null) {
							// This local variable shadows the personData field, so the field
							// itself is left unchanged here.
							PersonDataEntity personData = loginDataEntity
									.getUser();
							// Registers the phone number as the push alias. mAliasCallback ignores
							// the outcome.
							JPushInterface.setAliasAndTags(
									getApplicationContext(),
									personData.getPhone(), null,
									mAliasCallback);
						}
						try {
							JSONObject obj = new JSONObject(result.data);
							// Stores the "User" JSON text through MyApp. A parse failure is only
							// logged.
							MyApp.getInstance().saveLogin(
									obj.getString("User"));
						} catch (Exception e) {
							MyApp.getLog().e(
									"====================== Paras LYResult ======================");
							MyApp.getLog().e(e.toString());
						}
						// Only the quota path continues to HostActivity here. For payType 1,
						// PayTypeActivity has already been opened by the tag 3 branch.
						if (payType == 0) {
							Intent intent = new Intent(QuickBillActivity.this,
									HostActivity.class);
							intent.putExtra("checkPosition", 2);
							startActivity(intent);
						}
						break;
					case 5: // 企业消费
						// Guests reach HostActivity only after the login reply (tag 4 with payType
						// 0). Signed-in users go there directly. Both paths pass checkPosition 2.
						if (personData == null) {
							Login();
						} else {
							Intent intent = new Intent(QuickBillActivity.this,
									HostActivity.class);
							intent.putExtra("checkPosition", 2);
							startActivity(intent);
						}
						break;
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
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// Only failures without an HTTP response, such as no connection, raise a toast. A
			// failure that carries a response only closes the loading dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// 注销短信内容变化监听
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}

	/**
	 * Callback required by setAliasAndTags; the result code is never checked.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button so that a new code can be requested.
			tv_code.setText("重新获取");
			tv_code.setClickable(true);
			tv_code.setTextColor(getResources().getColor(
					R.color.white_background));
			tv_code.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.select_btn_online_booking));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Runs about once a second. With 59000 ms remaining it shows "59秒", since integer
			// division drops the fraction. Clickability is cleared on every tick, so the button
			// stays disabled until onFinish.
			tv_code.setClickable(false);
			tv_code.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_btn_select_gray));
			tv_code.setTextColor(getResources().getColor(
					R.color.str_color_gray_h));
			tv_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 获取餐厅名
	 */
	private void findResName() {
		// managerId is URL-encoded. The reply is handled as tag 0 and carries the restaurant name
		// under "name".
		String url = "http://api.diningapp.example/quickpay/findResName?managerId="
				+ Uri.encode(managerId);
		mHttpClient.startQueue(url, 0);
	}

	/**
	 * 发送验证码
	 */
	private void getCode() {
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			MyApp.getInstance().ShowToast("请输入手机号！");
		} else if (!MyApp.getInstance().isMobileNO(phone)) {
			MyApp.getInstance().ShowToast("请输入正确的手机号！");
		} else {
			// The countdown starts before the request is sent, so the button stays locked for 60 s
			// whether or not the code request succeeds.
			time.start();
			String url = "http://api.diningapp.example/user/newUserCode?phone="
					+ phone;
			mHttpClient.startQueue(url, 1);
		}
	}

	/**
	 * 获取折扣金额
	 */
	private void findQuickPayDiscountModel() {
		// Guests must pass the same phone and code checks used for ordering. Each failed check
		// shows a toast and sends nothing.
		if (personData == null) {
			String phone = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyApp.getInstance().ShowToast("请输入手机号！");
			} else if (!MyApp.getInstance().isMobileNO(phone)) {
				MyApp.getInstance().ShowToast("请输入正确的手机号！");
			} else if (TextUtils.isEmpty(code)) {
				MyApp.getInstance().ShowToast("请输入验证码！");
			} else {
				String url = "http://api.diningapp.example/quickpay/findQuickPayDiscountModel?managerId="
						+ Uri.encode(managerId) + "&orderAmount="
						+ Uri.encode(orderAmount) + "&phone="
						+ phone + "&vercode=" + Uri.encode(code);
				mHttpClient.startQueue(url, 2);
			}
		} else {
			// The signed-in variant identifies the user by id instead of by phone and code.
			String url = "http://api.diningapp.example/quickpay/findQuickPayDiscountModel?managerId="
					+ Uri.encode(managerId) + "&orderAmount="
					+ Uri.encode(orderAmount) + "&userId="
					+ personData.getId();
			mHttpClient.startQueue(url, 2);
		}
	}

	/**
	 * 获取订单编号
	 */
	private void addUserOrder() {
		// Builds the same two request shapes as the quote, with replies handled as tag 3.
		if (personData == null) {
			String phone = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyApp.getInstance().ShowToast("请输入手机号！");
			} else if (!MyApp.getInstance().isMobileNO(phone)) {
				MyApp.getInstance().ShowToast("请输入正确的手机号！");
			} else if (TextUtils.isEmpty(code)) {
				MyApp.getInstance().ShowToast("请输入验证码！");
			} else {
				String url = "http://api.diningapp.example/quickpay/addUserOrder?managerId="
						+ Uri.encode(managerId) + "&orderAmount="
						+ Uri.encode(orderAmount) + "&phone=" + phone
						+ "&vercode=" + Uri.encode(code);
				mHttpClient.startQueue(url, 3);
			}
		} else {
			String url = "http://api.diningapp.example/quickpay/addUserOrder?managerId="
					+ Uri.encode(managerId) + "&orderAmount="
					+ Uri.encode(orderAmount) + "&userId="
					+ personData.getId();
			mHttpClient.startQueue(url, 3);
		}
	}

	private void enterpriseOrder() {
		// managerId and orderAmount are posted exactly as read from the intent URL.
		Map<String, String> mapPost = new HashMap<String, String>();
		mapPost.put("managerId", managerId);
		mapPost.put("orderAmount", orderAmount);
		// applyId is added only when non-zero, so a quota without an application id omits the
		// field.
		if (quickBillEntity.getQuotaMap().getApplyId() != 0) {
			mapPost.put("applyId", quickBillEntity.getQuotaMap().getApplyId()
					+ "");
		}
		// A guest who fails validation gets a toast and no request is sent, even though the map is
		// already built.
		if (personData == null) {
			String phone = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyApp.getInstance().ShowToast("请输入手机号！");
			} else if (!MyApp.getInstance().isMobileNO(phone)) {
				MyApp.getInstance().ShowToast("请输入正确的手机号！");
			} else if (TextUtils.isEmpty(code)) {
				MyApp.getInstance().ShowToast("请输入验证码！");
			} else {
				mapPost.put("phone", phone);
				mapPost.put("vercode", code);
				mHttpClient.startQueuePost(
						"http://api.diningapp.example/quickpay/enterpriseOrder",
						mapPost, 5);
			}
		} else {
			mapPost.put("userId", personData.getId() + "");
			mHttpClient.startQueuePost(
					"http://api.diningapp.example/quickpay/enterpriseOrder",
					mapPost, 5);
		}
	}

	/**
	 * 直接登录
	 */
	private void Login() {
		// Posts the phone, the code and the current time in milliseconds. It is called only after
		// a successful order by a guest, reusing the values still in the input fields.
		String phone = et_phone.getText().toString().trim();
		Map<String, String> mapPost = new HashMap<String, String>();
		mapPost.put("phone", phone);
		mapPost.put("code", et_code.getText().toString().trim());
		mapPost.put("time", System.currentTimeMillis() + "");
		mHttpClient.startQueuePost(
				"http://api.diningapp.example/user/newUserlogin", mapPost, 4);
	}
}
