/*
 * Draws coupon cards from a list given at construction, which `setData` can replace. Each row
 * shows the discount, name, a source label, validity text and rules, then styles the card as used,
 * expired or active. Those three states set the same views, so a recycled row never keeps the look
 * of the coupon it showed before.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CouponsEntity;
import com.lanrenia.yan517.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CouponsEntity> list;

    public CouponsAdapter(Context context, ArrayList<CouponsEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public void setData(ArrayList<CouponsEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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

            convertView = inflater.inflate(R.layout.layout_coupons_item, null);

            holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_use = (TextView) convertView.findViewById(R.id.tv_use);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
            holder.tv_rules = (TextView) convertView.findViewById(R.id.tv_rules);
            holder.img_used = (ImageView) convertView.findViewById(R.id.img_used);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponsEntity entity = list.get(position);
        // The discount amount is passed through `doubleTrans` before display.
        holder.tv_price.setText(MyApp.getInstance().doubleTrans(entity.getDiscountAmount()));
        holder.tv_use.setText(entity.getName());
        // Source 0 shows one label with the restaurant line hidden. Any other source shows the
        // restaurant's name, so `getRestaurant` must not be null for those coupons.
        int type = entity.getSource();
        if (type == 0) {
            holder.tv_type.setText("平台");
            holder.tv_limit.setVisibility(View.GONE);
        } else {
            holder.tv_type.setText("商家");
            holder.tv_limit.setVisibility(View.VISIBLE);
            holder.tv_limit.setText(entity.getRestaurant().getName());
        }
        // Experience coupons show fixed text and ignore `endTime` entirely.
        if (entity.isExperience()) {
            holder.tv_time.setText("永久有效");
        } else {
            // A new formatter is built per row; it formats in the device's default time zone, so
            // the shown day can differ between zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // endTime is in epoch milliseconds. When it is 0, tv_time is cleared.
            if (entity.getEndTime() != 0) {
                holder.tv_time.setText("有效期至:" + sdf.format(new Date(entity.getEndTime())));
            } else {
                holder.tv_time.setText("");
            }
        }
        holder.tv_rules.setText(entity.getRule());
        // Used is checked before expired, so a coupon that is both used and expired gets the used
        // stamp.
        if (entity.getUsed()) {
            holder.ll_left.setBackgroundColor(context.getResources().getColor(R.color.coupons_used));
            holder.rl_right.setBackgroundColor(context.getResources().getColor(R.color.coupons_used));
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.coupons_used));
            holder.img_used.setBackgroundResource(R.mipmap.img_used);
            holder.img_used.setVisibility(View.VISIBLE);
        } else {
            // An expired, unused coupon gets the same grey colours as a used one but a different
            // stamp image.
            if (entity.isExpired()) {
                holder.ll_left.setBackgroundColor(context.getResources().getColor(R.color.coupons_used));
                holder.rl_right.setBackgroundColor(context.getResources().getColor(R.color.coupons_used));
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.coupons_used));
                holder.img_used.setBackgroundResource(R.mipmap.img_over);
                holder.img_used.setVisibility(View.VISIBLE);
            } else {
                // The active state restores the red and yellow colours and hides the stamp,
                // undoing either grey state left on a recycled view.
                holder.ll_left.setBackgroundColor(context.getResources().getColor(R.color.color_red_h));
                holder.rl_right.setBackgroundColor(context.getResources().getColor(R.color.color_yellow));
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_yellow));
                holder.img_used.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {

        LinearLayout ll_left;
        RelativeLayout rl_right;
        TextView tv_price;
        TextView tv_use;
        TextView tv_type;
        TextView tv_time;
        TextView tv_limit;
        TextView tv_rules;
        ImageView img_used;
    }
}
