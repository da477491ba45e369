/*
 * Renders each feed post in a list row from a shared list of NewsBean items: author, time,
 * content, capped counters, a three-column picture grid and a label grid. Taps open other
 * activities or send like, same-question, collect, follow, feature and delete requests through
 * OkHttpUtils. On success a callback updates the item in the list and calls notifyDataSetChanged,
 * so rows are rebuilt from the changed data. Row widgets and bottom-menu widgets are held in
 * fields that the latest convertView or showPopup call overwrites, and the click handlers and
 * callbacks read those fields. setActivityType must be called before any menu opens, because
 * judgeAll calls equals on that value.
 */
package com.taltaza.brightseek.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.OnMyRefreshListener;
import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.ImageActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.ReportActivity;
import com.taltaza.brightseek.activity.StickActivity;
import com.taltaza.brightseek.activity.WriteRecommendActivity;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements View.OnClickListener only for the menu's cancel entry, which showPopup wires to this;
 * every other click uses an anonymous listener that captures the row index.
 */
public class FindFragmentLVAdapter extends BaseLvAdapter<NewsBean> implements View.OnClickListener {
    /**
     * The menu created by the most recent showPopup call; the network callbacks check and dismiss
     * this field, so they act on whichever menu was opened last.
     */
    private Dialog dialog;

    /**
     * When set to "select", the menu's delete entry calls uploadSelectDelete (removeChoice)
     * instead of uploadDelete. The empty default keeps the equals call in the delete handler from
     * seeing null.
     */
    private String deleteType = "";

    private Context context;
    /**
     * Same list reference the constructor passes to the base class; items are read by position and
     * changed in place by the request callbacks, and uploadDelete and uploadSelectDelete remove
     * items from it.
     */
    private List<NewsBean> newsBean;
    /**
     * Widget fields from here on are reassigned each time a row is bound or a menu is opened, so
     * each one holds the views of the latest row or menu.
     */
    private LinearLayout fromLL;
    private LinearLayout attentionLL;
    private TextView collectionTv;
    private TextView delectTv;
    private TextView reportTv;
    private TextView makeTopTv;
    /**
     * Screen mode that judgeAll and convertView compare against "main_find_type", "tab_type",
     * "intro_type" and "person_type"; any other value leaves menu entries at their layout
     * defaults.
     */
    private String activityType;
    private TextView selectTv;
    /**
     * Compared with "1" and "2" in the intro_type branch of judgeAll to choose which moderation
     * entries appear.
     */
    private String myIdentity;
    /**
     * Called by uploadSelect after the server accepts a feature request; it must be set before
     * that entry is used, or the call throws NullPointerException.
     */
    private OnMyRefreshListener listener;
    private ImageView likeIv;
    private TextView likeTv;
    private ImageView sameQIv;
    private TextView sameQuestionTv;
    private TextView commentTv;

    private LinearLayout likeLL;
    private LinearLayout sameQLL;
    private ImageView menuIv;
    private ImageView userPicIv;
    private TextView userNameTv;
    private TextView toCircleTv;
    private TextView cancelTv;
    private GridView tabGv;

    public void setDeleteType(String deleteType) {
        this.deleteType = deleteType;
    }

    public List<NewsBean> getNewsBean() {
        return newsBean;
    }

