/*
 * Builds the rows of the circle screen's side drawer. Each position takes its icon from
 * imageResouce and its title from the list. Rows 1, 2 and 3 also show the created, joined and
 * managed circle counts read from userinfoBean, and row 0 hides its count.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CircleFragmentBean;

import java.util.List;

/**
 * 圈子侧拉的adapter
 */

public class CircleDrawerAdapter extends BaseLvAdapter<String> {

    private List<String> titleName;
    /**
     * Indexed by row position, so the title list can hold at most four entries.
     */
    private int[] imageResouce = {R.drawable.ctcj_2x, R.drawable.ctjl_2x, R.drawable.ctjr_2x, R.drawable.ctgl_2x};
    private CircleFragmentBean.UserinfoBean userinfoBean;

    public CircleDrawerAdapter(Context context, int layoutId, List<String> mData) {
        super(context, layoutId, mData);
        this.titleName = mData;
        notifyDataSetChanged();
    }

    /**
     * Must be set before rows 1 to 3 bind, because they read their counts from it.
     */
    public void setUserinfoBean(CircleFragmentBean.UserinfoBean userinfoBean) {
        this.userinfoBean = userinfoBean;
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {

        TextView numTv = viewHolder.bindText(R.id.tv_item_fragment_circle_drawer_num);
        viewHolder.setImageView(R.id.iv_item_fragment_circle_drawer, imageResouce[i]);
        viewHolder.setText(R.id.tv_item_fragment_circle_drawer, titleName.get(i));
        if (i == 1) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(userinfoBean.getCreateGroupNum());
        } else if (i == 2) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(userinfoBean.getJoinGroupNum());
        } else if (i == 3) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(userinfoBean.getManageGroupNum());
        } else {
            // INVISIBLE keeps the count view's space in the row layout, so row 0 is laid out like
            // the others.
            numTv.setVisibility(View.INVISIBLE);
        }
    }
}
