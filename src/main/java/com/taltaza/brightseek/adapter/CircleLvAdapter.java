/*
 * Lists circles with picture, name, intro, and publish, popularity and member counts. The settings
 * label is shown only when setType was given "Person" and the circle's group type is "1"; every
 * other case hides it with GONE. addGrpinfoBean appends another batch to the list that getBeanList
 * returns, then refreshes.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.GrpinfoBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 圈子列表的listview适配器
 */

public class CircleLvAdapter extends BaseLvAdapter<GrpinfoBean> {


    private List<GrpinfoBean> beanList;

    /**
     * Starts empty, so rows hide the settings label until setType("Person") is called.
     */
    private String type = "";
    private Context context;

    public CircleLvAdapter(Context context, int layoutId, List<GrpinfoBean> mData) {
        super(context, layoutId, mData);
        this.beanList = mData;

        this.context = context;
    }



    public void setType(String type) {
        this.type = type;
    }

    public List<GrpinfoBean> getBeanList() {
        return beanList;
    }

    public void addGrpinfoBean(List<GrpinfoBean> beanList){
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {

        RoundImageView roundImageView = viewHolder.bindRoundIv(R.id.riv_item_circle_rv_pic);
        viewHolder.setText(R.id.tv_item_circle_rv_title, beanList.get(i).getGname());
        viewHolder.setText(R.id.tv_item_circle_rv_content, beanList.get(i).getIntro());
        TextView setTv = viewHolder.bindText(R.id.tv_item_circle_rv_set);
        if (!TextUtils.isEmpty(beanList.get(i).getGrpimg())){
            Picasso.with(context).load(beanList.get(i).getGrpimg()).into(roundImageView);
        }else{
            // A null or empty circle image URL falls back to the default circle picture.
            roundImageView.setImageResource(R.drawable.circle_defult_2x);
        }
        // Each label is followed by four spaces and the value, so a publish value of "12" shows as
        // "发布    12".
        viewHolder.setText(R.id.tv_item_circle_rv_publish, "发布    " + beanList.get(i).getPublish());
        viewHolder.setText(R.id.tv_item_circle_rv_popularity, "人气    " + beanList.get(i).getPopularity());
        viewHolder.setText(R.id.tv_item_circle_rv_people, "人数    " + beanList.get(i).getPeople());
        if ("Person".equals(type)) {
            if ("1".equals(beanList.get(i).getGroupType())) {
                setTv.setVisibility(View.VISIBLE);
            }else{
                setTv.setVisibility(View.GONE);
            }
        } else {
            setTv.setVisibility(View.GONE);
        }
    }
}
