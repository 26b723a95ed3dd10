/*
 * Shows the member introduction screen. It reads the rank and user id from intent extras, with 0
 * as the default for both, and picks a level badge from the rank. It then asks the server for the
 * user's total spending, and a bundled HTML page fills the WebView. The HttpManager listener
 * toggles the loading dialog and writes the formatted total into tv_salePrice.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员介绍
 */
public class VipIntroduceActivity extends BaseActivity{

	private TextView tv_salePrice;
	private LoaddingDialog loadDialog;
	private HttpManager mHttpClient;
	private int UserRank;
	private ImageView img_level;
	private int UserId;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_vip_introduce);
		UserRank = getIntent().getIntExtra("UserRank", 0);//等级
		UserId = getIntent().getIntExtra("UserId", 0);//用户ID
		initView();
	}
	
	private void initView(){
		setTitleStr("会员介绍");
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		
		tv_salePrice = (TextView) findViewById(R.id.tv_salePrice);
		img_level = (ImageView) findViewById(R.id.img_level);
		
		// Ranks 0 to 4 map to badges img_level1 to img_level5, so rank 2 shows img_level3. Any
		// other rank leaves the badge without a background.
		switch (UserRank) {
		case 0:
			img_level.setBackgroundResource(R.mipmap.img_level1);
			break;
		case 1:
			img_level.setBackgroundResource(R.mipmap.img_level2);
			break;
		case 2:
			img_level.setBackgroundResource(R.mipmap.img_level3);
			break;
		case 3:
			img_level.setBackgroundResource(R.mipmap.img_level4);
			break;
		case 4:
			img_level.setBackgroundResource(R.mipmap.img_level5);
			break;
		}
		
		// The request only touches tv_salePrice and the dialog, so starting it before the WebView
		// is looked up does not depend on that view.
		getData();
		
		webView = (WebView) findViewById(R.id.webview);
        loadLocalHtml();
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
					try {
						// A missing or non-numeric costTotal makes getDouble throw JSONException.
						// It is caught, so the price label keeps its previous text.
						JSONObject datajson = new JSONObject(result.data);
						double costTotal = datajson.getDouble("costTotal");
						// The total goes through setFormat and then doubleTrans before "累计消费额：￥"
						// is put in front.
						tv_salePrice.setText("累计消费额：￥"+MyApp.getInstance().doubleTrans(MyApp.getInstance().setFormat(costTotal)));
					} catch (JSONException e) {
						e.printStackTrace();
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
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			// Only a failure with no network response gets a toast; server error responses just
			// close the dialog.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
	
	// 调用本地assets文件夹下的HTML
	public void loadLocalHtml() {
		// JavaScript is turned on before loading, so scripts in the asset page run on first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/hyintro.html");
	}
	
	
	private void getData(){
		// The user id defaults to 0 when the extra is missing, and is then sent as userId=0.
		mHttpClient.startQueue("http://api.shop.example/user/queryCustomerTotal?userId="+UserId, 0);
	}
	
}
