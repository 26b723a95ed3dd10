/*
 * Drives a sectioned menu in which each category is a header and its dishes are rows. setData
 * swaps in the category list and triggers a refresh; before that the section count is zero, so no
 * rows are requested. Each dish row shows its image, a normal or discounted price, and a quantity
 * with add and remove controls. Those controls forward the section and row indices, plus the add
 * button's window position, to the OnClick given to the constructor. Row and header views are
 * recycled, so every visual state is set again on each bind.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CuisineCategoryEntity;
import com.lanrenia.widget.SectionedBaseAdapter;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class MenuListAdapter extends SectionedBaseAdapter {

    Context context;
    ArrayList<CuisineCategoryEntity> CuisineCategorys;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Receives the add and remove taps; the click handlers call it without a null check, so it
     * must be non-null.
     */
    OnClick listener;

    public MenuListAdapter(Context context,OnClick listener) {
        this.context = context;
        this.listener = listener;

        imageLoader = MyApp.initImageLoader(context);
        // Every dish image uses one placeholder for loading, empty and failure, is cached in
        // memory and on disk, and is decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_138x138)
                .showImageForEmptyUri(R.mipmap.default_138x138)
                .showImageOnFail(R.mipmap.default_138x138)
                .cacheInMemory()
                .displayer(new RoundedBitmapDisplayer(0))
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Replaces the categories by reference and asks the list to rebuild all sections and rows.
     */
    public void setData(ArrayList<CuisineCategoryEntity> CuisineCategorys) {
        this.CuisineCategorys = CuisineCategorys;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Null data before the first setData gives zero sections.
        return CuisineCategorys != null ? CuisineCategorys.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Section indices only come from getSectionCount, so categories are present here. A
        // category whose cuisine list is null counts as empty.
        ArrayList<CuisineCategoryEntity.CuisinesEntity> es= CuisineCategorys.get(section).getCuisines();

        return es != null ? es.size() : 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;

        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_menu_list_item, null);

            holder.ll_new = (LinearLayout) convertView.findViewById(R.id.ll_new);
            holder.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.img_special = (ImageView) convertView.findViewById(R.id.img_special);
            holder.img_cut = (ImageView) convertView.findViewById(R.id.img_cut);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
            holder.tv_old = (TextView) convertView.findViewById(R.id.tv_old);
            // Strike-through is set once on the paint at inflation and stays with the recycled
            // view, so the original price is always crossed out.
            holder.tv_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Row positions are relative to their section, so the dish is found by category first and
        // then by its index within that category.
        final CuisineCategoryEntity.CuisinesEntity entity = CuisineCategorys.get(section).getCuisines().get(position);
        holder.tv_title.setText(entity.getName());

        String url=entity.getRealUrl();
        imageLoader.displayImage(url, holder.img_logo, options);

        // Special offers show the discounted price next to a struck-through original and hide the
        // single price; other dishes do the reverse. Both branches set every visibility so a
        // recycled row never keeps the previous dish's layout.
        if (entity.isSpecialOffer()) {
            holder.img_special.setVisibility(View.VISIBLE);
            holder.ll_new.setVisibility(View.VISIBLE);
            // Prices pass through the app's setFormat and doubleTrans helpers and are prefixed
            // with the yuan sign.
            holder.tv_new.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getPrice())));
            holder.tv_old.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getOriginalPrice())));
            holder.tv_sale.setVisibility(View.GONE);
        } else {
            holder.img_special.setVisibility(View.GONE);
            holder.ll_new.setVisibility(View.GONE);
            holder.tv_sale.setVisibility(View.VISIBLE);
            holder.tv_sale.setText("￥" + MyApp.doubleTrans(MyApp.getInstance().setFormat(entity.getPrice())));
        }
        // A count above zero shows the count and the minus button; zero or less hides both and
        // resets the text to 0.
        if (entity.getProductNum()>0) {
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.img_cut.setVisibility(View.VISIBLE);
            // Appending an empty string turns the int into text, because setText with an int would
            // be read as a string resource id.
            holder.tv_num.setText(entity.getProductNum()+"");
        } else {
            holder.tv_num.setVisibility(View.GONE);
            holder.img_cut.setVisibility(View.GONE);
            holder.tv_num.setText("0");
        }

        // New listeners are created on each bind, capturing the section and position of the dish
        // this recycled row now shows.
        holder.img_add.setOnClickListener(new AddOnClickLIstener(section, position));
        holder.img_cut.setOnClickListener(new CutOnClickLIstener(section, position));
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        // A header view is inflated from header_item only when none is offered for reuse; a reused
        // one is taken to be that same LinearLayout.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.textItem)).setText(CuisineCategorys.get(section).getName());

        return layout;
    }

    class ItemViewHolder {
        LinearLayout ll_new;
        TextView tv_sale;
        ImageView img_logo;
        ImageView img_special;
        ImageView img_cut;
        ImageView img_add;
        TextView tv_title;

        TextView tv_new;
        TextView tv_old;
        TextView tv_num;
    }

    private class AddOnClickLIstener implements View.OnClickListener {
        int section;
        int position;

        public AddOnClickLIstener(int section, int position) {
            this.section = section;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The array receives the tapped add button's window-relative x at index 0 and y at
            // index 1, for example {40, 800}, so the listener knows where on screen the tap
            // happened.
            int[] start_location = new int[2];
            v.getLocationInWindow(start_location);
            listener.AddClick(section, position,start_location);
        }
    }

    /**
     * Forwards remove taps with the same section and row indices, but without a screen position.
     */
    private class CutOnClickLIstener implements View.OnClickListener {
        int section;
        int position;

        public CutOnClickLIstener(int section, int position) {
            this.section = section;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.CutClick(section, position);
        }
    }

    public interface OnClick{
        public void AddClick(int section,int position,int[] start_location);
        public void CutClick(int section,int position);
    }

}
