/*
 * Shows the guide screens: three full-screen image pages in a ViewPager, with a RadioGroup of dots
 * that follows the selected page. Tapping the last page, through pageClick, calls gotoNext.
 * gotoNext calls MyApp's setOpenApp, starts HostActivity and finishes this screen, so back does
 * not return to the guide. The status bar is set up in setTranslucentStatus before the layout is
 * applied.
 */
package com.lanrenia.yan517;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrenia.adapter.MyViewPageAdapterView;
import com.lanrenia.config.MyApp;
import com.lanrenia.utils.SystemStatusManager;

import java.util.ArrayList;

/***
 * 滑动引导页面
 *
 */
public class GuideActivity extends Activity{
	private ViewPager viewPage;
	private ArrayList<View> viewList;
	private RadioButton[] gallery_point;
	RadioGroup rg;
	int currentPage=0;
	/**
	 * The page count comes from this array: each entry becomes one page, and the last one is the
	 * tappable exit.
	 */
	private  int[] imgArr = {R.mipmap.guide_1_bg,R.mipmap.guide_2_bg,R.mipmap.guide_3_bg};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_guide);
		initView();
	}
	private void initView(){
		viewPage = (ViewPager) findViewById(R.id.viewpage);
		rg = (RadioGroup) findViewById(R.id.radiogroup_guide);
		initViewPage();
	}
	/**
	 * 初始化滑页
	 */
	private void initViewPage(){
		viewList = new ArrayList<View>();
		for (int i = 0; i < imgArr.length; i++) {
			// Every page uses the same layout; setData only swaps the background image of
			// img_guide.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_viewpage, null);
			viewList.add(view);
			setData(i, view);
			if (i == imgArr.length - 1) {
				view.setOnClickListener(new pageClick());
			}
		}
		MyViewPageAdapterView viewPageAdapter = new MyViewPageAdapterView(viewList);
		viewPage.setAdapter(viewPageAdapter);
		viewPage.setOnPageChangeListener(viewPageListener);
		viewPage.setCurrentItem(0);
		
	}
	/**
	 * 进行滑页的监听
	 */
	private ViewPager.OnPageChangeListener viewPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// currentPage keeps the selected index for onPageScrolled to compare against.
			currentPage=position;
			if(position!=3) {
				// Relies on the RadioGroup having one child per page in the same order; selecting
				// page 1 checks the second dot.
				rg.check(rg.getChildAt(position).getId());
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(currentPage==3&&position==3){
				gotoNext();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	private void setData(int position,View view){
		ImageView temp = (ImageView) view.findViewById(R.id.img_guide);
		temp.setBackgroundResource(imgArr[position]);
	}
	
	/***
	 * 点击事件点击的话跳入下一页
	 *
	 */
	private class pageClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			gotoNext();
		}
		
	} 
	/**
	 * 进入系统主页面
	 */
	private void gotoNext(){
		Intent intent = new Intent(this, HostActivity.class);
		// setOpenApp is called before HostActivity starts.
		MyApp.getInstance().setOpenApp();
		startActivity(intent);
		finish();
	}
	/**
	 * 设置透明状态栏
	 */
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // Status bar translucency is requested only on KitKat and later, while
            // SystemStatusManager is set up on every version with tint resource 0.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);

    }
}
