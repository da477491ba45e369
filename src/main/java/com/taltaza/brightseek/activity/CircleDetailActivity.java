/*
 * Shows the detail page of one circle, picked by the "gid" intent extra. It loads the circle's
 * data, then fills a list header with the circle's info, an auto-rotating banner, and a news or
 * selection list, and sets the buttons according to membership and role. onCreate calls initView,
 * then setListener, then getData. On a "200" reply, getData stores the bean in data and calls
 * setNews, setBanner and setCircleIntro. It also saves the paging cursors that getLoadData sends
 * and then replaces. The fields isjoin, identity and isSelect are shared by the click handlers,
 * the tabs and the paging code. Pull-to-refresh and a successful join both re-run getData;
 * load-more appends the next page to the active tab's adapter.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.OnMyRefreshListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CirclePagerAdapter;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.CircleDetailBean;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.L;
import com.taltaza.brightseek.util.MyConstants;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.MyListView;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Besides view clicks, the activity receives load-more and refresh callbacks from the
 * CanRefreshLayout. It also implements OnMyRefreshListener, and each list adapter built in setNews
 * is given `this` through setListener.
 */
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener, OnMyRefreshListener {
    private FloatingActionButton menuButton;
    private FloatingActionButton joinButton;
    private FloatingActionButton needButton;
    private FloatingActionButton recommendButton;
    private View headView;
    private ViewPager viewPager;
    private LinearLayout dotLL;
    private ImageView qlIv;
    private ImageView joinIv;
    private LinearLayout menuLL;
    private LinearLayout noticeLL;
    private LinearLayout introduceLL;
    private ImageView memberIv;
    private TextView newTv;
    private TextView selectTv;
    private ImageView toolIv;
    /**
     * Holds one ImageView per banner URL. initDot builds these views and setBanner hands them to
     * CirclePagerAdapter, so the list is cleared and rebuilt whenever banner URLs arrive.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private ImageView iv;
    private MyListView listView;
    private TitleBarView titleBar;
    private TextView negativeTv;
    private TextView positiveTv;
    private AlertDialog dialog;
    /**
     * Holds the last groupIndex response whose code was "200". It stays null until the first load
     * succeeds, which is why the share handler returns early while it is null.
     */
    private CircleDetailBean data;
    private RoundImageView circleIv;
    private TextView circleNameTv;
    private TextView circleIntroTv;
    private TextView circleNoticeTv;
    private TextView publishNumTv;
    private TextView popularityTv;
    private TextView peopleTv;
    private ImageView manageIv;
    /**
     * The circle id read from the intent. It is sent with every request here and passed on to each
     * child screen that deals with this circle.
     */
    private String gid;
    private String userToken;
    /**
     * Set by setCircleIntro: "0" means not a member and "1" means a member. Before the first load
     * it is null, so every "0" or "1" check fails and those clicks do nothing.
     */
    private String isjoin;
    /**
     * Set by setCircleIntro. Only "1" shows the manage icon and allows editing the notice; "2" and
     * any other value show the tool icon instead.
     */
    private String identity;
    private CanRefreshLayout refresh;
    private FindFragmentLVAdapter findFragmentLVAdapter;
    /**
     * These are paging cursors returned by the server. getLoadData sends one as the "order"
     * parameter and replaces it with the next cursor from each page, and a full reload in getData
     * resets both.
     */
    private String orderNews;
    private String orderChoice;
    private LoadingView loadingView;
    /**
     * True while the selection tab is active. It decides which list load-more pages, which list an
     * item click indexes into, and whether setNews switches back to that tab after a reload.
     */
    private boolean isSelect;
    private UMWeb web;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        // initView must run before setListener, because the listeners attach to views that
        // initView looks up. getData comes last so its callback finds every view ready.
        initView();
        setListener();
        getData();
    }


    private void initView() {
        // The user token is stored under the "userId" key. If it is missing, an empty string is
        // sent in every request.
        userToken = SPUtil.getString(this, "userId", "");
        gid = getIntent().getStringExtra("gid");
        loadingView = (LoadingView) findViewById(R.id.balloon_view);
        // The header is inflated without a parent and added to the list below, so it takes list
        // position 0 and shifts every item by one.
        headView = LayoutInflater.from(this).inflate(R.layout.item_circle_detail_head, null, false);
        viewPager = (ViewPager) headView.findViewById(R.id.vp_item_circle_detail_head_wheel);
        dotLL = (LinearLayout) headView.findViewById(R.id.ll_item_circle_detail_head_wheel);
        qlIv = (ImageView) headView.findViewById(R.id.iv_item_circle_detail_head_ql);
        joinIv = (ImageView) headView.findViewById(R.id.iv_item_circle_detail_head_join);
        menuLL = (LinearLayout) headView.findViewById(R.id.ll_item_circle_detail_head_menu);
        noticeLL = (LinearLayout) headView.findViewById(R.id.ll_item_circle_detail_head_notice);
        introduceLL = (LinearLayout) headView.findViewById(R.id.ll_item_circle_detail_head_introduce);
        circleIv = (RoundImageView) headView.findViewById(R.id.riv_item_circle_detail_head);
        circleNameTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_circle_name);
        circleIntroTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_circle_intro);
        circleNoticeTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_circle_notice);
        publishNumTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_publish);
        popularityTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_popularity);
        peopleTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_people);
        memberIv = (ImageView) headView.findViewById(R.id.iv_item_circle_dtail_head_member);
        newTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_new);
        selectTv = (TextView) headView.findViewById(R.id.tv_item_circle_detail_head_select);
        toolIv = (ImageView) headView.findViewById(R.id.iv_item_circle_detail_head_Operation_tool);
        manageIv = (ImageView) headView.findViewById(R.id.iv_item_circle_detail_head_manage_circle);
        listView = (MyListView) findViewById(R.id.can_content_view);
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_circle_detail);
        menuButton = (FloatingActionButton) findViewById(R.id.fb_activity_detail_menu);
        needButton = (FloatingActionButton) findViewById(R.id.fb_activity_detail_need);
        joinButton = (FloatingActionButton) findViewById(R.id.fb_activity_detail_menu_join);
        recommendButton = (FloatingActionButton) findViewById(R.id.fb_activity_detail_recommend);
        listView.addHeaderView(headView);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Load-more stays off until getData succeeds and enables it. This way paging never starts
        // before orderNews and orderChoice have been received.
        refresh.setLoadMoreEnabled(false);
        // The menu starts visible; setCircleIntro hides it once the reply shows the user is not a
        // member.
        menuLL.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu toggles the two sub-buttons only when both have the same visibility. A
                // mixed state, one visible and one hidden, is left unchanged.
                if (recommendButton.getVisibility() == View.VISIBLE && needButton.getVisibility() == View.VISIBLE) {
                    recommendButton.setVisibility(View.INVISIBLE);
                    needButton.setVisibility(View.INVISIBLE);
                } else if (recommendButton.getVisibility() == View.INVISIBLE && needButton.getVisibility() == View.INVISIBLE) {
                    recommendButton.setVisibility(View.VISIBLE);
                    needButton.setVisibility(View.VISIBLE);
                }
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The join button only acts for non-members, by opening the join dialog.
                if ("0".equals(isjoin)) {
                    showMyDialog();
                }
            }
        });
        titleBar.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share payload needs the circle's name, image and intro from data, so nothing
                // happens before the first load succeeds.
                if (data == null) return;
                isPermissionsAllGranted(MyConstants.permArray, MyConstants.QUEST_CODE_ALL);
                // The share link request is sent right after the permission call, whatever that
                // call returns.
                upLoadShareUrl();
            }
        });
        needButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        introduceLL.setOnClickListener(this);
        memberIv.setOnClickListener(this);
        qlIv.setOnClickListener(this);
        manageIv.setOnClickListener(this);
        noticeLL.setOnClickListener(this);
        // Returning false consumes no touch, so the list keeps its normal scrolling and click
        // handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // dotList and the pages are built together in initDot, so dot j matches page j.
                // Drawable b marks the selected page and drawable a marks the others.
                int total = dotList.size();
                for (int j = 0; j < total; j++) {
                    if (j == position) {
                        dotList.get(j).setBackgroundResource(R.drawable.b);
                    } else {
                        dotList.get(j).setBackgroundResource(R.drawable.a);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        toolIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CircleDetailActivity.this, "此功能暂未开放,敬请期待!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests a share link for this circle (type "2" with gid as data). On "200" it wraps the
     * returned weblink with the circle's name, image and intro, and opens the share panel with
     * four targets. Results reach umShareListener; a request error only ends the callback.
     */
    private void upLoadShareUrl() {
        OkHttpUtils
                .post()
                .url("https://www.server.example/php/qy/?m=Home&c=news&a=share")
                .addParams("userToken", userToken)
                .addParams("type", "2")
                .addParams("data", gid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // Any code other than "200" ends here with no message shown.
                        if ("200".equals(responseBean.getCode())) {
                            url = responseBean.getWeblink();
                            web = new UMWeb(url);
                            web.setTitle(data.getGrpinfo().getGname());
                            web.setThumb(new UMImage(CircleDetailActivity.this, data.getGrpinfo().getGrpimg()));
                            web.setDescription(data.getGrpinfo().getIntro());
                            new ShareAction(CircleDetailActivity.this)
                                    .withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .open();
                        }
                    }
                });
    }

    /**
     * Holds one indicator dot per banner page, in page order. It is rebuilt by initDot and
     * recoloured on each page change.
     */
    private List<ImageView> dotList = new ArrayList<>();
    /**
     * Holds the banner image URLs from the last successful load. The handler reads its size to
     * wrap the pager around and to skip ticks when there are no banners.
     */
    private List<String> bannerRecourse = new ArrayList<>();
    /**
     * The timer for the current banner rotation. setBanner cancels the old one before startPlay
     * creates a new one, and onDestroy cancels the last.
     */
    private Timer timer;
    private int currentItem = 0;
    private List<NewsBean> newsBean = new ArrayList<>();
    //设置轮播
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100 && !bannerRecourse.isEmpty()) {
                currentItem = viewPager.getCurrentItem() % bannerRecourse.size();
                if (currentItem == bannerRecourse.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
            // Returning false lets the Handler also pass the message to its own handleMessage,
            // which this instance does not override.
            return false;
        }
    });

    /**
     * Each call makes a new Timer whose first tick comes after 3000 ms and then every 3000 ms.
     * Callers must cancel any earlier timer, or the ticks of both would stack.
     */
    private void startPlay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 3000, 3000);
    }

    /**
     * Rebuilds the banner image views and the dots in one pass so the two lists stay the same
     * length and order. Dots are 15×15 pixels, and the first is drawn selected to match page 0.
     */
    private void initDot(List<String> bannerRecourse) {
        dotLL.removeAllViews();
        imageViewList.clear();
        dotList.clear();
        for (int i = 0; i < bannerRecourse.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Picasso loads each image into its view in the background, so a page may appear blank
            // until its download finishes.
            Picasso.with(this).load(bannerRecourse.get(i)).into(imageView);
            imageViewList.add(imageView);
            iv = new ImageView(this);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.b);
            } else {
                iv.setBackgroundResource(R.drawable.a);
            }
            dotLL.addView(iv);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.setMargins(5, 0, 5, 11);
            iv.setLayoutParams(lp);
            dotList.add(iv);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting page changes after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A single handler serves the floating sub-buttons, the two dialog buttons and the header
        // views; each is told apart by its view id.
        switch (v.getId()) {
            //悬浮菜单中需找
            case R.id.fb_activity_detail_need:
                // Both sub-buttons are hidden first, so the floating menu is closed whichever way
                // this click goes.
                needButton.setVisibility(View.INVISIBLE);
                recommendButton.setVisibility(View.INVISIBLE);
                if ("0".equals(isjoin)) {
                    showMyDialog();
                } else {
                    // Members go to the need screen with this circle's gid, and this page
                    // finishes, so it is reloaded fresh if opened again.
                    Intent needIntent = new Intent(this, NeedActivity.class);
                    needIntent.putExtra("gid", gid);
                    startActivity(needIntent);
                    finish();
                }
                break;
            //悬浮菜单中推荐
            case R.id.fb_activity_detail_recommend:
                recommendButton.setVisibility(View.INVISIBLE);
                needButton.setVisibility(View.INVISIBLE);
                if ("0".equals(isjoin)) {
                    showMyDialog();
                } else {
                    Intent recommendIntent = new Intent(this, RecommendActivity.class);
                    recommendIntent.putExtra("gid", gid);
                    startActivity(recommendIntent);
                    finish();
                }
                break;
            //dialog取消
            case R.id.tv_dialog_negative:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            //dialog确定  加入圈子
            case R.id.tv_dialog_positive:
                // The confirm button stays disabled while the join request is in flight, which
                // blocks duplicate posts. Both callbacks enable it again.
                positiveTv.setEnabled(false);
                OkHttpUtils
                        .post()
                        .url("https://www.server.example/php/qy/?m=Home&c=group&a=joinGroup")
                        .addParams("userToken", userToken)
                        .addParams("gid", gid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                positiveTv.setEnabled(true);
                                Toast.makeText(CircleDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                positiveTv.setEnabled(true);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                                // After a successful join, the menu and the joined icon are shown
                                // at once. getData then reloads, so setCircleIntro recomputes
                                // isjoin and the buttons from the server's answer.
                                if ("200".equals(responseBean.getCode())) {
                                    menuLL.setVisibility(View.VISIBLE);
                                    joinIv.setImageResource(R.drawable.qzqq_jj_2x);
                                    getData();
                                } else {
                                    Toast.makeText(CircleDetailActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            //介绍
            case R.id.ll_item_circle_detail_head_introduce:
                // The intro screen opens only for members; for other values of isjoin the click is
                // ignored.
                if ("1".equals(isjoin)) {
                    Intent introIntent = new Intent(this, CircleIntroActivity.class);
                    introIntent.putExtra("gid", gid);
                    startActivity(introIntent);
                }
                break;
            //成员
            case R.id.iv_item_circle_dtail_head_member:
                Intent memberIntent = new Intent(this, MemberActivity.class);
                memberIntent.putExtra("gid", gid);
                memberIntent.putExtra("identity", data.getIdentity());
                startActivity(memberIntent);
                break;
            //群聊
            case R.id.iv_item_circle_detail_head_ql:
                Intent chatIntent = new Intent(this, SingleChatActivity.class);
                // The chat screen gets type 2, with the circle's ggid passed as the "userId"
                // extra.
                chatIntent.putExtra("chatType", 2);
                chatIntent.putExtra("userId", data.getGrpinfo().getGgid());
                startActivity(chatIntent);
                break;
            //圈子管理
            case R.id.iv_item_circle_detail_head_manage_circle:
                Intent intent = new Intent(CircleDetailActivity.this, CircleMangerActivity.class);
                Bundle bundle = new Bundle();
                // The notice is read from the TextView rather than from data, so an edit returned
                // through onActivityResult is included.
                bundle.putParcelable("grpinfo", data.getGrpinfo());
                bundle.putString("notice", circleNoticeTv.getText().toString().trim());
                bundle.putString("gid", gid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            //治圈宣言
            case R.id.ll_item_circle_detail_head_notice:
                // Only identity "1" may edit the notice. The editor is started with request code
                // 0, and its result is read in onActivityResult.
                if ("1".equals(identity)) {
                    Intent editorIntent = new Intent(this, TextEditorActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("notice", circleNoticeTv.getText().toString().trim());
                    bundle1.putString("gid", gid);
                    editorIntent.putExtras(bundle1);
                    startActivityForResult(editorIntent, 0);
                }
                break;
        }
    }

    /**
     * Each call inflates a new dialog and reassigns dialog, negativeTv and positiveTv, so onClick
     * always acts on the dialog shown last. The content view is set after show(). The width is 73%
     * of the screen: for 1080 px that is 788 px, since 788.4 is truncated by the int cast.
     */
    private void showMyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_circle_detail, null);
        negativeTv = (TextView) view.findViewById(R.id.tv_dialog_negative);
        positiveTv = (TextView) view.findViewById(R.id.tv_dialog_positive);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().getAttributes();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wid = (int) (0.73 * metric.widthPixels);
        dialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    /**
     * Loads the whole page: circle info, news, selection list, banners and paging cursors. It is
     * called on create, after a successful join, and by pull-to-refresh, and every success
     * rebuilds the list adapter and the banner.
     */
    public void getData() {
        OkHttpUtils
                .get()
                .url("https://www.server.example/php/qy/?m=Home&c=group&a=groupIndex&userToken=" + userToken + "&gid=" + gid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, the loading view is hidden and a toast is shown.
                        // data and the existing views are left as they were.
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(CircleDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CircleDetailBean detailBean = JsonUtil.parseJsonToBean(response, CircleDetailBean.class);
                        L.i("圈子页", response);
                        if ("200".equals(detailBean.getCode())) {
                            data = detailBean;
                            loadingView.setVisibility(View.GONE);
                            // Load-more is enabled here, once the paging cursors below are stored.
                            refresh.setLoadMoreEnabled(true);
                            setNews(data);
                            setBanner(data);
                            setCircleIntro(data);
                            // Each full reload replaces both cursors, so the next load-more starts
                            // again after the first page.
                            orderNews = data.getOrderNews();
                            orderChoice = data.getOrderChoice();
                        } else {
                            Toast.makeText(CircleDetailActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Fills the header from grpinfo and records isjoin and identity. A value of "0" shows only the
     * join button, hides the menu, and passes true to the list's isIntercept. A value of "1" does
     * the opposite and also picks the manage or tool icon by identity. Any other isjoin value
     * leaves the buttons unchanged.
     */
    private void setCircleIntro(CircleDetailBean data) {
        if (!TextUtils.isEmpty(data.getGrpinfo().getGrpimg())) {
            Picasso.with(this).load(data.getGrpinfo().getGrpimg()).into(circleIv);
        }
        circleNameTv.setText(data.getGrpinfo().getGname());
        circleIntroTv.setText("简介 :  " + data.getGrpinfo().getIntro());
        circleNoticeTv.setText(data.getNotice());
        publishNumTv.setText("发布  " + data.getGrpinfo().getPublish());
        popularityTv.setText("人气  " + data.getGrpinfo().getPopularity());
        peopleTv.setText("人数  " + data.getGrpinfo().getPeople());
        titleBar.setText(data.getGrpinfo().getGname());
        isjoin = data.getIsjoin();
        identity = data.getIdentity();
        isjoin = data.getIsjoin();
        if ("0".equals(isjoin)) {
            joinButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.INVISIBLE);
            menuLL.setVisibility(View.GONE);
            listView.isIntercept(true);
        } else if ("1".equals(isjoin)) {
            joinButton.setVisibility(View.INVISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            menuLL.setVisibility(View.VISIBLE);
            joinIv.setImageResource(R.drawable.qzqq_jj_2x);
            if ("1".equals(identity)) {
                toolIv.setVisibility(View.GONE);
                manageIv.setVisibility(View.VISIBLE);
            } else if ("2".equals(identity)) {
                toolIv.setVisibility(View.VISIBLE);
                manageIv.setVisibility(View.GONE);
            } else {
                toolIv.setVisibility(View.VISIBLE);
                manageIv.setVisibility(View.GONE);
            }
            listView.isIntercept(false);
        }
    }

    /**
     * Sets up the news tab as the default adapter and wires both tab headers. Each tab click
     * builds a new adapter over finalData's news or choice list, and the selection adapter also
     * gets delete type "select". getLoadData appends to whichever adapter was created last.
     */
    private void setNews(final CircleDetailBean data) {
        newsBean = data.getNews();
        // The listeners keep this load's bean, so tab switches and item clicks read lists from the
        // same response even if the data field changes later.
        final CircleDetailBean finalData = data;
        findFragmentLVAdapter = new FindFragmentLVAdapter(this, R.layout.item_fragment_find, newsBean);
        findFragmentLVAdapter.setListener(this);
        findFragmentLVAdapter.setActivityType("intro_type");
        findFragmentLVAdapter.setMyIdentity(data.getIdentity());
        listView.setAdapter(findFragmentLVAdapter);
        newTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTv.setBackgroundColor(Color.WHITE);
                newTv.setBackgroundColor(Color.parseColor("#dbdbdb"));
                newTv.setTextColor(Color.parseColor("#4a4a4a"));
                selectTv.setTextColor(Color.parseColor("#7a7a7a"));
                newsBean = finalData.getNews();
                isSelect = false;
                findFragmentLVAdapter = new FindFragmentLVAdapter(CircleDetailActivity.this, R.layout.item_fragment_find, newsBean);
                findFragmentLVAdapter.setListener(CircleDetailActivity.this);
                findFragmentLVAdapter.setActivityType("intro_type");
                findFragmentLVAdapter.setMyIdentity(finalData.getIdentity());
                listView.setAdapter(findFragmentLVAdapter);
            }
        });
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTv.setBackgroundColor(Color.parseColor("#dbdbdb"));
                newTv.setBackgroundColor(Color.WHITE);
                newTv.setTextColor(Color.parseColor("#7a7a7a"));
                selectTv.setTextColor(Color.parseColor("#4a4a4a"));
                newsBean = finalData.getChoice();
                isSelect = true;
                findFragmentLVAdapter = new FindFragmentLVAdapter(CircleDetailActivity.this, R.layout.item_fragment_find, newsBean);
                findFragmentLVAdapter.setListener(CircleDetailActivity.this);
                findFragmentLVAdapter.setDeleteType("select");
                findFragmentLVAdapter.setActivityType("intro_type");
                findFragmentLVAdapter.setMyIdentity(finalData.getIdentity());
                listView.setAdapter(findFragmentLVAdapter);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view, so it is ignored, and every later position is
                // shifted down by one. For example, i = 1 opens item 0 of the active list.
                if (i == 0) return;
                if ("0".equals(isjoin)) {
                    showMyDialog();
                } else {
                    if (!isSelect) {
                        Intent intent = new Intent(CircleDetailActivity.this, ECDetailActivity.class);
                        intent.putExtra("contentId", finalData.getNews().get(i-1).getContentid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CircleDetailActivity.this, ECDetailActivity.class);
                        intent.putExtra("contentId", finalData.getChoice().get(i-1).getContentid());
                        startActivity(intent);
                    }
                }
            }
        });
        // After a reload while the selection tab is active, performClick runs that tab's listener
        // again. This restores the choice list and the tab colours over the news adapter that was
        // just set.
        if (isSelect) selectTv.performClick();
    }

    /**
     * Collects the banner URLs, rebuilds the dots and image views when there is at least one, then
     * restarts the rotation timer. The pager gets a new adapter built from imageViewList and the
     * adv beans.
     */
    public void setBanner(CircleDetailBean data) {
        bannerRecourse.clear();
        L.i("圈子页的广告图长度",""+data.getAdv().size());
        for (CircleDetailBean.AdvBean advBean : data.getAdv()) {
            bannerRecourse.add(advBean.getUrl());
        }
        if (bannerRecourse.size() != 0) {
            initDot(bannerRecourse);
        }
        // Cancelling first keeps only one timer running, even though this runs on every successful
        // load and refresh.
        if (timer != null) {   //首次请求数据和下拉刷新的
            timer.cancel();
        }
        startPlay();
        CirclePagerAdapter adapter = new CirclePagerAdapter(this, imageViewList);
        adapter.setAdvBean(data.getAdv());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to UMShareAPI first, so the share flow can finish its own
        // callbacks. Only RESULT_OK then reads the edited notice.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                //获取治圈宣言
                if (!TextUtils.isEmpty(data.getExtras().getString("notice")))
                    circleNoticeTv.setText(data.getExtras().getString("notice"));
                break;
        }
    }
    //友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CircleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CircleDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CircleDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * After a 1000 ms delay, asks for the next page of the active tab: type "1" with orderNews for
     * news, or type "2" with orderChoice for the selection. The spinner is stopped as soon as the
     * request is sent, not when it returns.
     */
    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isSelect) {
                    getLoadData(orderNews, "1");
                } else {
                    getLoadData(orderChoice, "2");
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    /**
     * After a 1500 ms delay, runs a full reload. The refresh spinner is stopped as soon as getData
     * has sent its request.
     */
    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.refreshComplete();
            }
        }, 1500);

    }

    /**
     * Fetches the next page for type "1" (news) or "2" (selection), using the given order cursor.
     * On "200" it stores the new cursor and appends the items to the current adapter. Code "40209"
     * shows a no-more-data toast, and any other result is ignored.
     */
    public void getLoadData(String order, final String type) {
        OkHttpUtils
                .get()
                .url("https://www.server.example/php/qy/?m=Home&c=group&a=indexload&userToken=" + userToken + "&type=" + type + "&gid=" + gid + "&order=" + order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CircleDetailBean detailBean = JsonUtil.parseJsonToBean(response, CircleDetailBean.class);

                        if ("200".equals(detailBean.getCode())) {
                            if ("1".equals(type)) {
                                orderNews = detailBean.getOrderNews();
                                findFragmentLVAdapter.addNewsBean(detailBean.getNews());
                            } else if ("2".equals(type)) {
                                orderChoice = detailBean.getOrderChoice();
                                findFragmentLVAdapter.addNewsBean(detailBean.getChoice());
                            }
                        } else if ("40209".equals(detailBean.getCode())) {
                            Toast.makeText(CircleDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * This is the OnMyRefreshListener callback. It starts the layout's pull-to-refresh in code.
     */
    @Override
    public void onClick() {
        refresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is paired with onPageEnd in onPause, so the analytics timing covers only
        // the time this screen is visible.
        MobclickAgent.onPageStart("圈子页");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子页");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
