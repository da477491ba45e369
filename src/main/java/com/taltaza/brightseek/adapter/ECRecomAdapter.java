/*
 * Shows comments under one header row. Position 0 is the header, and position p shows comment p-1.
 * Each comment row shows avatar, name, time, text, like count and up to two reply previews with
 * the replier's name coloured. Its taps post a like to the server or open the reply list, the
 * reply editor or the author's page. The header's icon toggles ishot and passes the new value to
 * the IsRefresh listener. addECRecomBean appends later batches to the same list.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.IsRefresh;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.AllReplyActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.WriteRecommendActivity;
import com.taltaza.brightseek.bean.ECDetailBean;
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

public class ECRecomAdapter extends RecyclerView.Adapter {

    /**
     * HEAD_TYPE is used only for position 0. Every other position is a comment row.
     */
    private static int HEAD_TYPE = 0;
    private static int ITEM_TYPE = 1;
    /**
     * Held by reference from the constructor. addECRecomBean appends to it and the like callback
     * writes new counts into its entries.
     */
    private List<ECDetailBean.CmtinfoBean> commentBean;
    private Context context;
    /**
     * Chooses which of two drawables the header shows. The header tap flips it and it survives
     * rebinds because it is a field.
     */
    private boolean ishot;
    private IsRefresh refreshListener;

    public void setRefreshListener(IsRefresh refreshListener) {
        this.refreshListener = refreshListener;
    }

    public ECRecomAdapter(Context context, List<ECDetailBean.CmtinfoBean> hotBean, boolean ishot) {
        this.context = context;
        this.commentBean = hotBean;
        this.ishot = ishot;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The header stays at position 0 whatever the list contents are.
        return position == 0 ? HEAD_TYPE : ITEM_TYPE;
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows, header included. An empty list gives only the header, and 5
        // comments give 6 rows.
        return commentBean==null?0:commentBean.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header row uses FootViewHolder with the head layout, and onBindViewHolder tells the
        // two kinds apart by holder class.
        if (viewType == HEAD_TYPE) {
            View footView = LayoutInflater.from(context).inflate(R.layout.item_fragment_ec_recom_head, parent, false);
            holder = new FootViewHolder(footView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_ec_recom, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each access subtracts one for the header, so position 1 reads comment 0.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).recomLikeTv.setText(commentBean.get(position-1).getLikeNum());
            ((ItemViewHolder) holder).recomNameTv.setText(commentBean.get(position-1).getNickname());
            ((ItemViewHolder) holder).recomTimeTv.setText(commentBean.get(position-1).getTime());
            ((ItemViewHolder) holder).recomTv.setText(commentBean.get(position-1).getContent());
            // An empty avatar address skips Picasso and shows the default drawable.
            if (!TextUtils.isEmpty(commentBean.get(position-1).getHeadimg())) {
                Picasso.with(context).load(commentBean.get(position-1).getHeadimg()).into(((ItemViewHolder) holder).authorIv);
            } else {
                ((ItemViewHolder) holder).authorIv.setImageResource(R.drawable.person_defult_2x);
            }
            // Replies may be null or empty; the visibility branch below handles both cases.
            final List<ECDetailBean.CmtinfoBean.ReplyBean> replyBean =commentBean.get(position-1).getReply();
            ((ItemViewHolder) holder).recomLikeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts the user token, read from SPUtil under "userId" with "" as default,
                    // and the comment id. The count changes only once the server answers.
                    OkHttpUtils.post().url("https://www.app-host.example/php/qy/?m=Home&c=comment&a=like")
                            .addParams("userToken",SPUtil.getString(context, "userId", ""))
                            .addParams("cid",commentBean.get(position-1).getCid())
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String s, int i) {
                            // The response code is compared as a string. "200" means the like was
                            // accepted.
                            ResponseBean bean = JsonUtil.parseJsonToBean(s, ResponseBean.class);
                            if ("200".equals(bean.getCode())) {
                                CustomToast.showToast("已点赞",context);
                                // Updates the local count without a reload: "12" parses to 12,
                                // plus one gives 13, stored back as "13". The list is then
                                // redrawn.
                                int nums = Integer.parseInt(commentBean.get(position-1).getLikeNum())+1;
                                commentBean.get(position-1).setLikeNum("" + nums);
                                notifyDataSetChanged();
                            } else if ("40163".equals(bean.getCode())) {
                                Toast.makeText(context,"已经赞过啦,不能再点啦" , Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            // One span instance colours the name prefix of each reply preview.
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#176fca"));
            // With no replies the whole reply block is hidden. Otherwise it is shown again, which
            // a recycled row that hid it needs.
            if (replyBean!=null && replyBean.size()!=0) {
                ((ItemViewHolder) holder).replyLL.setVisibility(View.VISIBLE);
                // With one reply, the second preview line is hidden. The total line uses getCmnum,
                // the comment's full reply count, not the number previewed.
                if (replyBean.size()==1) {
                    // A preview line is written only when both the nickname and the content are
                    // non-empty.
                    if (!TextUtils.isEmpty(replyBean.get(0).getNickname()) && !TextUtils.isEmpty(replyBean.get(0).getContent())) {
                        ((ItemViewHolder) holder).recom1.setText(replyBean.get(0).getNickname() + ":" + replyBean.get(0).getContent());
                        // Rebuilds the text as a spannable from the plain text just set. The span
                        // covers the nickname plus the colon, so "Ann:hi" colours "Ann:" (indexes
                        // 0–3).
                        SpannableStringBuilder  builder = new SpannableStringBuilder(((ItemViewHolder)holder ).recom1.getText().toString());
                        builder.setSpan(greenSpan, 0, replyBean.get(0).getNickname().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((ItemViewHolder)holder ).recom1.setText(builder);
                    }
                    ((ItemViewHolder) holder).recom2.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).allRecomTv.setText("共" + commentBean.get(position-1).getCmnum() + "条回复»");
                } else if (replyBean.size()>1) {
                    ((ItemViewHolder) holder).recom2.setVisibility(View.VISIBLE);
                    // Two or more replies preview only the first two. recom2 is made visible first
                    // because the one-reply case on a reused holder may have hidden it.
                    if (!TextUtils.isEmpty(replyBean.get(0).getNickname()) && !TextUtils.isEmpty(replyBean.get(0).getContent())) {
                        ((ItemViewHolder) holder).recom1.setText(replyBean.get(0).getNickname() + ":" + replyBean.get(0).getContent());
                        SpannableStringBuilder   builder = new SpannableStringBuilder(((ItemViewHolder)holder ).recom1.getText().toString());
                        builder.setSpan(greenSpan, 0, replyBean.get(0).getNickname().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((ItemViewHolder)holder ).recom1.setText(builder);
                    }
                    // Same name-and-colon colouring as the first line, applied to the second
                    // reply.
                    if (!TextUtils.isEmpty(replyBean.get(1).getNickname()) && !TextUtils.isEmpty(replyBean.get(1).getContent())) {
                        ((ItemViewHolder) holder).recom2.setText(replyBean.get(1).getNickname() + ":" + replyBean.get(1).getContent());
                        SpannableStringBuilder builder = new SpannableStringBuilder(((ItemViewHolder)holder ).recom2.getText().toString());
                        builder.setSpan(greenSpan, 0, replyBean.get(1).getNickname().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((ItemViewHolder)holder ).recom2.setText(builder);
                    }
                    ((ItemViewHolder) holder).allRecomTv.setText("共" + commentBean.get(position-1).getCmnum() + "条回复»");
                }
            } else {
                ((ItemViewHolder) holder).replyLL.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).replyLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the reply list with the comment id and its reply count.
                    Intent intent = new Intent(context, AllReplyActivity.class);
                    intent.putExtra("cid",commentBean.get(position-1).getCid());
                    intent.putExtra("cmnNum",commentBean.get(position-1).getCmnum());
                    context.startActivity(intent);
                }
            });
            ((ItemViewHolder) holder).replyIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the reply editor for this comment, passing its id and the commenter's
                    // nickname.
                    Intent intent = new Intent(context, WriteRecommendActivity.class);
                    intent.putExtra("cid",commentBean.get(position-1).getCid());
                    intent.putExtra("cName",commentBean.get(position-1).getNickname());
                    context.startActivity(intent);
                }
            });
            ((ItemViewHolder) holder).authorIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the author's page, passing the commenter's uid as sendUid.
                    Intent intent = new Intent(context, PersonCircleActivity.class);
                    intent.putExtra("sendUid",commentBean.get(position-1).getUid());
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof FootViewHolder) {
            // Sets the header icon from the current ishot on every bind, so it matches the last
            // toggle.
            if(ishot){
                ((FootViewHolder) holder).displayIv.setImageResource(R.drawable.anredu_2x);
            } else {
                ((FootViewHolder) holder).displayIv.setImageResource(R.drawable.anshijian_2x);
            }
            ((FootViewHolder) holder).displayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and the flag change together before the listener is told, so a
                    // later rebind shows the same state.
                    if(!ishot){
                        ((FootViewHolder) holder).displayIv.setImageResource(R.drawable.anredu_2x);
                        ishot = true;
                    } else {
                        ((FootViewHolder) holder).displayIv.setImageResource(R.drawable.anshijian_2x);
                        ishot = false;
                    }
                    // No listener is set by default, so tapping the header before
                    // setRefreshListener has no target.
                    refreshListener.isRefresh(ishot);
                }
            });

        }
    }

    /**
     * Looks up every comment-row view once per holder, so binding does no view searches.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout replyLL;
        RoundImageView authorIv;
        TextView recom1;
        TextView recom2;
        TextView allRecomTv;
        ImageView replyIv;
        TextView recomLikeTv;
        TextView recomTv;
        TextView recomNameTv;
        TextView recomTimeTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            replyLL = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_ec_recom);
            authorIv = (RoundImageView) itemView.findViewById(R.id.riv_item_fragment_ec_recom);
            recom1 = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_1);
            recom2 = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_2);
            allRecomTv = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_all);
            replyIv = (ImageView) itemView.findViewById(R.id.iv_item_fragment_ec_recom_replay);
            recomLikeTv = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_dz_num);
            recomTv = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom);
            recomNameTv = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_name);
            recomTimeTv = (TextView) itemView.findViewById(R.id.tv_item_fragment_ec_recom_time);
       }

    }

    /**
     * Appends to the end of the list held by reference and rebinds every row. Rows already shown
     * keep their positions.
     */
    public void addECRecomBean(List<ECDetailBean.CmtinfoBean> mData) {
        commentBean.addAll(mData);
        notifyDataSetChanged();
    }


    /**
     * Header holder. It holds only the sort-toggle image that onBindViewHolder swaps and wires.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {

        private ImageView displayIv;

        public FootViewHolder(View itemView) {
            super(itemView);
            displayIv = (ImageView) itemView.findViewById(R.id.iv_fragment_ec_recom_display_base);


        }
    }

}
