/*
 * Renders consumption report rows in four text columns. The constructor's `type` fixes whether
 * each row describes a department (`type` 0) or a person (any other value). Money columns are
 * formatted through `MyApp` `setFormat` and then `doubleTrans`, and are prefixed with a yuan sign.
 * The rows come from `setData`; until that is called the adapter reports zero rows.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.ConsumerReportEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class ConsumerReportsAdapter extends BaseAdapter {

    private ArrayList<ConsumerReportEntity.ReportEntity> list;
    /**
     * Checked against 0 only; every other value selects the per-person columns.
     */
    private int type;
    Context context;

    public ConsumerReportsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the shown rows with the caller's list and redraws; passing null empties the view.
     */
    public void setData(ArrayList<ConsumerReportEntity.ReportEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_reports_list, null);
            holder.tv_department = (TextView) convertView.findViewById(R.id.tv_department);
            holder.tv_distribution = (TextView) convertView.findViewById(R.id.tv_distribution);
            holder.tv_used = (TextView) convertView.findViewById(R.id.tv_used);
            holder.tv_additional = (TextView) convertView.findViewById(R.id.tv_additional);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumerReportEntity.ReportEntity entity = list.get(position);
        // Department mode shows the name, limit, total used and added amount. Person mode reuses
        // the same four views for the nickname, job position, personal used and personal applied
        // amount.
        if (type == 0) {
            holder.tv_department.setText(entity.getDeptName());
            // Each amount goes through `setFormat` first and its result through `doubleTrans`;
            // both the order and the prefix are the same for all money columns.
            holder.tv_distribution.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getLimitAmount())));
            holder.tv_used.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getTotalUseQuota())));
            holder.tv_additional.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getAddedAdmount())));
        } else {
            holder.tv_department.setText(entity.getNickName());
            // The job position is shown as plain text without the currency prefix, so this column
            // is not a money value in person mode.
            holder.tv_distribution.setText(entity.getPosition());
            holder.tv_used.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getPersonalTotalUseQuota())));
            holder.tv_additional.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getPersonalTotalApplyAmount())));
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_department;
        TextView tv_distribution;
        TextView tv_used;
        TextView tv_additional;
    }
}
