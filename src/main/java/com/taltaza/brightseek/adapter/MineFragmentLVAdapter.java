/*
 * Shows a fixed menu list where row i pairs title i with the i-th of three drawable icons.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;

import java.util.List;

public class MineFragmentLVAdapter extends BaseLvAdapter<String> {
    private List<String> titleName;
    private Context context;
    private int[] imageResource={R.drawable.shoucang_2x,R.drawable.qianbao_2x
            ,R.drawable.shenhe_2x};

    public MineFragmentLVAdapter(Context context, int layoutId, List<String> mData) {
        super(context, layoutId, mData);
        this.titleName = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        // Icons are picked by row index, so the title list must have at most three entries or this
        // index overflows.
        viewHolder.setImageView(R.id.iv_item_fragment_mine,imageResource[i]);
        viewHolder.setText(R.id.tv_item_fragment_mine,titleName.get(i));
    }
}
