/*
 * Binds RecyclerView cards for similar content on a detail page. Each card shows the content text,
 * "来自  " followed by the circle name, and a picture. Picasso loads the picture, or the default
 * circle image is used when the URL is null or empty.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ECDetailBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 更多的adapter
 */

public class CircleMoreAdapter extends BaseRvAdapter<ECDetailBean.SysSimilarBean> {


    private Context context;

    public CircleMoreAdapter(Context context, int singleLayout, List<ECDetailBean.SysSimilarBean> mData) {
        super(context, singleLayout, mData);
        this.context = context;
        // Keeps the list passed to the constructor; bindView reads cards from it by position.
        this.recommendBeen = mData;
    }

    private List<ECDetailBean.SysSimilarBean> recommendBeen;

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        holder.setText(R.id.tv_item_activity_ec_detail_hrv_content, recommendBeen.get(position).getContent());
        holder.setText(R.id.tv_item_activity_ec_detail_hrv_from, "来自  " + recommendBeen.get(position).getGname());
        ImageView articleIv = holder.bindImageView(R.id.iv_item_activity_ec_detail_hrv);
        if (!TextUtils.isEmpty(recommendBeen.get(position).getPic())){
            Picasso.with(context).load(recommendBeen.get(position).getPic()).into(articleIv);
        }else{
            articleIv.setImageResource(R.drawable.circle_defult_2x);
        }
    }
}
