/*
 * Shows a circle's blacklisted users with nickname, intro, avatar and a cancel icon. Tapping
 * cancel posts the stored user token, the gid from setGid and the row's uid. Only a response whose
 * code is "200" removes that user from the list and refreshes the rows. addBean appends more users
 * to the same list. setGid must be called before any cancel is tapped.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.BlackLinkBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 管理黑名单adapter
 */

public class BlackLinkAdapter extends BaseLvAdapter<BlackLinkBean.BlacklistBean> {


    private Context context;
    /**
     * The list passed to the constructor. Rows read from it by position, and addBean and
     * successful cancels change it in place.
     */
    List<BlackLinkBean.BlacklistBean> bean;
    private String gid;

    public void setGid(String gid) {
        this.gid = gid;
    }

    public BlackLinkAdapter(Context context, int layoutId, List<BlackLinkBean.BlacklistBean> mData) {
        super(context, layoutId, mData);
        this.bean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    public void addBean(List<BlackLinkBean.BlacklistBean> mData){
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        ImageView cancelIv = viewHolder.bindImageView(R.id.iv_item_activity_black_link_cancel);
        RoundImageView blackerRiv = viewHolder.bindRoundIv(R.id.riv_item_activity_black_link_pic);
        viewHolder.setText(R.id.tv_item_activity_black_link_name, bean.get(i).getNickname());
        viewHolder.setText(R.id.tv_item_activity_black_link_intro, bean.get(i).getIntro());
        // A null or empty avatar URL shows the default person picture instead of asking Picasso to
        // load it.
        if (!TextUtils.isEmpty(bean.get(i).getHeadimg())) {
            Picasso.with(context).load(bean.get(i).getHeadimg()).into(blackerRiv);
        } else {
            blackerRiv.setImageResource(R.drawable.person_defult_2x);
        }

        cancelIv.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // i is the position captured when this row was bound.
                upLoadCancel(i);
            }
        });
    }

    private void upLoadCancel(final int i) {
        // The user is captured before the request. The later removal therefore targets this
        // object, not whatever sits at index i once the response arrives.
        final BlackLinkBean.BlacklistBean blacker = bean.get(i);
        OkHttpUtils
                .post()
                .url("https://www.appserver.example/php/qy/?m=Home&c=grpuser&a=delblack")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("gid", gid)
                .addParams("uid", bean.get(i).getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // Any code other than "200" leaves the list and the rows unchanged.
                        if ("200".equals(responseBean.getCode())) {
                            bean.remove(blacker);
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
