/*
 * Shows the settings screen and routes each row tap to its action: about, cache clearing,
 * feedback, dialing the hotline, the update check and logout. On creation it reads the stored
 * login JSON into personData, and initView uses that to decide whether the logout button is shown.
 * The cached server version bean is compared with the installed version code, both for the status
 * label and for the update row. A shared InfoDialog serves two flows, cache confirmation and
 * update prompt, by swapping its click listener. When the update prompt gets this activity as its
 * listener, its cancel and ok buttons come back through onClick.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.lanrenia.config.DataCleanManager;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.InfoDialog;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.VersionEntity;
import com.lanrenia.utils.JSONUtils;

import java.util.Set;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_size;
	private InfoDialog infoDialog;
	private LoaddingDialog loaddingDialog;
	private TextView tv_version;
	PersonDataEntity personData;
	private TextView tv_exit;
	private TextView tv_phone;
	private TextView tv_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_set);
		String data = MyApp.getInstance().getLogin();
		// An absent or empty login string leaves personData null, which hides the logout button
		// below.
		if(data!=null&&!data.equals("")){
			personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		initView();
	}
	
	private void initView(){
	    setTitleStr("设置");
		infoDialog = new InfoDialog(this);
		loaddingDialog = new LoaddingDialog(this);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_size = (TextView) findViewById(R.id.tv_size);
		
		// getTotalCacheSize may throw; the label then keeps its layout text instead of crashing
		// the screen.
		try {
			tv_size.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		VersionEntity bean = MyApp.getInstance().getVersionBean();
    	int versionCode = MyApp.getInstance().getVersion();
    	// The label shows "有新版本" only when the server code is strictly higher; with server 12 and
    	// installed 11 it does, and with 12 and 12 it shows "最新". A missing bean also shows "最新".
    	if(bean!=null&&!bean.equals("")){
    		int code = bean.getCode();
    		if(code>versionCode){
    			tv_status.setText("有新版本");
    		}else{
    			tv_status.setText("最新");
    		}
    	}else{
    		tv_status.setText("最新");
    	}
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(MyApp.getInstance().getVersionName());
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		if(personData == null){
			tv_exit.setVisibility(View.GONE);
		}else{
			tv_exit.setVisibility(View.VISIBLE);
		}
		initListener();
	}
	
	private void initListener(){
		findViewById(R.id.rl_type1).setOnClickListener(this);
		findViewById(R.id.rl_type2).setOnClickListener(this);
		findViewById(R.id.rl_type3).setOnClickListener(this);
		findViewById(R.id.rl_type4).setOnClickListener(this);
		findViewById(R.id.rl_type5).setOnClickListener(this);
		tv_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reached when the update prompt at rl_type5 has this activity as its listener; it closes
		// that prompt.
		case R.id.tv_cancel:
			infoDialog.dismiss();
			break;
		case R.id.rl_type1://关于
			Intent intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_type2://清除缓存
			if (!infoDialog.isShowing()) {
				infoDialog.show();
				infoDialog.showText(getResources().getString(R.string.str_clean));
				// The listener is set on every showing, replacing any update-prompt listener left
				// from an earlier tap.
				infoDialog.setClickListenr(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_cancel:
							infoDialog.dismiss();
							break;
						case R.id.tv_ok:
							infoDialog.dismiss();
							loaddingDialog.show();
							// Clearing runs on this thread between showing and dismissing the
							// loading dialog; the size label is then recomputed so it shows what
							// is left.
							DataCleanManager.clearAllCache(SetActivity.this);
							loaddingDialog.dismiss();
							try {
								tv_size.setText(DataCleanManager.getTotalCacheSize(SetActivity.this));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				});
			}
			break;
		case R.id.rl_type3://意见反馈
			Intent intent3 = new Intent(this,FeedbackActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_type4://拨打热线
			Intent intent4 = new Intent(Intent.ACTION_DIAL);
			intent4.setData(Uri.parse("tel:4001234567"));
			// Without a dialer app, startActivity would throw ActivityNotFoundException, so the
			// intent is only started when something can handle it.
			if (intent4.resolveActivity(getPackageManager()) != null) {
				startActivity(intent4);
			}
			break;
		case R.id.rl_type5://版本更新
			VersionEntity vbean = MyApp.getInstance().getVersionBean();
        	int versionCode = MyApp.getInstance().getVersion();
        	// Uses the same strictly-greater rule as the status label. Only a newer version turns
        	// the dialog into an update prompt whose ok button lands in the tv_ok case.
        	if(vbean!=null&&!vbean.equals("")){
        		int code = vbean.getCode();
        		if(code>versionCode){
        			infoDialog.showText("检查到新版本，请更新版本");
        			infoDialog.setClickListenr(this);
        			infoDialog.showCancel(true);
        		}else{
        			MyApp.getInstance().ShowToast("当前以为最新版本！");
        		}
        	}else{
        		MyApp.getInstance().ShowToast("当前以为最新版本！");
        	}
        	
        	// The SDK check always runs, whatever the local comparison found.
        	BDAutoUpdateSDK.cpUpdateCheck(getBaseContext(), new MyCPCheckUpdateCallback());
        	
			break;
		// Login data is cleared first, then push alias and tags are reset with nulls. The login
		// screen opens and centerType is reset to 0 before this screen finishes.
		case  R.id.tv_exit://退出账号
			MyApp.getInstance().clearLogin();
			JPushInterface.setAliasAndTags(getApplicationContext(), null, null, mAliasCallback);
        	Intent intent7 = new Intent(this,LoginActivity.class);
        	startActivity(intent7);
        	MyApp.getInstance().saveInt("centerType",0);
        	finish();
			break;
        // Only reachable through the update prompt, which is set up after a non-null version bean
        // was found. The download URL opens in whatever app handles ACTION_VIEW.
        case R.id.tv_ok://更新版本
    		Intent intent6 = new Intent();        
    		intent6.setAction(Intent.ACTION_VIEW);    
    		intent6.setData(Uri.parse(MyApp.getInstance().getVersionBean().getDownurl()));
    		startActivity(intent6);
        	infoDialog.dismiss();
			break;
		default:
			break;
		}
		
		// Runs after every click branch, including dialog buttons and the default case.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}
	};
	
	
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
			
		}
		
	}
	
}
