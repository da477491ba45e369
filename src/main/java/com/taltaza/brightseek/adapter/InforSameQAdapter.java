/*
 * Shows notices that a question was commented on or replied to. Each row shows the commenter's
 * name, avatar and time, plus the related article's title, text and picture. The first comment
 * block is always hidden. Tapping the article area opens ECDetailActivity with the content id
 * under "contentId". The list passed in is read by position and extended in place by
 * addInforSameQBean.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.bean.InforSameQBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//提问被评论、回复
public class InforSameQAdapter extends BaseLvAdapter<InforSameQBean.CmtinfoBean> {

    private Context context;
    /**
     * The same list object that was handed to the base constructor.
     */
    private List<InforSameQBean.CmtinfoBean> bean;

    public InforSameQAdapter(Context context, int mLayoutId, List<InforSameQBean.CmtinfoBean> mData) {
        super(context, mLayoutId, mData);
        bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws; a null mData makes addAll throw.
     */
    public void addInforSameQBean(List<InforSameQBean.CmtinfoBean> mData) {
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        LinearLayout firstRecomLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom);
        LinearLayout articleDetailLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom_to_content);
        TextView moneyTv = viewHolder.bindText(R.id.tv_item_activity_infor_recom_money);
        TextView timeTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_time);
        TextView firstEvaluateTv = viewHolder.bindText(R.id.tv_item_activity_infor_recom);
        TextView secondEvaluateTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_above);
        TextView evaluateTitleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_above_name);
        TextView userNameTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_author_name);
        RoundImageView userNameIv = viewHolder.bindRoundIv(R.id.riv_item_activity_info_recom_author_pic);
        TextView articleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_content);
        TextView articleTitleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_title);
        ImageView articleIv = viewHolder.bindImageView(R.id.iv_item_activity_info_recom_article_pic);

        //隐藏第一个recom
        firstRecomLl.setVisibility(View.GONE);

        articleTv.setText(bean.get(position).getContent());
        articleTitleTv.setText(bean.get(position).getTitle());
        // A null or empty picture URL shows the default circle image.
        if (!TextUtils.isEmpty(bean.get(position).getPic())) {
            Picasso.with(context).load(bean.get(position).getPic()).into(articleIv);
        } else {
            articleIv.setImageResource(R.drawable.circle_defult_2x);
        }


        // The name, time and avatar come from the commenter fields (cmt*) of the entry.
        userNameTv.setText(bean.get(position).getCmtname());

        timeTv.setText(bean.get(position).getCmttime());
        // A missing avatar URL shows the default person image.
        if (!TextUtils.isEmpty(bean.get(position).getCmtheadimg())) {
            Picasso.with(context).load(bean.get(position).getCmtheadimg()).into(userNameIv);
        } else {
            userNameIv.setImageResource(R.drawable.person_defult_2x);
        }


        // position is captured at bind time; the tap opens whatever entry sits at that index when
        // it happens.
        articleDetailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ECDetailActivity.class);
                intent.putExtra("contentId", bean.get(position).getContentid());
                context.startActivity(intent);
            }
        });
    }
}
