/*
 * Shows the circle management menu, pairing each title with the icon at the same index.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;

import com.taltaza.brightseek.R;

import java.util.List;

/**
 * 圈子管理adapter
 */

public class CircleManagerAdapter extends BaseLvAdapter<String> {

    private List<String> title;
    /**
     * Six icons in title order, so the title list can hold at most six entries. The third and
     * sixth entries use the same drawable.
     */
    private int[] imageResource =
            {R.drawable.qzgl_gg_2x, R.drawable.qzgl_rz_2x, R.drawable.qzgl_sh_2x
                    , R.drawable.zdfy_2x, R.drawable.qzgl_hmd_2x, R.drawable.qzgl_sh_2x};

    public CircleManagerAdapter(Context context, int layoutId, List<String> mData) {
        super(context, layoutId, mData);
        this.title = mData;
        notifyDataSetChanged();
    }


    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        viewHolder.setText(R.id.tv_item_avtivity_manager_circle, title.get(i));
        viewHolder.setImageView(R.id.iv_item_avtivity_manager_circle, imageResource[i]);
    }
}
