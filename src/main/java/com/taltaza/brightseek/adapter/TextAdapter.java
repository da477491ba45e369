/*
 * A list adapter whose rows bind no data; convertView leaves each row untouched.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

public class TextAdapter extends BaseLvAdapter{
    public TextAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {

    }
}
