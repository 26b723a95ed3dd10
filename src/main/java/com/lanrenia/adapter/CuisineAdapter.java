/*
 * Lists cuisine categories as a vertical menu with exactly one highlighted row, the one at
 * `checkPosition`, which starts at 0. `setCheckPosition` moves the highlight and `setData`
 * replaces the categories; both redraw every row. Each bind sets the background, text colour and
 * marker line for both the selected and unselected cases, so recycled rows never keep a stale
 * highlight.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class CuisineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CuisineCategoryEntity> CuisineCategorys;
    /**
     * Not checked against the list size; a value outside the range leaves every row unhighlighted.
     */
    private int checkPosition = 0;// 选择的标记。

    public CuisineAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(ArrayList<CuisineCategoryEntity> CuisineCategorys) {
        this.CuisineCategorys = CuisineCategorys;
        notifyDataSetChanged();
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until `setData` supplies a list the menu has zero rows.
        return CuisineCategorys != null ? CuisineCategorys.size() : 0;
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

            convertView = inflater.inflate(R.layout.layout_cuisine_item, null);
            holder.line = (ImageView) convertView.findViewById(R.id.line);
            holder.tv_cuisine = (TextView) convertView.findViewById(R.id.tv_cuisine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_cuisine.setText(CuisineCategorys.get(position).getName());
        // Example: with `checkPosition` 2, row 2 gets a white background, red text and a visible
        // line, while rows 0, 1 and 3 get the grey style.
        if (checkPosition == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white_background));
            holder.tv_cuisine.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_background));
            holder.tv_cuisine.setTextColor(context.getResources().getColor(R.color.str_color_gray_h));
            // `INVISIBLE` rather than `GONE` keeps the line's space in the layout, so rows do not
            // shift when the selection moves.
            holder.line.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView line;
        TextView tv_cuisine;
    }
}
