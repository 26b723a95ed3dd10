/*
 * Lists collected restaurants, one recycled row each with name, opening time, address and a group
 * of tag labels. Rows are inflated once and reused through a ViewHolder. Each bind rebuilds the
 * tag label list from that row's entity. The list given to the constructor is kept by reference
 * and is the adapter's only data source.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.entity.CollectMerchantEntity;
import com.lanrenia.widget.MultipleTextViewGroup;
import com.lanrenia.yan517.R;

import java.util.ArrayList;
import java.util.List;

public class MerchantsCollectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CollectMerchantEntity> MerchantList;

    public MerchantsCollectAdapter(Context context, ArrayList<CollectMerchantEntity> MerchantList) {
        inflater = LayoutInflater.from(context);
        this.MerchantList = MerchantList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return MerchantList != null ? MerchantList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_merchants_collect_item, null);

            holder.rl = (MultipleTextViewGroup) convertView.findViewById(R.id.rl_facility);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_business = (TextView) convertView.findViewById(R.id.tv_business);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectMerchantEntity entity = MerchantList.get(position);
        holder.tv_name.setText(entity.getRestaurantName());
        holder.tv_business.setText(entity.getOpentime());
        holder.tv_address.setText(entity.getAddressDetail());

        // Tag names are copied into a new string list on every bind, so the group gets only this
        // restaurant's tags.
        ArrayList<CollectMerchantEntity.TagsEntity> tags = entity.getTags();
        List<String> dataList = new ArrayList<String>();
        // With a null or empty tag list the whole group is hidden, so tags left from a previous
        // row on a recycled view do not show.
        if (tags != null && tags.size() != 0) {
            for (CollectMerchantEntity.TagsEntity item : tags) {
                dataList.add(item.getName());
            }
            holder.rl.setTextViews(dataList);
            holder.rl.setVisibility(View.VISIBLE);
        } else {
            holder.rl.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        MultipleTextViewGroup rl;
        TextView tv_name;
        TextView tv_business;
        TextView tv_address;
    }
}
