/*
 * Shows a review form for one restaurant order, or the earlier review read-only when the order has
 * one. onCreate reads the logged-in user from MyApp and the restaurant, order and review details
 * from the launching Intent before initView builds the screen, so every later step relies on those
 * fields. The three rating bars report into the service, environment and taste fields through
 * onRatingChanged. onClick checks those scores, and add_review sends them with the trimmed text as
 * one GET request. HttpManager then drives onComplete, which shows the loading dialog while the
 * queue runs, reports the outcome and closes the page on success.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.entity.UserReviewEntity;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 点评页面
 */
public class EvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener,View.OnClickListener{
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView img_logo;
	private RatingBar rating_service;//服务
	private RatingBar rating_en;//环境
	private RatingBar rating_taste;//口味
	private EditText et_evaluate;
	private TextView tv_submit,tv_name;

	private String RestaurantId;// 点击图片跳入到ProductDetail页
	private String RestaurantName;// 店名称
	private String RestLogoUrl;// 图像链接
	private  int OrderId;
	/**
	 * Read from the "Status" extra, defaulting to 0; only the value 1 switches the form to a
	 * read-only display of UserReview.
	 */
	private  int status;//  判断是否有评价  1:有 0:没有

	/**
	 * Scores stay 0 until the user moves a bar, and onClick treats 0 as "not rated yet".
	 */
	private  float service=0,environment=0,taste=0;
	private String content="";
	
	PersonDataEntity personData;

	private UserReviewEntity UserReview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_evaluate);
		// Login data is a JSON string; personData stays null when it is null or empty.
		String data = MyApp.getInstance().getLogin();
		if (data != null && !data.equals("")) {
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		RestLogoUrl=getIntent().getStringExtra("RestLogoUrl");
		RestaurantName=getIntent().getStringExtra("RestaurantName");
		OrderId=getIntent().getIntExtra("OrderId", 0);

		RestaurantId=getIntent().getStringExtra("RestaurantId");
		status=getIntent().getIntExtra("Status", 0);
		UserReview=(UserReviewEntity) getIntent().getSerializableExtra("UserReview");
		initView();
		initListener();
	}
	private void initView(){
		setTitleStr("点评");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		imageLoader= MyApp.initImageLoader(this);
		// The same placeholder image covers loading, an empty URL and a failed load; images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_800x150).showImageForEmptyUri(R.mipmap.default_800x150).showImageOnFail(R.mipmap.default_800x150).cacheInMemory().displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		img_logo=(ImageView) findViewById(R.id.img_logo);
		imageLoader.displayImage(RestLogoUrl,img_logo,options);

		tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText(RestaurantName);
		et_evaluate=(EditText) findViewById(R.id.et_evaluate);
		rating_en=(RatingBar) findViewById(R.id.rating_en);
		rating_service=(RatingBar) findViewById(R.id.rating_service);
		rating_taste=(RatingBar) findViewById(R.id.rating_taste);

		// Each rating bar gets the exact pixel height of the ratingbar image, so the row is as
		// tall as one star bitmap instead of wrapping its content.
		int bmpH=BitmapFactory.decodeResource(getResources(), R.mipmap.ratingbar).getHeight();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bmpH);
		rating_en.setLayoutParams(params);
		rating_service.setLayoutParams(params);
		rating_taste.setLayoutParams(params);

		// This runs before initListener, so these setRating calls reach no listener and the score
		// fields stay 0; the submit button is hidden, so they are never sent.
		if(status==1) {
			rating_en.setRating((float) UserReview.getEnvironment());
			rating_en.setEnabled(false);
			rating_service.setRating((float) UserReview.getService());
			rating_service.setEnabled(false);
			rating_taste.setRating((float) UserReview.getTaste());
			rating_taste.setEnabled(false);
			et_evaluate.setText(UserReview.getContent());
			et_evaluate.setEnabled(false);
			tv_submit.setVisibility(View.GONE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
			final View decorView = getWindow().getDecorView();
			// 软键盘弹出时为滚动区域留出底部空间
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							Rect rect = new Rect();
							decorView.getWindowVisibleDisplayFrame(rect);
							// This is the height hidden below the visible frame, mostly by the
							// soft keyboard. With a 1920 px root and a visible bottom at 1200, the
							// scroll view gets a 720 px bottom margin; when the keyboard closes
							// the margin drops back to 0.
							int rootInvisibleHeight = decorView.getRootView()
									.getHeight() - rect.bottom;

							LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) scrollView
									.getLayoutParams();
							// requestLayout fires this listener again, so the margin is changed
							// only when it differs, which ends the cycle after one extra pass.
							if (lparams.bottomMargin != rootInvisibleHeight) {
								lparams.setMargins(0, 0, 0, rootInvisibleHeight);
								scrollView.requestLayout();
							}

						}
					});
		}
	}
	private void initListener(){
		rating_en.setOnRatingBarChangeListener(this);
		rating_service.setOnRatingBarChangeListener(this);
		rating_taste.setOnRatingBarChangeListener(this);
		
		findViewById(R.id.tv_submit).setOnClickListener(this);
		img_logo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_logo:
			Intent intent=new Intent(this,ProductDetailActivity.class);
			// ProductDetailActivity receives the restaurant id as a string under "RestaurantId".
			intent.putExtra("RestaurantId", RestaurantId+"");
			startActivity(intent);
			break;
		case R.id.tv_submit:	
			content=et_evaluate.getText().toString().trim();
			// Checks run in the order environment, service, taste and stop at the first unrated
			// one; rating only service at 4 stars shows the environment prompt and sends nothing.
			if(environment==0){
				MyApp.getInstance().ShowToast("请给环境打分");
			}else if(service==0){
				MyApp.getInstance().ShowToast("请给服务打分");
			}else if(taste==0){
				MyApp.getInstance().ShowToast("请给口味打分");
			}else{
				try {
					add_review();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.rating_en:
			environment=rating;
			break;
		case R.id.rating_service:
			service=rating;
			break;
		case R.id.rating_taste:
			taste=rating;
			break;
			
		}
	}




	private void add_review() throws UnsupportedEncodingException {
		// Scores go into the query as float text, e.g. 4.0, and only the review text is
		// URL-encoded. The final argument 1 is the request type handed back to the callbacks,
		// which do not read it.
		mHttpClient.startQueue(
				"http://api.dining.example/review/add_review?" + "user_id=" + personData.getId()
						+ "&order_id=" + OrderId + "&service=" + service +
						"&environment=" + environment + "&taste=" + taste +
						"&content=" + URLEncoder.encode(content),
				1);
	}

	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	/**
	 * Shared by every request started through mHttpClient; loadDialog must exist before the first
	 * request, which initView ensures.
	 */
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int type) {
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int type) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					MyApp.getInstance().ShowToast("点评成功");
					// Closes the page 300 ms after the success toast instead of at once.
					new Handler().postDelayed(new Runnable() {

           				@Override
           				public void run() {
           					finish();
           				}
           			}, 300);
				}else{
					MyApp.getInstance().ShowToast(result.message);
				}
			}else{
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
			
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int type) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// The toast appears only when there was no HTTP response at all; failures that carry a
			// response just dismiss the dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
