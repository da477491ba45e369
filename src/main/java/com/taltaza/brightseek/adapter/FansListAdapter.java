/*
 * Shows a list of users, each with an avatar, nickname, intro and a follow icon, and sends a
 * follow or unfollow POST when the icon is tapped. The owner of the list calls setActivityType and
 * setIsHost before rows are drawn, because both the binding code and the click handler read these
 * values. In "cancer_type" mode every row shows the remove icon and a tap unfollows that user. In
 * any other mode the icon reflects each row's follow flag, and a tap follows the users who are not
 * yet followed. Server replies are parsed into ResponseBean, and only code "200" changes the list.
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

public class FansListAdapter extends BaseLvAdapter<FansListBean.UserinfoBean> {


    /**
     * The same list object that was handed to the base constructor, so changes made here through
     * addAll or remove affect the rows that are read.
     */
    private List<FansListBean.UserinfoBean> beanList;
    private Context context;
    /**
     * Only "1" shows the icon and allows actions; any other value, including null, hides the icon.
     */
    private String isHost;
    /**
     * Reassigned on every convertView call, so it holds the icon of the row bound most recently;
     * the success handler in upLoadAttention draws on this view.
     */
    private ImageView attentionIv;
    /**
     * Must be set before any row is bound or tapped, because equals is called on it; "cancer_type"
     * selects remove mode.
     */
    private String activityType;

    /**
     * Returns the live list, not a copy.
     */
    public List<FansListBean.UserinfoBean> getBeanList() {
        return beanList;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setIsHost(String isHost) {
        this.isHost = isHost;
    }

    public FansListAdapter(Context context, int mLayoutId, List<FansListBean.UserinfoBean> mData) {
        super(context, mLayoutId, mData);
        beanList = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current list and redraws; mList must not be null, since addAll
     * throws on null.
     */
    public void addBeanList(List<FansListBean.UserinfoBean> mList) {
        beanList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int position) {
        RoundImageView fansListHeadPic = viewHolder.bindRoundIv(R.id.riv_item_activity_mine_cancer);
        attentionIv = viewHolder.bindImageView(R.id.iv_item_activity_mine_cancer);

        // TextUtils.isEmpty treats null as empty, so a missing or blank URL shows the default
        // avatar.
        if (!TextUtils.isEmpty(beanList.get(position).getHeadimg())) {
            Picasso.with(context).load(beanList.get(position).getHeadimg()).into(fansListHeadPic);
        } else {
            fansListHeadPic.setImageResource(R.drawable.person_defult_2x);
        }

        viewHolder.setText(R.id.tv_item_activity_mine_cancer_name, beanList.get(position).getNickname());
        viewHolder.setText(R.id.tv_item_activity_mine_cancer_intro, beanList.get(position).getIntro());
        // In remove mode the row's follow flag is ignored.
        if (activityType.equals("cancer_type")) {
            attentionIv.setImageResource(R.drawable.cancel_attention_2x);
        } else {
            // A follow value other than "0" or "1" leaves the icon's image unchanged.
            if ("0".equals(beanList.get(position).getFollow())) {//未关注
                attentionIv.setImageResource(R.drawable.fs_cancer_2x);
            } else if ("1".equals(beanList.get(position).getFollow())) {//已经关注
                attentionIv.setImageResource(R.drawable.fs_cancered_2x);
            }
        }
        if ("1".equals(isHost)) {//主人可见
            attentionIv.setVisibility(View.VISIBLE);
        } else {//粉丝不可见
            attentionIv.setVisibility(View.GONE);
        }

        //处理粉丝关注不关注
        attentionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the tap acts on whatever user
                // sits at that index when it happens.
                if ("1".equals(isHost)) {
                    //对这个人进行操作是主人操作
                    if (activityType.equals("cancer_type")) {
                        upLoadRemoveAttention(position);
                    } else {
                        if ("0".equals(beanList.get(position).getFollow())) {
                            //当前未关注
                            upLoadAttention(position);
                        } else if ("1".equals(beanList.get(position).getFollow())) {
                            //当前是关注的
                            Toast.makeText(context, "已经关注过啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //不是主人操作
                    Toast.makeText(context, "只有自己才可以改哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the stored "userId" preference as userToken and the row's uid as sendid. The user
     * object is captured before the request, so the removal still targets that user even if
     * indexes shift while the request is in flight.
     */
    private void upLoadRemoveAttention(final int position) {
        final FansListBean.UserinfoBean user = beanList.get(position);
        OkHttpUtils.post().url("https://www.app-server.example/php/qy/?m=Home&c=news&a=defollow")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("sendid", beanList.get(position).getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A network failure only shows a toast and leaves the list unchanged.
                Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                ResponseBean responseBean = JsonUtil.parseJsonToBean(s, ResponseBean.class);
                if ("200".equals(responseBean.getCode())) {
                    CustomToast.showToast("已取消关注", context);
                    // Removes by equals rather than by index, taking out the first matching entry.
                    beanList.remove(user);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends the same parameters as upLoadRemoveAttention; on code "200" it marks the entry at the
     * original index as followed.
     */
    private void upLoadAttention(final int position) {
        OkHttpUtils.post().url("https://www.app-server.example/php/qy/?m=Home&c=news&a=follow")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("sendid", beanList.get(position).getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                ResponseBean responseBean = JsonUtil.parseJsonToBean(s, ResponseBean.class);
                if ("200".equals(responseBean.getCode())) {
                    CustomToast.showToast("已关注", context);
                    notifyDataSetChanged();
                    // The flag is set after notifyDataSetChanged, so the new value shows on the
                    // next redraw, while the following line updates the icon directly.
                    beanList.get(position).setFollow("1");
                    attentionIv.setImageResource(R.drawable.fs_cancered_2x);
                }
            }
        });
    }
}
