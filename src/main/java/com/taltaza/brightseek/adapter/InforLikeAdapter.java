/*
 * Shows "liked me" notices. Each row shows the liker's nickname, avatar and time, together with
 * the liked article's title, text and picture. Tapping the article area opens ECDetailActivity
 * with the article's content id. It binds the same layout ids as InforRecomAdapter and
 * InforSameQAdapter but hides the first comment block.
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
import com.taltaza.brightseek.bean.InforLikeBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

//赞了我
public class InforLikeAdapter extends BaseLvAdapter<InforLikeBean.LikeinfoBean> {


    private Context context;
    /**
     * The same list object that was handed to the base constructor; it is read by position and
     * grown in place by addInforLikeBean.
     */
    private List<InforLikeBean.LikeinfoBean> bean;

    public InforLikeAdapter(Context context, int mLayoutId, List<InforLikeBean.LikeinfoBean> mData) {
        super(context, mLayoutId, mData);
        bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end and redraws; mData must not be null, since addAll throws on null.
     */
    public void addInforLikeBean(List<InforLikeBean.LikeinfoBean> mData) {
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        LinearLayout firstRecomLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom);
        LinearLayout articleDetailLl = viewHolder.bindLL(R.id.ll_item_activity_infor_recom_to_content);
        TextView firstRecomTv = viewHolder.bindText(R.id.tv_item_activity_infor_recom);
        TextView timeTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_time);
        TextView userNameTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_author_name);
        RoundImageView userNameIv = viewHolder.bindRoundIv(R.id.riv_item_activity_info_recom_author_pic);
        TextView articleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_content);
        TextView articleTitleTv = viewHolder.bindText(R.id.tv_item_activity_info_recom_article_title);
        ImageView articleIv = viewHolder.bindImageView(R.id.iv_item_activity_info_recom_article_pic);

        // The text is set, but the block that contains it is hidden on the next step, so it never
        // shows.
        firstRecomTv.setText("赞了我");
        //只有赞了我，所以隐藏第一个recom
        firstRecomLl.setVisibility(View.GONE);
        articleTv.setText(bean.get(position).getContent());
        articleTitleTv.setText(bean.get(position).getTitle());
        // A null or empty picture URL falls back to the default circle image instead of loading.
        if (!TextUtils.isEmpty(bean.get(position).getPic())) {
            Picasso.with(context).load(bean.get(position).getPic()).into(articleIv);
        } else {
            articleIv.setImageResource(R.drawable.circle_defult_2x);
        }

        userNameTv.setText(bean.get(position).getNickname());

        timeTv.setText(bean.get(position).getTime());

        // A missing avatar URL shows the default person image.
        if (!TextUtils.isEmpty(bean.get(position).getHeadimg())) {
            Picasso.with(context).load(bean.get(position).getHeadimg()).into(userNameIv);
        } else {
            userNameIv.setImageResource(R.drawable.person_defult_2x);
        }

        // position is captured at bind time, so the tap reads whichever entry sits at that index
        // when it happens.
        articleDetailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ECDetailActivity.class);
                // The detail screen receives the content id under the key "contentId".
                intent.putExtra("contentId", bean.get(position).getContentid());
                context.startActivity(intent);
            }
        });
    }
}
