/*
 * Shows a menu list where each row pairs a title string with a fixed icon chosen by the row's
 * position.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;

import java.util.List;

public class InformationTitleAdapter extends BaseLvAdapter<String> {


    /**
     * Icons matched to rows by index, so the title list may hold at most three entries; a fourth
     * row would throw ArrayIndexOutOfBoundsException.
     */
    private int[] imageViewId = {R.drawable.xx_pl_2x, R.drawable.xxdz_2x, R.drawable.xx_tw_2x};
    private List<String> titleName;

    public InformationTitleAdapter(Context context, int mLayoutId, List<String> mData) {
        super(context, mLayoutId, mData);
        titleName = mData;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        viewHolder.setImageView(R.id.iv_item_fragment_mine, imageViewId[position]);
        viewHolder.setText(R.id.tv_item_fragment_mine, titleName.get(position));
    }
}
