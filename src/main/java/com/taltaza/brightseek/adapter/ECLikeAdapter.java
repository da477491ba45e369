/*
 * Lists the users who liked something, showing avatar, nickname and time per row through the
 * BaseRvAdapter holder helpers. addBean appends another batch to the same list and redraws all
 * rows.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.LikeinfoBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ECLikeAdapter extends BaseRvAdapter<LikeinfoBean> {

    /**
     * The list given to the constructor, kept by reference. bindView indexes it by position.
     */
    private List<LikeinfoBean> info;
    private Context context;

    public ECLikeAdapter(Context context,  int layoutId, List<LikeinfoBean> mData) {
        super(context, layoutId, mData);
        this.info = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(BaseViewHolder holder,int position) {
        RoundImageView picIv =  holder.bindRoundImageView(R.id.riv_item_framgent_ec_dz_pic);
        // Picasso is skipped for an empty avatar address, so that row shows the default avatar.
        if (!TextUtils.isEmpty(info.get(position).getHeadimg())) {
            Picasso.with(context).load(info.get(position).getHeadimg()).into(picIv);
        } else {
            picIv.setImageResource(R.drawable.person_defult_2x);
        }
        // Name and time are copied as given, with no formatting.
        holder.setText(R.id.tv_item_framgent_ec_dz_name,info.get(position).getNickname());
        holder.setText(R.id.tv_item_framgent_ec_dz_time,info.get(position).getTime());
    }

    /**
     * Appends at the end and keeps the existing rows, so a second batch of 10 after 10 gives 20
     * entries. The whole list is then rebound.
     */
    public void addBean(List<LikeinfoBean> mData) {
        info.addAll(mData);
        notifyDataSetChanged();
    }
}
