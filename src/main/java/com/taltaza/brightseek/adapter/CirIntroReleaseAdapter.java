/*
 * Fills each grid cell of a circle's published-circles section with the circle name and picture.
 * The default person picture is used when the picture URL is null or empty. CircleIntroLvAdapter
 * creates this adapter for its third row and opens the circle detail when a cell is tapped.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CircleIntroBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 圈子介绍已发布adapter
 */

public class CirIntroReleaseAdapter extends BaseLvAdapter<CircleIntroBean.RelegroupBean> {


    private Context context;
    private List<CircleIntroBean.RelegroupBean> bean;

    public CirIntroReleaseAdapter(Context context, int layoutId, List<CircleIntroBean.RelegroupBean> mData) {
        super(context, layoutId, mData);
        this.bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }


    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        RoundImageView picRIv = viewHolder.bindRoundIv(R.id.riv_item_activity_circle_intro_image);
        viewHolder.setText(R.id.tv_item_activity_circle_intro_name, bean.get(i).getGname());
        if (!TextUtils.isEmpty(bean.get(i).getPic())) {
            Picasso.with(context).load(bean.get(i).getPic()).into(picRIv);
        } else {
            picRIv.setImageResource(R.drawable.person_defult_2x);
        }
    }
}
