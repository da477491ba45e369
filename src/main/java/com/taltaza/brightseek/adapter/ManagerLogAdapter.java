/*
 * Shows admin log entries, each with its content and either a time label or an icon. The entry's
 * state decides which of the two is visible. addBean appends a further batch to the same list and
 * redraws.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ManageLogBean;

import java.util.List;

public class ManagerLogAdapter extends BaseLvAdapter<ManageLogBean.AdminlogBean> {


    private Context context;
    /**
     * The same list object that was handed to the base constructor; it is read by position.
     */
    private List<ManageLogBean.AdminlogBean> bean;

    public ManagerLogAdapter(Context context, int mLayoutId, List<ManageLogBean.AdminlogBean> mData) {
        super(context, mLayoutId, mData);
        this.context = context;
        bean = mData;
        notifyDataSetChanged();
    }

    /**
     * Appends in place; a null list makes addAll throw.
     */
    public void addBean(List<ManageLogBean.AdminlogBean> list) {
        bean.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {

        ImageView managerLogIv = viewHolder.bindImageView(R.id.iv_item_activity_log_manager);
        // setText returns the TextView it filled, and that view is kept so its visibility can be
        // switched below.
        TextView managerLogTimeTv = viewHolder.setText(R.id.tv_item_activity_log_manager_time, bean.get(position).getTime());
        viewHolder.setText(R.id.tv_item_activity_log_manager_opera, bean.get(position).getContent());


        // State "1" shows the time and hides the icon. Any other value, including null, shows the
        // icon and hides the time. Both views are set on every bind, so a reused row does not keep
        // stale visibility.
        if ("1".equals(bean.get(position).getState())) {
            managerLogIv.setVisibility(View.GONE);
            managerLogTimeTv.setVisibility(View.VISIBLE);
        } else {
            managerLogIv.setVisibility(View.VISIBLE);
            managerLogTimeTv.setVisibility(View.GONE);
        }
    }
}
