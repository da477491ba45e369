/*
 * Shows another user's profile page. On creation it reads the signed-in user's token from
 * preferences and the viewed user's id from the launching intent, fetches the profile with one GET
 * request, fills the header views, and loads a news list fragment into the container by default.
 * The downloaded PersonCircleBean is kept in data; the tab, follow and chat handlers do nothing
 * until it is set. Follow state lives in hasAttention and sendId: both are set from the response
 * and then flipped by the follow and unfollow POST calls. Pull-to-refresh repeats the fetch, and
 * load-more is handed to a listener registered through setListener(MyOnLoadListener).
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.MyOnLoadListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.PersonCircleBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.fragment.NewsFragment;
import com.taltaza.brightseek.fragment.PersonCircleDispFragment;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.shapeloading.ShapeLoadingRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 个人主页
 */
public class PersonCircleActivity extends AppCompatActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Receives load-more requests with the label of the checked tab. While it is null, load-more
     * only closes the footer.
     */
    private MyOnLoadListener listener;
    private TitleBarView titleBar;
    private TextView addAttentionTv,//添加或取消关注
            personChatTv;//聊天
    private RadioButton circleButton,//圈子
            newsButton;//爆料

    private LinearLayout fensiLL,//粉丝
            cancerLL;

    private TextView introTv,//简介
            attentionTv,//关注
            fansTv,//粉丝
            likeTv,//赞
            collectionTv,//收藏
            authorName;//用户昵称

    private RoundImageView authorIv;//头像

    private ImageView backgroundIv;//背景

    /**
     * Reassigned on every click and after every successful fetch; each transaction is begun and
     * committed within the same method.
     */
    private FragmentTransaction ft;//用于代码向当前Activity中添加fragment

    private FragmentManager fm;//用于获取fragment的管理者


    /**
     * Null until the first profile response with code "200" arrives, and replaced on each later
     * successful refresh.
     */
    private PersonCircleBean data;
    private String userToken;//用户唯一性标识
    /**
     * Set only when the profile's follow field is "0" or "1", then toggled by a successful follow
     * or unfollow response; it chooses which request a tap on the follow button sends.
     */
    private Boolean hasAttention;//记录是否已经关注
    /**
     * Taken from the launching intent's "sendUid" extra; sent as the uid query parameter and
     * passed on to each fragment and child activity.
     */
    private String sendUid;//用户ID---点击Item跳转后，获取用户ID
    /**
     * Copied from the profile's sendUid field on each successful fetch; the follow and unfollow
     * requests send nothing while it is empty.
     */
    private String sendId;

    ShapeLoadingRefreshView canRefreshHeader;
    private CanRefreshLayout refresh;

    /**
     * A later call replaces any listener registered earlier.
     */
    public void setListener(MyOnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_person);

        // Must run before getData, which puts the userToken and sendUid read here into its URL,
        // and whose callback writes to the views assigned here.
        initView();

        getData();//获得个人圈子页面的数据

        // Handlers are attached after the request has started; the null checks on data cover taps
        // made before the response arrives.
        setListener();


    }

    /**
     * 初始化
     */
    private void initView() {
        // Falls back to an empty string when no user id is stored, and that value is sent as-is in
        // every request.
        userToken = SPUtil.getString(this, "userId", "");
        Intent intent = getIntent();
        sendUid = intent.getStringExtra("sendUid");

        circleButton = (RadioButton) findViewById(R.id.rb_activity_circle_person_qz);

        addAttentionTv = (TextView) findViewById(R.id.tv_activity_circle_person_add_attention);

        newsButton = (RadioButton) findViewById(R.id.rb_activity_circle_person_bl);

        titleBar = (TitleBarView) findViewById(R.id.tb_activity_circle_person);

        fensiLL = (LinearLayout) findViewById(R.id.ll_activity_circle_person_fensi);

        cancerLL = (LinearLayout) findViewById(R.id.ll_activity_circle_person_cancer);

        introTv = (TextView) findViewById(R.id.tv_activity_circle_person_intro);

        attentionTv = (TextView) findViewById(R.id.tv_activity_circle_person_attention);

        fansTv = (TextView) findViewById(R.id.tv_activity_circle_person_fans);

        likeTv = (TextView) findViewById(R.id.tv_activity_circle_person_like);

        collectionTv = (TextView) findViewById(R.id.tv_activity_circle_person_collection);

        authorIv = (RoundImageView) findViewById(R.id.riv_activity_circle_person_author_pic);

        authorName = (TextView) findViewById(R.id.tv_activity_circle_person_author_name);

        backgroundIv = (ImageView) findViewById(R.id.iv_activity_circle_person_background);

        canRefreshHeader = (ShapeLoadingRefreshView) findViewById(R.id.can_refresh_header);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);

        personChatTv = (TextView) findViewById(R.id.tv_activity_circle_person_chat);
        fm = getSupportFragmentManager();
        // The activity itself handles both pull-down refresh and pull-up load-more.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        refresh.setRefreshBackgroundResource(R.color.google_yellow);
        refresh.setLoadMoreBackgroundResource(R.color.white);
        canRefreshHeader.setColors(getResources().getColor(R.color.color_button), getResources().getColor(R.color.color_text), getResources().getColor(R.color.color_red));

    }

    private void setListener() {
        // The left title-bar icon closes the page.
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        circleButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);

        cancerLL.setOnClickListener(this);
        fensiLL.setOnClickListener(this);

        addAttentionTv.setOnClickListener(this);

        //聊天监听,点击跳转到单聊界面并把用户ＩＤ传进单聊界面
        personChatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the profile has loaded, because the chat partner's id is
                // read from data.
                if (data == null) return;
                Intent intent = new Intent(PersonCircleActivity.this, SingleChatActivity.class);
                intent.putExtra("userId", data.getUuid());
                intent.putExtra("chatType", 1);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, including the follow and list-link cases that
        // add no fragment, and it is committed after the switch. When data is null, the tab cases
        // break before anything is replaced.
        ft = fm.beginTransaction();
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rb_activity_circle_person_qz:
                if (data == null) break;
                PersonCircleDispFragment personCircleDispFragment = new PersonCircleDispFragment();
                ft.replace(R.id.fl_activity_circle_person, personCircleDispFragment);
                bundle = new Bundle();
                // The raw ArrayList cast lets the list returned by getGrpinfo go into the bundle
                // as parcelables under "grpinfoBean", alongside order and sendUid.
                bundle.putParcelableArrayList("grpinfoBean", (ArrayList) data.getGrpinfo());
                bundle.putString("order", data.getOrder());
                bundle.putString("sendUid", sendUid);
                personCircleDispFragment.setArguments(bundle);
                break;

            case R.id.tv_activity_circle_person_add_attention:
                if (data != null) {
                    // Disabled here; only the callbacks of the follow or unfollow request enable
                    // it again, so taps do not stack requests while one is in flight.
                    addAttentionTv.setEnabled(false);
                    //已经关注，则取消关注
                    if (hasAttention) {
                        upLoadRemoveAttention();
                    } else {//否则，点击加关注
                        upLoadAttention();
                    }
                }

                break;

            case R.id.rb_activity_circle_person_bl:
                if (data == null) break;
                NewsFragment newsFragment = new NewsFragment();
                ft.replace(R.id.fl_activity_circle_person, newsFragment);
                bundle = new Bundle();
                bundle.putParcelableArrayList("newsBean", (ArrayList) data.getNews());
                bundle.putString("order", data.getOrder());
                bundle.putString("sendUid", sendUid);
                newsFragment.setArguments(bundle);
                break;

            case R.id.ll_activity_circle_person_fensi:
                // Passes only sendUid, so this case works whether or not the profile has loaded.
                Intent beanIntent = new Intent(this, MineBeanActivity.class);
                beanIntent.putExtra("sendUid", sendUid);
                startActivity(beanIntent);
                break;

            case R.id.ll_activity_circle_person_cancer:
                // Like the fans case, this needs only sendUid and no loaded data.
                Intent intent = new Intent(this, MineCancerActivity.class);
                intent.putExtra("sendUid", sendUid);
                startActivity(intent);
                break;
        }
        ft.commit();
    }

    /**
     * 取消加关注
     */
    private void upLoadRemoveAttention() {
        // Sends nothing when no sendId has come from a profile response yet.
        if (!TextUtils.isEmpty(sendId)) {

            OkHttpUtils.post()
                    .url("https://api.example/php/qy/?m=Home&c=news&a=defollow")
                    .addParams("userToken", userToken)
                    .addParams("sendid", sendId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            addAttentionTv.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Re-enabled before parsing, so the button recovers whatever code
                            // comes back. Only code "200" sets hasAttention to false and resets
                            // the label to follow.
                            addAttentionTv.setEnabled(true);
                            ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                            if ("200".equals(responseBean.getCode())) {
                                hasAttention = false;
                                CustomToast.showToast("已取消关注", PersonCircleActivity.this);
                                addAttentionTv.setText("关注");
                            }
                        }
                    });
        }
    }

    /**
     * 加关注
     */
    private void upLoadAttention() {
        // Same guard as unfollow: nothing is sent without a sendId from the profile.
        if (!TextUtils.isEmpty(sendId)) {
            OkHttpUtils.post()
                    .url("https://api.example/php/qy/?m=Home&c=news&a=follow")
                    .addParams("userToken", userToken)
                    .addParams("sendid", sendId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            addAttentionTv.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Mirrors the unfollow callback with the opposite state: on "200",
                            // hasAttention becomes true and the label offers cancellation.
                            addAttentionTv.setEnabled(true);
                            ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                            if ("200".equals(responseBean.getCode())) {
                                hasAttention = true;
                                CustomToast.showToast("已关注", PersonCircleActivity.this);
                                addAttentionTv.setText("取消关注");
                            }
                        }
                    });
        }
    }


    /**
     * 获得数据
     */
    public void getData() {
        // The token and the viewed user's id go in the query string. The error callback is empty,
        // so a failed request leaves the page as it was.
        OkHttpUtils.get()
                .url("https://api.example/php/qy/?m=Home&c=user&a=index&userToken=" + userToken + "&uid=" + sendUid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PersonCircleBean bean = JsonUtil.parseJsonToBean(response, PersonCircleBean.class);
                        // Any other code shows the link-failure toast and keeps the previous data.
                        if ("200".equals(bean.getCode())) {
                            data = bean;
                            introTv.setText(data.getUserinfo().getIntro());
                            attentionTv.setText(data.getUserinfo().getFollowNum());
                            fansTv.setText(data.getUserinfo().getFansNum());
                            collectionTv.setText(data.getUserinfo().getCollectNum());
                            likeTv.setText(data.getUserinfo().getLikeNum());
                            //开启多线程加载头像(放在图片加载第三方框架里解决)
                            if (!TextUtils.isEmpty(data.getUserinfo().getHeadimg())) {
                                Picasso.with(PersonCircleActivity.this)
                                        .load(data.getUserinfo().getHeadimg())
                                        .into(authorIv);
                            }
                            //开启多线程加载背景图片
                            if (!TextUtils.isEmpty(data.getUserinfo().getBgimg())) {
                                Picasso.with(PersonCircleActivity.this)
                                        .load(data.getUserinfo().getBgimg())
                                        .into(backgroundIv);
                            }

                            authorName.setText(data.getUserinfo().getNickname());
                            titleBar.setText(data.getUserinfo().getNickname());
                            sendId = data.getUserinfo().getSendUid();
                            // A follow value other than "0" or "1" leaves hasAttention and the
                            // label unchanged.
                            if ("0".equals(data.getUserinfo().getFollow())){
                                hasAttention = false;
                                addAttentionTv.setText("关注");
                            }else if("1".equals(data.getUserinfo().getFollow())){
                                hasAttention = true;
                                addAttentionTv.setText("取消关注");
                            }

                            // Each successful fetch, including a refresh, checks the news tab and
                            // puts a new NewsFragment built from the fresh data into the
                            // container. setChecked fires no click listener, which is why the
                            // fragment is built here directly.
                            ft = fm.beginTransaction();
                            newsButton.setChecked(true);
                            //默认爆料选中
                            NewsFragment newsFragment = new NewsFragment();
                            ft.replace(R.id.fl_activity_circle_person, newsFragment);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("newsBean", (ArrayList) data.getNews());
                            bundle.putString("order", data.getOrder());
                            bundle.putString("sendUid", sendUid);
                            newsFragment.setArguments(bundle);

                            ft.commit();
                        } else Toast.makeText(PersonCircleActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms before refetching. refreshComplete runs right after getData starts the
        // request, not when its response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checked radio button picks which label is passed: the news label if it is
                // checked, otherwise the circle label. The footer closes after 1000 ms either way.
                if (listener != null) {
                    if (newsButton.isChecked()) {
                        listener.onLoad(newsButton.getText().toString());
                    } else {
                        listener.onLoad(circleButton.getText().toString());
                    }
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause of this page to the analytics agent; the two calls are paired
        // across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
