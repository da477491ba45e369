/*
 * Binds the name of each HotTabBean.CateBean to a text view in the row layout that the superclass
 * inflates.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.HotTabBean;

import java.util.List;

public class CreatCircleGvAdapter extends BaseLvAdapter<HotTabBean.CateBean> {

    private List<HotTabBean.CateBean> bean;

    public CreatCircleGvAdapter(Context context,  int layoutId, List<HotTabBean.CateBean> mData) {
        super(context, layoutId, mData);
        bean = mData;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        // Reads row i from the list reference given to the superclass, so the name index matches
        // the row index.
        viewHolder.setText(R.id.tv_item_activity_creatcircle_type,bean.get(i).getName());
    }
}
