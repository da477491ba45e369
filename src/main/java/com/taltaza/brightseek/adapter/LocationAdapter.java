/*
 * Shows a list of location entries, one name per row, read by position from the list given to the
 * constructor.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ProvinceBean;

import java.util.List;

public class LocationAdapter extends BaseLvAdapter<ProvinceBean.LocationBean> {


    private List<ProvinceBean.LocationBean> bean;

    public LocationAdapter(Context context, int mLayoutId, List<ProvinceBean.LocationBean> mData) {
        super(context, mLayoutId, mData);
        bean = mData;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        // Only the name is shown; any other field of the entry is not displayed.
        viewHolder.setText(R.id.tv_item_activity_change_province, bean.get(position).getName());

    }
}
