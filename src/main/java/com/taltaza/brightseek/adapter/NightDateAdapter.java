/*
 * Shows a list of date strings, one per row, writing each into the row's date text view through
 * BaseLvAdapter.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;

import java.util.List;

public class NightDateAdapter extends BaseLvAdapter<String> {


    private List<String> time;
    private Context context;

    public NightDateAdapter(Context context, int resourceId, List<String> mData) {
        super(context, resourceId, mData);
        // The same list passed to the superclass is kept here, so position indexes the
        // constructor's data.
        this.time=mData;
        this.context=context;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        //显示日期
        viewHolder.setText(R.id.tv_fragment_date,time.get(position));
    }
}
