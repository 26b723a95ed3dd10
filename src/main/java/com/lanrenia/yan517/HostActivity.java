/*
 * Hosts the app's four main screens as tabs inside one ActivityGroup. Each tab starts its child
 * activity through the local activity manager and puts that activity's decor view in the content
 * frame, replacing the previous one. The "checkPosition" extra chooses the starting tab, and a
 * result intent can switch tabs by an "activity" code. A broadcast receiver updates the
 * unpaid-order and unreviewed counts and a personal dot on the tab bar. One back press opens a
 * two-second window, and a second press inside it sends the user home and ends the process.
 */
package com.lanrenia.yan517;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.entity.RedRemindEntity;
import com.lanrenia.utils.SystemStatusManager;
import com.lanrenia.widget.BadgeView;

import java.util.Timer;
import java.util.TimerTask;

/**   
* @ClassName: HostActivity 
* @Description: 主界面
*/
public class HostActivity extends ActivityGroup {
private RadioButton tab01, tab02, tab03, tab04;
	private RadioGroup tabs;
	private FrameLayout content;
	private TextView tv_hint1,tv_hint2;
	private BadgeView buyNumView;
	private RelativeLayout rl;
	private ImageView img_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_host2);
		initView();
		registerMessageReceiver();
	}

	private void initView() {
		tab01 = (RadioButton) findViewById(R.id.tab01);
		tab02 = (RadioButton) findViewById(R.id.tab02);
		tab03 = (RadioButton) findViewById(R.id.tab03);
		tab04 = (RadioButton) findViewById(R.id.tab04);
		tv_hint1 = (TextView) findViewById(R.id.tv_hint1);
		tv_hint2 = (TextView) findViewById(R.id.tv_hint2);
		img_point = (ImageView) findViewById(R.id.img_point);
		content = (FrameLayout) findViewById(android.R.id.tabcontent);
		tabs = (RadioGroup) findViewById(R.id.tabs);
		// Read before the listeners are set, but applied only after them, so that the initial
		// check() loads a tab.
		int checkPosition = getIntent().getIntExtra("checkPosition", 0);
		
		// Tapping a tab that is already checked fires no checked change, so this click handler
		// still reloads that tab. Clearing the other three leaves only the tapped tab shown as
		// checked.
		tab01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostActivity.this, HomepageActivity.class);
				setTab("tab01", intent);
				tab02.setChecked(false);
				tab03.setChecked(false);
				tab04.setChecked(false);
			}
		});
		tab02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostActivity.this, OrderActivity.class);
				setTab("tab02", intent);
				tab01.setChecked(false);
				tab03.setChecked(false);
				tab04.setChecked(false);
			}
		});
		tab03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostActivity.this, MyEvaluateActivity.class);
				setTab("tab03", intent);
				tab02.setChecked(false);
				tab01.setChecked(false);
				tab04.setChecked(false);
			}
		});

		tab04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostActivity.this, PersonActivity.class);
				setTab("tab04", intent);
				tab02.setChecked(false);
				tab03.setChecked(false);
				tab01.setChecked(false);
			}
		});
		// Calls to check() made in code also arrive here, which is how the starting tab is loaded.
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent intent;
				switch (checkedId) {
				case R.id.tab01:
					 intent = new Intent(HostActivity.this, HomepageActivity.class);
					setTab("tab01", intent);
					break;
				case R.id.tab02:
					 intent = new Intent(HostActivity.this, OrderActivity.class);
					setTab("tab02", intent);
					break;
				case R.id.tab03:
					 intent = new Intent(HostActivity.this, MyEvaluateActivity.class);
					setTab("tab03", intent);
					break;
				case R.id.tab04:
					 intent = new Intent(HostActivity.this, PersonActivity.class);
					setTab("tab04", intent);
					break;
				
				}
			}
		});
		// 0, 1 and 2 pick the first three tabs. Any other value, such as 3 or -1, selects the
		// fourth.
		if(checkPosition == 0){
			tabs.check(R.id.tab01);
		}else if(checkPosition == 1){
			tabs.check(R.id.tab02);
		}else if(checkPosition == 2){
			tabs.check(R.id.tab03);
		}else{
			tabs.check(R.id.tab04);
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request or result code, is read as a tab-switch request.
		switchTab(data);
	}

	private void setTab(String id, Intent intent) {
		content.removeAllViews();
		// The local activity manager keeps one child activity per id. With SINGLE_TOP, a tab that
		// is already running gets the new intent instead of being recreated, and only its decor
		// view is swapped into the frame.
		content.addView(getLocalActivityManager().startActivity(id,intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView());
	}
	private void switchTab(Intent data){
		Intent intents = new Intent();
		// 0 shows the home tab and 1 the order tab. 2 starts PersonActivity with "from" set to 4
		// under the id "tab03". Other codes change nothing.
		switch (data.getIntExtra("activity", 0)) {
		case 0:
			intents.setClass(this, HomepageActivity.class);
			setTab("tab01", intents);
			break;
		case 1:
			intents.setClass(this, OrderActivity.class);
			setTab("tab02", intents);
			break;
		case 2:
			intents.setClass(this, PersonActivity.class);
			intents.putExtra("from", 4);
			setTab("tab03", intents);
			break;
		}
	}

	/**
	 * Static, so it is shared across instances. It is set by the first back press and cleared by
	 * the timer thread 2000 ms later.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 连续按两下返回键就退出
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, getResources().getString(R.string.app_double_exite), Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);

		} else {
			// A second press inside the window brings the home screen forward and then ends the
			// whole process.
			Intent startMain = new Intent(Intent.ACTION_MAIN);  
	        startMain.addCategory(Intent.CATEGORY_HOME);  
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        startActivity(startMain);
	        System.exit(0);
			
		}
	}
	
    private void setTranslucentStatus() {  
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat onward, so older versions skip the flag
        // but still get the tint manager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            Window win = getWindow();  
            WindowManager.LayoutParams winParams = win.getAttributes();  
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
            win.setAttributes(winParams);  
        }  
        SystemStatusManager tintManager = new SystemStatusManager(this);  
        tintManager.setStatusBarTintEnabled(true);  
        tintManager.setStatusBarTintResource(0);  
    } 
	
	//注册广播接收推送消息的提醒
	public void registerMessageReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Listens for the app-defined remind action. The maximum priority only affects ordering
		// when the action is sent as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.example.jpushdemo.RED_REMIND_ACTION");
		registerReceiver(receiver, filter);
	}
	private MyReceiver receiver;
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				if ("com.example.jpushdemo.RED_REMIND_ACTION".equals(intent.getAction())) {
					// The broadcast must carry a RedRemindEntity extra, whose three counts drive
					// the two badges and the dot.
					RedRemindEntity redRemindEntity = (RedRemindEntity) intent.getSerializableExtra("RedRemindEntity");
					int UnReview = redRemindEntity.getUnReview();
					// Counts from 1 to 99 are shown as they are, 100 or more shows "99", and 0 or
					// less hides the badge. For example, 150 displays 99.
					if(UnReview > 0 && UnReview < 100){
						tv_hint2.setText(""+UnReview);
						tv_hint2.setVisibility(View.VISIBLE);
					}else if(UnReview >= 100){
						tv_hint2.setText("99");
						tv_hint2.setVisibility(View.VISIBLE);
					}else{
						tv_hint2.setVisibility(View.INVISIBLE);
					}
					int MineRemind = redRemindEntity.getMineRemind();
					if(MineRemind > 0){
						img_point.setVisibility(View.VISIBLE);
					}else{
						img_point.setVisibility(View.INVISIBLE);
					}
					// The unpaid-order badge uses the same capping as the unreviewed one above.
					int UnPayOrder = redRemindEntity.getUnPayOrder();
					if(UnPayOrder > 0 && UnPayOrder < 100){
						tv_hint1.setText(""+UnPayOrder);
						tv_hint1.setVisibility(View.VISIBLE);
					}else if(UnPayOrder >= 100){
						tv_hint1.setText("99");
						tv_hint1.setVisibility(View.VISIBLE);
					}else{
						tv_hint1.setVisibility(View.INVISIBLE);
					}
				}
			}
	}

}
