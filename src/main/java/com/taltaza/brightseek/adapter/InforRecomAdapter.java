/*
 * Shows notices that a comment was recommended. Each row shows the commenter's name, avatar, time
 * and comment text, plus the related article's title, text and picture. A second reply block
 * appears only when the entry's type is "1". Tapping the article area opens ECDetailActivity with
 * the content id under "contentId". The list given to the constructor is read by position and
 * grown in place by addInforRecomBean.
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
import com.taltaza.brightseek.bean.InforRecomBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//评论被推荐
public class InforRecomAdapter extends BaseLvAdapter<InforRecomBean.CmtinfoBean> {


    private Context context;
    /**
     * The same list object that was handed to the base constructor.
     */
    private List<InforRecomBean.CmtinfoBean> bean;

    public InforRecomAdapter(Context context, int mLayoutId, List<InforRecomBean.CmtinfoBean> mData) {
        super(context, mLayoutId, mData);
        bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws; a null mData makes addAll throw.
     */
    public void addInforRecomBean(List<InforRecomBean.CmtinfoBean> mData) {
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        LinearLayout firstRecomLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom);
        LinearLayout articleDetailLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom_to_content);
        TextView firstRecomTv = viewHolder.bindText(R.id.tv_item_activity_infor_recom);
        TextView moneyTv = viewHolder.bindText(R.id.tv_item_activity_infor_recom_money);
        TextView timeTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_time);
        TextView secondRecomTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_above);
        TextView secondRecomTitleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_above_name);
        TextView userNameTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_author_name);
        RoundImageView userNameIv = viewHolder.bindRoundIv(R.id.riv_item_activity_info_recom_author_pic);
        TextView articleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_content);
        TextView articleTitleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_title);
        ImageView articleIv = viewHolder.bindImageView(R.id.iv_item_activity_info_recom_article_pic);

        // The name, time and avatar come from the commenter fields (cmt*), not from the article's
        // author.
        userNameTv.setText(bean.get(position).getCmtname());
        timeTv.setText(bean.get(position).getCmttime());
        // A null or empty avatar URL shows the default person image.
        if (!TextUtils.isEmpty(bean.get(position).getCmtheadimg())) {
            Picasso.with(context).load(bean.get(position).getCmtheadimg()).into(userNameIv);
        } else {
            userNameIv.setImageResource(R.drawable.person_defult_2x);
        }
        // The first block holds the commenter's own text; that block is shown or hidden below by
        // type.
        firstRecomTv.setText(bean.get(position).getCmtcontent());
        articleTv.setText(bean.get(position).getContent());
        articleTitleTv.setText(bean.get(position).getTitle());
        // A missing article picture falls back to the default circle image.
        if (!TextUtils.isEmpty(bean.get(position).getPic())) {
            Picasso.with(context).load(bean.get(position).getPic()).into(articleIv);
        } else {
            articleIv.setImageResource(R.drawable.circle_defult_2x);
        }

        // Only type "1" shows the block. For example, replyname "A" and replycontent "hi" give "A:
        // " and "hi"; a null replyname is joined as "null: " by string concatenation. Any other
        // type hides the block, so its old text is never seen.
        if ("1".equals(bean.get(position).getType())) {
            //是否有二级recom,是1，单文章recom
            firstRecomLl.setVisibility(View.VISIBLE);
            secondRecomTitleTv.setText(bean.get(position).getReplyname() + ": ");
            secondRecomTv.setText(bean.get(position).getReplycontent());
        } else {
            //不是1，没有二级recom
            firstRecomLl.setVisibility(View.GONE);
        }

        // position is captured at bind time; the tap opens whichever entry is at that index when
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
