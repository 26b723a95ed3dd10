/*
 * Shows reservation orders, one recycled row per order. Each row holds the order number, creation
 * and dining times, restaurant, contact, party size, prices and a status label. setData replaces
 * the list and refreshes, and getView reads the entity at the position into the cached views.
 * Times go through the app's ConversionTime, amounts through setFormat and doubleTrans. The status
 * label is chosen from the order status and, for status 2, its pay status.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<OrderDetailEntity> list;

    private int checkPosition=0;
    private Context context;

    public OrderAdapter(Context context, ArrayList<OrderDetailEntity> list) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.list = list;
    }

    /**
     * Replaces the order list by reference; a null list shows nothing because getCount returns
     * zero.
     */
    public void setData(ArrayList<OrderDetailEntity> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_order_item, null);

            holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            holder.tv_deposit = (TextView) convertView.findViewById(R.id.tv_deposit);
            holder.tv_deposit2 = (TextView) convertView.findViewById(R.id.tv_deposit2);
            holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDetailEntity entity=list.get(position);

        // TextUtils.isEmpty also covers null. An empty or null order number clears the text, so a
        // recycled row never shows another order's number.
        if(!TextUtils.isEmpty(entity.getOrderNo())){
            holder.tv_orderid.setText("订单号："+entity.getOrderNo());
        }else{
            holder.tv_orderid.setText("");
        }
        if(!TextUtils.isEmpty(""+entity.getCreateTime())) {
            holder.tv_date.setText(MyApp.getInstance().ConversionTime(entity.getCreateTime()));
        }
        holder.tv_name.setText(entity.getRestaurantName());
        // Name and phone are joined with three spaces on one line.
        holder.tv_contact.setText(entity.getUserName()+"   "+entity.getPhone());
        // Appending to an empty string makes the customer count text, because passing an int to
        // setText would be read as a string resource id.
        holder.tv_num.setText(""+entity.getNumCustomer());
        if(!TextUtils.isEmpty(""+entity.getDiningTime())) {
            holder.tv_time.setText(MyApp.getInstance().ConversionTime(entity.getDiningTime()));
        }
        // Only preparation method 1 shows the deposit amount and its second label; any other value
        // hides both views.
        if(entity.getPreparationMethod()==1){
            holder.tv_deposit.setVisibility(View.VISIBLE);
            holder.tv_deposit2.setVisibility(View.VISIBLE);
            holder.tv_deposit.setText(MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getDeposit()))+"元");
        }else{
            holder.tv_deposit.setVisibility(View.GONE);
            holder.tv_deposit2.setVisibility(View.GONE);
        }

        // The total price is always shown, formatted by the app helpers and suffixed with the yuan
        // character.
        holder.tv_price.setText(MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getTotalPrice()))+"元");

        int status=entity.getStatus();
        int payStatus=entity.getPayStatus();
        // Labels by status: 0 unprocessed, 1 reservation processing, 3 reservation failed, 4
        // cancelled, 5 completed, 6 awaiting confirmation. For status 2, payStatus 1 means
        // awaiting deposit, 2 deposit paid, 3 awaiting payment, 0 reservation succeeded, and any
        // other value payment succeeded. A status with no matching case leaves the label text
        // unchanged.
        switch (status){
            //支付成功,预定处理中,预定成功,预定失败,已取消,已完成,待确认,未处理,支付定金成功,等待支付定金
            case 0:
                holder.tv_status.setText("未处理");
            break;
            case 1:
                holder.tv_status.setText("预订处理中");
            break;
            case 2:
                if(payStatus==1){
                    holder.tv_status.setText("等待支付定金");
                }else if(payStatus==2){
                    holder.tv_status.setText("支付定金成功");
                }else if(payStatus==3){
                    holder.tv_status.setText("等待支付");
                }else if(payStatus==0) {
                    holder.tv_status.setText("预订成功");
                }else {
                    holder.tv_status.setText("支付成功");
                }
            break;
            case 3:
                holder.tv_status.setText("预订失败");
            break;
            case 4:
                holder.tv_status.setText("已取消");
            break;
            case 5:
                holder.tv_status.setText("已完成");
            break;
            case 6:
                holder.tv_status.setText("待确认");
            break;
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_orderid;
        TextView tv_date;
        TextView tv_name;
        TextView tv_contact;
        TextView tv_num;

        TextView tv_time;
        TextView tv_price;

        TextView tv_deposit;
        TextView tv_deposit2;
        TextView tv_status;

    }


}
