/*
 * Shows a list of departments in which each row has a header with the department name and a
 * nested, non-scrolling list of that department's members, filled by a `SelectMemberAdapter`.
 * Tapping a row header shows or hides that row's member list and then reports the row position to
 * `LookMemberLintener`. The adapter also serves as the pinned-header adapter and scroll listener
 * of a `HeaderListView`. `onScroll` passes the first visible position to the list, and
 * `configurePinnedHeader` writes the department name at a given position into the pinned header
 * view. `lastItem` is the only state shared between these calls.
 */
package com.lanrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.widget.HeaderListView;
import com.lanrenia.widget.NoScrollListView;
import com.lanrenia.yan517.R;

import java.util.ArrayList;

public class AdminManagerAdapter extends BaseAdapter implements HeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    /**
     * Position last written into the pinned header; `configurePinnedHeader` compares against it to
     * decide whether the rows need a refresh.
     */
    private int lastItem = 0;

    private LayoutInflater inflater;
    private Context context;
    ArrayList<DepartmentEntity> departmentLists;
    /**
     * Called on every header tap, whether the member list is opening or closing.
     */
    private LookMemberLintener listener;
    /**
     * Handed unchanged to each `SelectMemberAdapter` built in `getView`.
     */
    private SelectMemberAdapter.CheckMemberListener checkMemberListener;

    public AdminManagerAdapter(Context context, ArrayList<DepartmentEntity> departmentLists, LookMemberLintener listener, SelectMemberAdapter.CheckMemberListener checkMemberListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.departmentLists = departmentLists;
        this.listener = listener;
        this.checkMemberListener = checkMemberListener;
    }

    /**
     * The caller's list object is kept rather than copied, so later changes to it appear on the
     * next refresh.
     */
    public void setData(ArrayList<DepartmentEntity> departmentLists) {
        this.departmentLists = departmentLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so `getView` is never asked for a row.
        return departmentLists != null ? departmentLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.layout_admin_manager_item, null);

            viewHolder.header_parent = (RelativeLayout) convertView.findViewById(R.id.header_parent);
            viewHolder.lv_member = (NoScrollListView) convertView.findViewById(R.id.lv_member);
            viewHolder.tv_depname = (TextView) convertView.findViewById(R.id.tv_depname);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DepartmentEntity departmentEntity = departmentLists.get(position);
        viewHolder.tv_depname.setText(departmentEntity.getName());
        // A new listener is bound on every call so that it holds this row's `lv_member` and
        // position, and a recycled view never reports the position of the row it showed earlier.
        viewHolder.header_parent.setOnClickListener(new OnClickListener(viewHolder.lv_member, position));

        // Departments with no members clear lv_member, so a recycled row shows none of another
        // department's members.
        if (departmentEntity.getEnterpriseUserList() != null && departmentEntity.getEnterpriseUserList().size() != 0) {
            // A fresh member adapter is built on each bind and is given the department's row
            // position alongside its member list.
            SelectMemberAdapter adapter = new SelectMemberAdapter(context, position, departmentEntity.getEnterpriseUserList(), checkMemberListener);
            viewHolder.lv_member.setAdapter(adapter);
        } else {
            viewHolder.lv_member.setAdapter(null);
        }

        return convertView;
    }

    class ViewHolder {

        RelativeLayout header_parent;
        ListView lv_member;
        TextView tv_depname;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // The same state is returned for every position, so the header is always treated as being
        // pushed up by the next row.
        return PINNED_HEADER_PUSHED_UP;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // Example: scrolling so that the pinned position moves from 2 to 3 refreshes all rows
        // once; repeated calls at position 3 do not.
        if (lastItem != position) {
            notifyDataSetChanged();
        }

        // The position must be a valid index into `departmentLists`; a null or shorter list would
        // throw here.
        final DepartmentEntity departmentEntity = departmentLists.get(position);
        ((TextView) header.findViewById(R.id.tv_depname)).setText(departmentEntity.getName());
        lastItem = position;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a `HeaderListView` is told about the first visible row; other list types are left
        // alone.
        if (view instanceof HeaderListView) {
            ((HeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public interface LookMemberLintener {

        void lookMember(int position);
    }

    /**
     * Toggles visibility: `VISIBLE` becomes `GONE`, while `GONE` or `INVISIBLE` becomes `VISIBLE`.
     */
    public class OnClickListener implements View.OnClickListener {

        View view;
        int position;

        public OnClickListener(View view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            // The callback runs after the toggle, with the position captured when the listener was
            // bound.
            listener.lookMember(position);
        }
    }
}
