/*
 * Lists users as avatar, nickname and intro rows with one follow-related icon, built on
 * BaseLvAdapter's view-holder binding. activityType picks the mode. In "cancer_type" mode every
 * row shows an unfollow icon, and a tap posts to defollow and drops the row on success. In any
 * other mode the row's follow flag ("0" or "1") picks the icon. A "0" tap posts to follow and
 * marks the user as followed. A "1" tap only toasts.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.FansListBean;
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

public class MineFansAdapter extends BaseLvAdapter<FansListBean.UserinfoBean> {
    private List<FansListBean.UserinfoBean> beanList;
    private Context context;
    /**
     * Must be set before the first bind, because convertView and the click handler call equals on
     * it.
     */
    private String activityType;
    /**
     * Reassigned on every bind, so it points at the icon of the row bound last.
     */
    private ImageView attentionIv;

    public List<FansListBean.UserinfoBean> getBeanList() {
        return beanList;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * Keeps the same list reference the base adapter was given, so beanList and the base data stay
     * one list.
     */
    public MineFansAdapter(Context context, int layoutId, List<FansListBean.UserinfoBean> mData) {
        super(context, layoutId, mData);
        this.beanList = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    public void addBeanList(List<FansListBean.UserinfoBean> beanList) {
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        RoundImageView headIv = viewHolder.bindRoundIv(R.id.riv_item_activity_mine_cancer);
        attentionIv = viewHolder.bindImageView(R.id.iv_item_activity_mine_cancer);
        if (!TextUtils.isEmpty(beanList.get(i).getHeadimg())) {
            Picasso.with(context).load(beanList.get(i).getHeadimg()).into(headIv);
        } else {
            headIv.setImageResource(R.drawable.person_defult_2x);
        }
        viewHolder.setText(R.id.tv_item_activity_mine_cancer_name, beanList.get(i).getNickname());
        viewHolder.setText(R.id.tv_item_activity_mine_cancer_intro, beanList.get(i).getIntro());
        if (activityType.equals("cancer_type")) {
            attentionIv.setImageResource(R.drawable.cancel_attention_2x);
        } else {
            if ("0".equals(beanList.get(i).getFollow())) {
                attentionIv.setImageResource(R.drawable.fs_cancer_2x);
            } else if ("1".equals(beanList.get(i).getFollow())) {
                attentionIv.setImageResource(R.drawable.fs_cancered_2x);
            }
        }
        attentionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityType.equals("cancer_type")) {
                    // Unfollow mode removes the row on success instead of changing its icon.
                    upLoadRemoveAttention(i);
                } else {
                    if ("0".equals(beanList.get(i).getFollow())) {
                        upLoadAttention(i);
                    } else if ("1".equals(beanList.get(i).getFollow())) {
                        Toast.makeText(context, "已经关注过啦", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void upLoadRemoveAttention(final int i) {
        // The user object is captured before the request, so the later remove targets that user
        // even if positions shift meanwhile.
        final FansListBean.UserinfoBean user = beanList.get(i);
        OkHttpUtils
                .post()
                .url("https://www.server.example/php/qy/?m=Home&c=news&a=defollow")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("sendid", beanList.get(i).getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // A non-"200" reply does nothing here: no toast, and the row stays.
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已取消关注",context);
                            beanList.remove(user);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The uid is read at tap time from the current list position.
     */
    private void upLoadAttention(final int i) {
        OkHttpUtils
                .post()
                .url("https://www.server.example/php/qy/?m=Home&c=news&a=follow")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("sendid", beanList.get(i).getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // On a "200" reply the user's follow flag becomes "1", so later binds show
                        // the followed icon and a second tap only toasts. Failure codes are
                        // silent.
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已关注",context);
                            notifyDataSetChanged();
                            beanList.get(i).setFollow("1");
                            attentionIv.setImageResource(R.drawable.fs_cancered_2x);

                        }
                    }
                });
    }
}
