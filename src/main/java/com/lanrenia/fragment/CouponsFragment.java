/*
 * Shows a list of coupons handed in through the fragment arguments. newInstance() stores the list
 * in a Bundle, and onCreate() reads it back under the same key. onCreateView() then shows either
 * the ListView with a CouponsAdapter or the no-data layout.
 */
package com.lanrenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrenia.adapter.CouponsAdapter;
import com.lanrenia.entity.CouponsEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class CouponsFragment extends Fragment {
	private ListView lv_content;
	private LinearLayout ll_nodata;
	private Context context;
	// 列表
	private ArrayList<CouponsEntity> couponsList;
	private CouponsAdapter couponsAdapter;

	public static CouponsFragment newInstance(
			ArrayList<CouponsEntity> couponsList) {
		CouponsFragment fragment = new CouponsFragment();
		Bundle bundle = new Bundle();
		// The key "couponsList" must match the one read in onCreate, or the list comes back null.
		bundle.putSerializable("couponsList", couponsList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		couponsList = (ArrayList<CouponsEntity>) getArguments()
				.getSerializable("couponsList");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupons, container,
				false);
		lv_content = (ListView) view.findViewById(R.id.lv_coupons);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		// A null or empty list hides the ListView and shows ll_nodata, so no adapter is created in
		// that case.
		if (couponsList != null && couponsList.size() != 0) {
			couponsAdapter = new CouponsAdapter(context, couponsList);
			lv_content.setAdapter(couponsAdapter);
			ll_nodata.setVisibility(View.GONE);
		} else {
			lv_content.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
