/*
 * Fills each grid cell of a circle's manager section with the manager's nickname and avatar. The
 * default person picture is used when the avatar URL is null or empty. CircleIntroLvAdapter
 * creates this adapter for its managers row and handles the cell taps itself.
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
 * 圈子介绍管理员adapter
 */

public class CirIntroMangerAdapter extends BaseLvAdapter<CircleIntroBean.ManagerBean> {

    private Context context;
    private List<CircleIntroBean.ManagerBean> bean;

    public CirIntroMangerAdapter(Context context, int layoutId, List<CircleIntroBean.ManagerBean> mData) {
        super(context, layoutId, mData);
        this.bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }


    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        RoundImageView picRIv = viewHolder.bindRoundIv(R.id.riv_item_activity_circle_intro_image);
        viewHolder.setText(R.id.tv_item_activity_circle_intro_name, bean.get(i).getNickname());
        if (!TextUtils.isEmpty(bean.get(i).getHeadimg())){
            Picasso.with(context).load(bean.get(i).getHeadimg()).into(picRIv);
        }else{
            picRIv.setImageResource(R.drawable.person_defult_2x);
        }
    }
}