    public void setListener(OnMyRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The notifyDataSetChanged call makes the list draw the initial items as soon as the adapter
     * is attached.
     */
    public FindFragmentLVAdapter(Context context, int layoutId, List<NewsBean> mData) {
        super(context, layoutId, mData);
        this.newsBean = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of items to the shared list and refreshes. A null argument makes
     * addAll throw NullPointerException.
     */
    public void addNewsBean(List<NewsBean> newsBeen) {
        this.newsBean.addAll(newsBeen);
        notifyDataSetChanged();
    }

    public void setMyIdentity(String myIdentity) {
        this.myIdentity = myIdentity;
    }

    public void setActivityType(String type) {
        this.activityType = type;
    }

    /**
     * Binds item i into the row. It first looks up every widget and stores the shared ones in
     * fields. It then fills text, icons, images and visibility from newsBean.get(i). Last,
     * setListener(i) attaches handlers to those fields, so the fields must be assigned before that
     * call.
     */
    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        tabGv = viewHolder.setGridView(R.id.gv_item_fragment_find_tab);
        likeTv = viewHolder.bindText(R.id.tv_item_fragment_find_dianzan);
        commentTv = viewHolder.bindText(R.id.tv_item_fragment_find_pinglun);
        sameQuestionTv = viewHolder.bindText(R.id.tv_item_fragment_find_tongwen);
        fromLL = viewHolder.bindLL(R.id.ll_item_fragment_find_from);
        likeIv = viewHolder.bindImageView(R.id.iv_item_fragment_find_dianzan);
        likeLL = viewHolder.bindLL(R.id.ll_item_fragment_find_dianzan);
        sameQIv = viewHolder.bindImageView(R.id.iv_item_fragment_find_tongwen);
        sameQLL = viewHolder.bindLL(R.id.ll_item_fragment_find_tongwen);
        ImageView needIv = viewHolder.bindImageView(R.id.iv_item_fragment_find_tj);
        TextView textAndImagTv = viewHolder.bindText(R.id.tv_item_fragment_find_textiv);
        ImageView setTop = viewHolder.bindImageView(R.id.iv_fragment_find_settop);

        //七种点击
        menuIv = viewHolder.bindImageView(R.id.iv_item_fragment_find_menu);
        RecyclerView recyclerView = viewHolder.setRecyclerView(R.id.rv_item_fragment_find);

        //设置头像
        userPicIv = viewHolder.bindRoundIv(R.id.iv_item_fragment_find_userimg);

        // setText returns the TextView, which is kept so setListener can make the name open the
        // author's page.
        userNameTv = viewHolder.setText(R.id.tv_item_fragment_find_username, newsBean.get(i).getNickname());
        viewHolder.setText(R.id.tv_item_fragment_find_time, newsBean.get(i).getTime());
        viewHolder.setText(R.id.tv_item_fragment_find_phonetype, "来自" + newsBean.get(i).getPhonetype());
        viewHolder.setText(R.id.tv_item_fragment_find_content, newsBean.get(i).getContent());
        toCircleTv = viewHolder.setText(R.id.tv_item_fragment_find_circlename, "来自  " + newsBean.get(i).getGname() + "  圈子");
        viewHolder.setText(R.id.tv_item_fragment_find_title, newsBean.get(i).getTitle());

        //设置点赞
        likeTv.setText(numIsMax(newsBean.get(i).getLikeNum()));
        // The like flag is "0" for not liked and "1" for liked; any other value leaves the icon as
        // it was.
        if ("0".equals(newsBean.get(i).getLike())) {
            likeIv.setImageResource(R.drawable.dianzan_2x);
        } else if ("1".equals(newsBean.get(i).getLike())) {
            likeIv.setImageResource(R.drawable.dianzan_select_2x);
        }

        commentTv.setText(numIsMax(newsBean.get(i).getCommentNum()));

        sameQuestionTv.setText(numIsMax(newsBean.get(i).getCommonNum()));
        // Same "0"/"1" rule as the like flag, applied to the same-question icon.
        if ("0".equals(newsBean.get(i).getCommon())) {
            sameQIv.setImageResource(R.drawable.tongwen_2x);
        } else if ("1".equals(newsBean.get(i).getCommon())) {
            sameQIv.setImageResource(R.drawable.tongwen_select_2x);
        }

        //设置头像
        if (!TextUtils.isEmpty(newsBean.get(i).getHeadimg())) {
            Picasso.with(context).load(newsBean.get(i).getHeadimg()).into(userPicIv);
        } else {
            userPicIv.setImageResource(R.drawable.person_defult_2x);
        }

        //设置图片
        FindFragmentRvAdapter findFragmentRvAdapter = new FindFragmentRvAdapter(context, R.layout.item_fragment_find_rv_picture, newsBean.get(i).getPic());

        // A three-column grid, so for example seven pictures take three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(findFragmentRvAdapter);
        // A tap on a picture opens ImageActivity with every original-size URL of the post and the
        // tapped index as a string; for example, tapping the second of four pictures sends four
        // URLs and "1".
        findFragmentRvAdapter.setRvClickListener(new OnRVClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(context, ImageActivity.class);
                Bundle bundle = new Bundle();
                // The pictures are read from the list when the tap happens, not when the row was
                // bound, so the URLs reflect any change made to the item after binding.
                List<NewsBean.PicBean> listUrl = newsBean.get(i).getPic();
                List<String> imgUrl = new ArrayList<String>();
                for (NewsBean.PicBean pic : listUrl) {
                    imgUrl.add(pic.getOriginal());
                }
                // The cast holds because imgUrl is created as an ArrayList just above;
                // putStringArrayList needs that concrete type.
                bundle.putStringArrayList("imageUrl", (ArrayList<String>) imgUrl);
                bundle.putString("position", position + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The article type picks the row's layout. "3" and "2" show the label grid and the like
        // button and hide the same-question button and recommend icon. "1" does the reverse. "3"
        // shows the text-and-image label, while "2" and "1" make it INVISIBLE, which keeps its
        // space. Any other value leaves all five views as they were.
        if ("3".equals(newsBean.get(i).getArticleType())) {
            needIv.setVisibility(View.GONE);
            sameQLL.setVisibility(View.GONE);
            tabGv.setVisibility(View.VISIBLE);
            likeLL.setVisibility(View.VISIBLE);
            textAndImagTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(newsBean.get(i).getArticleType())) {
            tabGv.setVisibility(View.GONE);
            likeLL.setVisibility(View.GONE);
            needIv.setVisibility(View.VISIBLE);
            sameQLL.setVisibility(View.VISIBLE);
            textAndImagTv.setVisibility(View.INVISIBLE);
        } else if ("2".equals(newsBean.get(i).getArticleType())) {
            needIv.setVisibility(View.GONE);
            sameQLL.setVisibility(View.GONE);
            textAndImagTv.setVisibility(View.INVISIBLE);
            tabGv.setVisibility(View.VISIBLE);
            likeLL.setVisibility(View.VISIBLE);
        }

        // Only the intro_type screen shows the pinned marker, and only for istop "1". In other
        // modes the marker's visibility is not set here.
        if ("intro_type".equals(activityType)) {
            if ("0".equals(newsBean.get(i).getIstop())) {
                setTop.setVisibility(View.GONE);
            } else if ("1".equals(newsBean.get(i).getIstop())) {
                setTop.setVisibility(View.VISIBLE);
            } else {
                setTop.setVisibility(View.GONE);
            }

            //圈子页面 来自隐藏
            fromLL.setVisibility(View.GONE);
        }

        //tab
        TabAdapter gvAdapter = new TabAdapter(context, R.layout.item_activity_circle_intro_class, newsBean.get(i).getLabel());
        // Only the tab_type screen passes its mode to the label adapter.
        if ("tab_type".equals(activityType)) {
            gvAdapter.setActType("tab_type");
        }
        // The setListener call that follows captures i; each handler reads newsBean.get(i) when it
        // runs, not when it is attached.
        tabGv.setAdapter(gvAdapter);
        //头像关注  点赞  同问
        setListener(i);
    }

    /**
     * 判断是否关注
     */
    private void judgeFollow(int i) {
        // Reads attentionLL, which only showPopup assigns, so this must run after the menu layout
        // has been inflated. A follow flag of "1" hides the follow entry, and any other value
        // shows it.
        if ("1".equals(newsBean.get(i).getFollow())) {
            attentionLL.setVisibility(View.GONE);
        } else {
            attentionLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否收藏
     */
    private void judgeCollect(int i) {
        // Reads collectionTv from the menu layout, so the same order applies as for judgeFollow. A
        // collect flag of "1" hides the collect entry.
        if ("1".equals(newsBean.get(i).getCollect())) {
            collectionTv.setVisibility(View.GONE);
        } else {
            collectionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 超过999  显示 999+
     */
    private String numIsMax(String str) {
        // Parses the whole string, so "1000" becomes "999+", while "999", "0" and "-1" come back
        // unchanged. A null, empty or non-numeric string throws NumberFormatException.
        int num = Integer.parseInt(str);
        if (num > 999) {
            return "999+";
        } else {
            return str;
        }
    }

    /**
     * Attaches seven row handlers for item i, using the widget fields convertView assigned just
     * before. Avatar and name open the author's page, the circle line opens the circle, the two
     * toggles send requests, the comment count opens the writer, and the menu icon opens the
     * bottom menu.
     */
    private void setListener(final int i) {
        userPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //个人主页不能跳转自己
                if (!"person_type".equals(activityType)) {
                    Intent intent = new Intent(context, PersonCircleActivity.class);
                    intent.putExtra("sendUid", newsBean.get(i).getSendUid());
                    context.startActivity(intent);
                }
            }
        });

        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"person_type".equals(activityType)) {
                    Intent intent = new Intent(context, PersonCircleActivity.class);
                    intent.putExtra("sendUid", newsBean.get(i).getSendUid());
                    context.startActivity(intent);
                }
            }
        });

        // Opens the circle that the post belongs to, passing its gid.
        toCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleDetailActivity.class);
                intent.putExtra("gid", newsBean.get(i).getGid());
                context.startActivity(intent);
            }
        });

        // Only a common flag of "0" sends a new same-question vote; every other value, including
        // null, sends the cancel request.
        sameQLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(newsBean.get(i).getCommon())) {
                    upLoadSameQ(i, sameQuestionTv);
                } else {
                    upLoadCancelSameQ(i, sameQuestionTv);
                }
            }
        });

        // Unlike the same-question toggle, this only acts on "0" or "1"; any other like flag makes
        // the tap do nothing.
        likeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(newsBean.get(i).getLike())) {
                    sendLikeInfor(i);
                } else if ("1".equals(newsBean.get(i).getLike())) {
                    sendDisLikeInfor(i);
                }
            }
        });

        // Tapping the comment count opens the comment writer, passing the post's content id as
        // nid.
        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ecIntent = new Intent(context, WriteRecommendActivity.class);
                ecIntent.putExtra("nid", newsBean.get(i).getContentid());
                context.startActivity(ecIntent);
            }
        });

        menuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(i);
            }
        });
    }

    /**
     * 同问 取消同问
     */
    private void upLoadCancelSameQ(final int i, final TextView sameQTv) {
        // Posts the cancel request with the token stored under "userId" by SPUtil (empty if
        // absent) and the post id as nid. On code "200" it clears the common flag, lowers the
        // count by one and refreshes. Code "40157" gets its own notice, and any other code gets
        // the generic failure string.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=dcommon")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            CustomToast.showToast("已取消同问", context);
                            newsBean.get(i).setCommon("0");
                            // Lowers the stored count by one: "5" becomes "4", and "1000" becomes
                            // "999", which then shows as "999" instead of "999+".
                            String commonNum = String.valueOf(Integer.parseInt(newsBean.get(i).getCommonNum()) - 1);
                            newsBean.get(i).setCommonNum(commonNum);
                            newsBean.get(i).setCommon("0");
                            sameQTv.setText(numIsMax(commonNum));
                            notifyDataSetChanged();
                        } else if ("40157".equals(responseBean.getCode())) {
                            Toast.makeText(context, "已经取消同问", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 同问
     */
    private void upLoadSameQ(final int i, final TextView sameQTv) {
        // Same request shape as the cancel call but to the vote endpoint. On "200" it sets the
        // flag to "1" and raises the count by one. Code "40156" shows its own notice, and any
        // other code shows the generic failure string.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=common")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            CustomToast.showToast("已同问", context);
                            newsBean.get(i).setCommon("1");
                            // Raises the stored count by one: "999" becomes "1000", which numIsMax
                            // shows as "999+".
                            String commonNum = String.valueOf(Integer.parseInt(newsBean.get(i).getCommonNum()) + 1);
                            newsBean.get(i).setCommonNum(commonNum);
                            newsBean.get(i).setCommon("1");
                            sameQTv.setText(numIsMax(commonNum));
                            notifyDataSetChanged();
                        } else if ("40156".equals(responseBean.getCode())) {
                            Toast.makeText(context, "已经同问过了", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 显示自定义Toast提示(来自res的toast.xml文件)
     */
    private void showToast(String str) {
        // Builds a short toast from the toast layout, puts the text in its tvCheckoutWay view and
        // centres it on screen. Unlike CustomToast, it is used here for the like, delete, collect
        // and follow results.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.toast, null);

        TextView tv = (TextView) layout.findViewById(R.id.tvCheckoutWay);

        tv.setText(str);

        Toast toast = new Toast(context);

        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 点赞
     */
    private void sendLikeInfor(final int i) {
        // The like view stays unfocusable until either callback runs; both the error and the
        // response path turn focus back on, so no outcome leaves it off.
        likeLL.setFocusable(false);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=like")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        likeLL.setFocusable(true);
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        likeLL.setFocusable(true);
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // On "200" the item is marked liked and its count raised, for example "41"
                        // to "42". Any other code leaves the item unchanged.
                        if ("200".equals(responseBean.getCode())) {
                            newsBean.get(i).setLike("1");
                            showToast("已点赞");
                            String likeNum = String.valueOf(Integer.parseInt(newsBean.get(i).getLikeNum()) + 1);
                            newsBean.get(i).setLikeNum(likeNum);
                            newsBean.get(i).setLike("1");
                            likeTv.setText(numIsMax(likeNum));
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void sendDisLikeInfor(final int i) {
        // Mirrors sendLikeInfor against the dlike endpoint, with focus turned off before the
        // request and back on in both callbacks.
        likeLL.setFocusable(false);
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=dlike")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        likeLL.setFocusable(true);
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        likeLL.setFocusable(true);
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            newsBean.get(i).setLike("0");
                            showToast("已取消点赞");
                            // Lowers the stored like count by one, for example "42" to "41".
                            String likeNum = String.valueOf(Integer.parseInt(newsBean.get(i).getLikeNum()) - 1);
                            newsBean.get(i).setLikeNum(likeNum);
                            likeTv.setText(numIsMax(likeNum));
                            newsBean.get(i).setLike("0");
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only the menu's cancel entry is handled. dialog is set by then because showPopup creates it
     * before wiring cancelTv to this.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_make_top_menu_cancel:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 精选
     */
    private void uploadSelect(final int i) {
        // The select entry's handler disables selectTv before this runs, and both callbacks enable
        // it again. A "200" response hands off to the listener from setListener instead of
        // changing the list locally.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=spec")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        selectTv.setEnabled(true);
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The menu is closed as soon as any response arrives, before the code is
                        // checked.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        selectTv.setEnabled(true);
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            listener.onClick();
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 删除
     */
    private void uploadDelete(final int i) {
        // Deletes the post on the server. On "200" the item is removed and the list refreshed
        // inside the isShowing check, so both depend on the menu still being open; the success
        // toast appears either way. After removal, notifyDataSetChanged rebinds rows, so handlers
        // capture the shifted indices again.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=delete")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                newsBean.remove(i);
                                notifyDataSetChanged();
                            }
                            showToast("已删除");
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                showToast("删除失败");
                            }
                        }
                    }
                });
    }

    /**
     * 收藏
     */
    private void uploadCollect(final int i) {
        // Success only closes the menu and shows a toast; the item's collect flag is not changed,
        // so judgeCollect reads the earlier value the next time the menu opens.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=collect")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showToast("已收藏");
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 发布关注
     */
    private void uploadAttention(final int i) {
        // Unlike the post requests, this sends the author's sendUid as sendid instead of a post
        // id. Success closes the menu without changing the item's follow flag.
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=follow")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("sendid", newsBean.get(i).getSendUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showToast("已关注");
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 显示底部菜单对话框
     */
    private void showPopup(final int i) {
        // Inflates a fresh menu layout and stores its seven entries in fields. judgeAll then sets
        // their visibility before the dialog is shown. Because the layout is new each time, an
        // entry judgeAll does not touch keeps its default visibility from the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_make_top_menu, null);
        attentionLL = (LinearLayout) view.findViewById(R.id.ll_dialog_make_top_menu_add_attention);
        collectionTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_collection);
        makeTopTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_top);
        selectTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_select);
        reportTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_report);
        delectTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_delete);
        cancelTv = (TextView) view.findViewById(R.id.tv_dialog_make_top_menu_cancel);

        //判断各菜单按钮是否显示
        judgeAll(i);

        // The content view and window attributes are applied after show(), on the window the shown
        // dialog provides.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // A transparent window background leaves only the menu layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口的宽度
        wl.width = WindowWHUtil.windowWidth(context);
        // Bottom gravity with y at 0 places the menu flush against the bottom edge of the screen.
        wl.gravity = Gravity.BOTTOM;//对齐方式
        if (wl.gravity == Gravity.BOTTOM) {
            wl.y = 0;
        }
        window.setAttributes(wl);

        attentionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAttention(i);
            }
        });
        collectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCollect(i);
            }
        });
        // Report closes the menu right after starting ReportActivity, with no server call from
        // this adapter.
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reportIntent = new Intent(context, ReportActivity.class);
                reportIntent.putExtra("nid", newsBean.get(i).getContentid());
                context.startActivity(reportIntent);
                dialog.dismiss();
            }
        });
        // deleteType chooses the endpoint: "select" removes the post from the featured list, and
        // any other value deletes the post.
        delectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteType.equals("select")) {
                    uploadSelectDelete(i);
                } else {
                    uploadDelete(i);
                }
            }
        });
        // Disabling the entry before the request blocks repeated taps until uploadSelect's
        // callback enables it again.
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTv.setEnabled(false);
                uploadSelect(i);
            }
        });

        // Pinning is handled in StickActivity, which gets both the post id and the circle id; the
        // menu closes once it starts.
        makeTopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到置顶页面
                Intent intent = new Intent(context, StickActivity.class);
                intent.putExtra("nid", newsBean.get(i).getContentid());
                intent.putExtra("gid", newsBean.get(i).getGid());
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Cancel goes through this adapter's onClick, which dismisses dialog.
        cancelTv.setOnClickListener(this);
    }

    /**
     * Same flow as uploadDelete, including removal only while the menu is showing, but posts to
     * removeChoice to take the post out of the featured list.
     */
    private void uploadSelectDelete(final int i) {
        OkHttpUtils
                .post()
                .url("https://www.api-host.example/php/qy/?m=Home&c=news&a=removeChoice")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("nid", newsBean.get(i).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                newsBean.remove(i);
                                notifyDataSetChanged();
                            }
                            showToast("已删除");
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                                showToast("删除失败");
                            }
                        }
                    }
                });
    }

    /**
     * 判断所有
     */
    private void judgeAll(int i) {
        // activityType must be non-null here, since equals is called on it. Main-feed and tab
        // screens hide pinning and featuring, and show delete only when ishost is not "0". An
        // unknown mode matches no branch and leaves every entry at its layout default.
        if (activityType.equals("main_find_type") || activityType.equals("tab_type")) {
            makeTopTv.setVisibility(View.GONE);
            selectTv.setVisibility(View.GONE);
            judgeFollow(i);
            judgeCollect(i);
            if ("0".equals(newsBean.get(i).getIshost())) {
                delectTv.setVisibility(View.GONE);
            }
        } else if (activityType.equals("intro_type")) {
            judgeFollow(i);
            judgeCollect(i);
            // On intro_type, identity "1" keeps every entry except feature, which is hidden when
            // the post is already featured. Identity "2" hides feature and shows pinning only when
            // ishost is not "0". Any other identity hides feature, and shows delete and pinning
            // only when ishost is not "0".
            if ("1".equals(myIdentity)) {
                if ("1".equals(newsBean.get(i).getIsspec())) {
                    selectTv.setVisibility(View.GONE);
                }
            } else if ("2".equals(myIdentity)) {
                selectTv.setVisibility(View.GONE);
                if ("0".equals(newsBean.get(i).getIshost())) {
                    makeTopTv.setVisibility(View.GONE);
                } else {
                    makeTopTv.setVisibility(View.VISIBLE);
                }
            } else {
                selectTv.setVisibility(View.GONE);
                if ("0".equals(newsBean.get(i).getIshost())) {
                    delectTv.setVisibility(View.GONE);
                    makeTopTv.setVisibility(View.GONE);
                } else {
                    delectTv.setVisibility(View.VISIBLE);
                    makeTopTv.setVisibility(View.VISIBLE);
                }
            }
        } else if (activityType.equals("person_type")) {
            // On person_type the follow entry is always hidden, along with pinning and featuring;
            // collect follows the item's flag, and delete follows ishost.
            judgeCollect(i);
            makeTopTv.setVisibility(View.GONE);
            selectTv.setVisibility(View.GONE);
            attentionLL.setVisibility(View.GONE);
            if ("0".equals(newsBean.get(i).getIshost())) {
                delectTv.setVisibility(View.GONE);
            }
        }
    }
}
