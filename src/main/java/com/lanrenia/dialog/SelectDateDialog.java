/*
 * Bottom sheet that pages through the strings in dateList, one ViewPager page per entry, and
 * passes the entry shown at confirm time to an OnConfirmClick. init builds one view per entry and
 * opens on the last entry. currentPage is the shared position that the arrow buttons, swipes and
 * confirm all read or write. Arrow visibility is kept so that neither arrow is offered at its end
 * of the list. Close and a touch outside dismiss the dialog without a callback.
 */
package com.lanrenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDateDialog extends Dialog implements View.OnClickListener {
	private ViewPager viewpage;
	private ImageView img_previous, img_next;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Index into both dateList and the pager; it is set to the last entry when init runs.
	 */
	private int currentPage = 0;
	/**
	 * Pages built once in init and reused by the adapter for the dialog's lifetime.
	 */
	private List<View> listViews = new ArrayList<View>();
	private FragmentManager fragmentManager;
	private OnConfirmClick listener;
	private ArrayList<String> dateList;

	public SelectDateDialog(Context context, FragmentManager fragmentManager,
			ArrayList<String> dateList, OnConfirmClick listener) {
		super(context, R.style.myDateDialog);
		this.fragmentManager = fragmentManager;
		this.listener = listener;
		this.dateList = dateList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_date);
		// mInflater must be ready before init, which inflates one item view per entry.
		mInflater = getLayoutInflater();
		setWidows();
		init();
		initListener();
	}

	private void init() {
		img_previous = (ImageView) findViewById(R.id.img_previous);
		img_next = (ImageView) findViewById(R.id.img_next);
		viewpage = (ViewPager) findViewById(R.id.viewpage);
		// Opens on the last entry with the next arrow hidden; with one entry both arrows are
		// hidden. An empty list would leave currentPage at -1, so at least one entry is expected.
		currentPage = dateList.size() - 1;
		img_next.setVisibility(View.INVISIBLE);
		if (dateList.size() == 1)
			img_previous.setVisibility(View.INVISIBLE);
		for (int i = 0; i < dateList.size(); i++) {
			View view = mInflater.inflate(R.layout.layout_date_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(dateList.get(i));
			listViews.add(view);
		}
		MyPagerAdapter adapter = new MyPagerAdapter(listViews);
		viewpage.setAdapter(adapter);
		viewpage.setCurrentItem(currentPage);
	}

	private void initListener() {
		findViewById(R.id.img_confirm).setOnClickListener(this);
		findViewById(R.id.img_close).setOnClickListener(this);
		img_previous.setOnClickListener(this);
		img_next.setOnClickListener(this);
		// A swipe moves currentPage and the arrows the same way the arrow handlers do.
		viewpage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				img_previous.setVisibility(currentPage == 0 ? View.INVISIBLE : View.VISIBLE);
				img_next.setVisibility(currentPage == dateList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_confirm:
			// Confirms the entry at currentPage, which the arrows and swipes move.
			listener.confirm(dateList.get(currentPage));
			dismiss();
			break;
		case R.id.img_close:
			dismiss();

			break;
		case R.id.img_previous:
			// Reachable only while the previous arrow is visible, that is, when currentPage > 0;
			// e.g. with 3 entries, going from 2 to 1 shows next, and going from 1 to 0 hides
			// previous. setCurrentItem also fires onPageSelected, which sets the arrows to the
			// same state again.
			currentPage--;
			viewpage.setCurrentItem(currentPage);
			if (currentPage == 0)
				img_previous.setVisibility(View.INVISIBLE);
			img_next.setVisibility(View.VISIBLE);
			break;
		case R.id.img_next:
			// Mirrors previous: reachable only below the last index, and reaching size - 1 hides
			// the next arrow.
			currentPage++;
			viewpage.setCurrentItem(currentPage);
			if (currentPage == dateList.size() - 1)
				img_next.setVisibility(View.INVISIBLE);
			img_previous.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full width and one sixth of the display height, anchored at the bottom; e.g. a display
		// 1920 px tall gives 320.
		lp.width = display.getWidth();
		lp.height = display.getHeight() / 6;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(true);
	}

	public interface OnConfirmClick {
		public void confirm(String date);
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The prebuilt view is inserted and returned as its own key, which isViewFromObject
		 * matches by identity; destroyItem only detaches the view, so the list entry survives and
		 * is reused.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is kept, so there is nothing for restoreState to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
