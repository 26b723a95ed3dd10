/*
 * Lists favourite dishes grouped by restaurant: each row has a title with the restaurant name and
 * a grid of its dishes, filled by a `MenuCollectAdapter`. Three user actions are reported to one
 * `CheckMerchantListener` as row and grid-cell indices. Tapping the title calls `LookMerchant`,
 * tapping a grid cell calls `LookPhoto`, and a cancel from the grid adapter reaches `UnFavorite`
 * through `CancelCollectListener`. That bridge adds the row index to the grid adapter's cell
 * index.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.entity.CollectCuisineEntity;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class CuisineCollectAdapter extends BaseAdapter {

    private CheckMerchantListener lookListener;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CollectCuisineEntity> CuisineList;
    /**
     * Passed unchanged to every grid adapter.
     */
    private int width;

    public CuisineCollectAdapter(Context context, ArrayList<CollectCuisineEntity> CuisineList, int width, CheckMerchantListener lookListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.CuisineList = CuisineList;
        this.width = width;
        this.lookListener = lookListener;
    }

    @Override
    public int getCount() {
        return CuisineList != null ? CuisineList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * `groupPosition` is final so the listeners created below can capture it.
     */
    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.layout_cuisines_collect_item, null);
            holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.gv_content = (GridView) convertView.findViewById(R.id.gv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectCuisineEntity countEntity = CuisineList.get(groupPosition);
        holder.tv_name.setText(countEntity.getRestaurantName());
        // A new grid adapter is built on every bind, so a recycled row shows only this
        // restaurant's dishes and reports this row's index.
        MenuCollectAdapter gridAdapter = new MenuCollectAdapter(context, countEntity.getCuisine(), width, new CancelCollectListener(groupPosition));
        holder.gv_content.setAdapter(gridAdapter);
        // The cell and title listeners are replaced on each bind, so they never carry the index of
        // a row the view showed before.
        holder.gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int childPosition, long id) {
                // Example: the third dish in the second restaurant's grid reports (1, 2).
                lookListener.LookPhoto(groupPosition, childPosition);
            }
        });
        holder.rl_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lookListener.LookMerchant(groupPosition);
            }
        });
        return convertView;
    }

    class ViewHolder {

        RelativeLayout rl_title;
        TextView tv_name;
        GridView gv_content;
    }

    /**
     * Turns the grid adapter's cell-only cancel callback into the two-index `UnFavorite` call,
     * using the row position fixed at construction.
     */
    private class CancelCollectListener implements MenuCollectAdapter.CollectListener {

        int position;

        public CancelCollectListener(int position) {
            this.position = position;
        }

        @Override
        public void CancelCollect(int childPosition) {
            lookListener.UnFavorite(position, childPosition);
        }

    }

    public interface CheckMerchantListener {

        void UnFavorite(int groupPosition, int childPosition);

        void LookMerchant(int groupPosition);

        void LookPhoto(int groupPosition, int childPosition);

    }
}
