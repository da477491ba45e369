/*
 * Shows each circle category name as one text cell. CircleIntroLvAdapter places these cells in a
 * disabled grid, so they do not respond to taps.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CircleIntroBean;

import java.util.List;

/**
 * 圈子介绍适配器
 */

public class CirIntroTypeAdapter extends BaseLvAdapter<CircleIntroBean.GroupclassBean> {


    private Context context;
    private List<CircleIntroBean.GroupclassBean> bean;

    public CirIntroTypeAdapter(Context context, int layoutId, List<CircleIntroBean.GroupclassBean> mData) {
        super(context, layoutId, mData);
        this.bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }


    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        viewHolder.setText(R.id.tv_item_activity_circle_intro_class, bean.get(i).getName());
    }


}
