/*
 * Lists replies with avatar, nickname, text, time and like count, and lets a user like a reply by
 * tapping its count. The tap posts the reply's cid together with the token stored under "userId"
 * in SPUtil. On a success code it raises the local count and redraws. The reply list is the list
 * given to the base adapter, so appending to it in addAllReplyBean grows the row count.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.AllReplyBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class AllReplyAdapter extends BaseLvAdapter<AllReplyBean.RpyinfoBean> {

    private List<AllReplyBean.RpyinfoBean> bean;
    private Context context;

    public AllReplyAdapter(Context context, int layoutId, List<AllReplyBean.RpyinfoBean> mData) {
        super(context, layoutId, mData);
        this.bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list the base adapter counts and refreshes, so the new rows show.
     */
    public void addAllReplyBean(List<AllReplyBean.RpyinfoBean> mData) {
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        RoundImageView replyRiv = viewHolder.bindRoundIv(R.id.riv_item_activity_reply_pic);
        // An empty or null URL falls back to the default image, which also replaces any avatar
        // left in a reused row.
        if (!TextUtils.isEmpty(bean.get(i).getHeadimg())) {
            Picasso.with(context).load(bean.get(i).getHeadimg()).into(replyRiv);

        } else {
            replyRiv.setImageResource(R.drawable.person_defult_2x);
        }
        viewHolder.setText(R.id.tv_item_activity_reply_name, bean.get(i).getNickname());
        viewHolder.setText(R.id.tv_item_activity_reply, bean.get(i).getContent());
        viewHolder.setText(R.id.tv_item_activity_reply_time, bean.get(i).getTime());
        // The like count is kept as a string, so setText receives it unchanged.
        TextView likeTv = viewHolder.setText(R.id.tv_item_activity_reply_likenum, bean.get(i).getLikeNum());
        // Index i is captured at bind time and picks the reply whose cid is sent.
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评论点赞接口
                OkHttpUtils.post()
                        .url("https://app.example/php/qy/?m=Home&c=comment&a=like")
                        .addParams("userToken", SPUtil.getString(context, "userId", ""))
                        .addParams("cid", bean.get(i).getCid())
                        .build()
                        .execute(new StringCallback() {
                            // A network failure leaves the count and the UI untouched.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                                // Codes come back as strings. "200" counts as success, "40163" as
                                // already liked, and anything else shows the generic failure
                                // message.
                                if ("200".equals(responseBean.getCode())) {
                                    CustomToast.showToast("已点赞", context);
                                    // The count is parsed as an integer, so "12" becomes "13"; a
                                    // count that is not a number would make parseInt throw.
                                    int likeNum = Integer.parseInt(bean.get(i).getLikeNum()) + 1;
                                    bean.get(i).setLikeNum("" + likeNum);
                                    notifyDataSetChanged();
                                } else if ("40163".equals(responseBean.getCode())) {
                                    Toast.makeText(context, "已经赞过啦,不能再点啦", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
}
