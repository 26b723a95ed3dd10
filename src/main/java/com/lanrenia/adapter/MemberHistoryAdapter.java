/*
 * Builds a LimitHistoryAdapter with 0 as its second argument and fills it at once with the given
 * quota applications through setData.
 */
package com.lanrenia.adapter;

import android.content.Context;

import com.lanrenia.entity.MemberDetailEntity.QuotaApplyEntity;

import java.util.ArrayList;

/**
 * A member's quota applications, in the rows of LimitHistoryAdapter ("申请额度").
 */
public class MemberHistoryAdapter extends LimitHistoryAdapter {

	public MemberHistoryAdapter(Context context, ArrayList<QuotaApplyEntity> QuotaApplyList) {
		super(context, 0);
		setData(QuotaApplyList);
	}
}
