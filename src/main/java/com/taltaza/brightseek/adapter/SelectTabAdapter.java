/*
 * Binds label beans to rows, writing each label's name into one text view per row.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.AddRcomTabBean;

import java.util.List;

public class SelectTabAdapter extends BaseLvAdapter<AddRcomTabBean.LabelBean> {
    private Context context;
    private List<AddRcomTabBean.LabelBean> data;

    public SelectTabAdapter(Context context, int layoutId, List<AddRcomTabBean.LabelBean> data) {
        super(context, layoutId, data);
        this.data = data;
        this.context = context;
        notifyDataSetChanged();

    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        // Indexes the list kept by the constructor by row position, so that list must hold an
        // entry for every row shown.
        viewHolder.setText(R.id.tv_item_activity_creatcircle_type_circle, data.get(position).getName());
    }
}
