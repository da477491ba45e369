/*
 * Lists amount strings from an array, writing each one into its row's money text view through
 * BaseLvAdapter.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;

public class PayAdapter extends BaseLvAdapter<String> {

    private String moneyStr[];
    public PayAdapter(Context context, int resourceId, String[] mData) {
        super(context, resourceId, mData);
        this.moneyStr=mData;
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        // position indexes the array given to the constructor.
        viewHolder.setText(R.id.tv_item_activity_pay_money, moneyStr[position]);
    }
}
