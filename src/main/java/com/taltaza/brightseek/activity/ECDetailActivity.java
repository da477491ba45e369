/*
 * Shows the detail screen for one post. It loads the post by contentId over HTTP, fills the header
 * views, the picture grid and the similar-post strip, and hosts a tabbed pager whose pages can
 * receive the loaded detail through EventBus. Pull-to-refresh, restart, the like and same-question
 * toggles, and tapping a similar post all lead to getData, which replaces the shared bean field
 * and re-renders through setNewsData and setArticleList. The article type in the response decides
 * which tab set, buttons and markers appear. Share, like and same-question actions post to the
 * server with the stored user token and the current contentId.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.IsRefresh;
import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleMoreAdapter;
import com.taltaza.brightseek.adapter.ECDetailVpAdapter;
import com.taltaza.brightseek.adapter.FindFragmentRvAdapter;
import com.taltaza.brightseek.adapter.TabAdapter;
import com.taltaza.brightseek.bean.ECDetailBean;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.fragment.ECDZFragment;
import com.taltaza.brightseek.fragment.ECRecomFragment;
import com.taltaza.brightseek.fragment.ECTransmitFragment;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.StickyNavLayout;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 内容页
 */
public class ECDetailActivity extends AppCompatActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, IsRefresh {
    private RecyclerView picRv;
    private FindFragmentRvAdapter findFragmentRvAdapter;
    /**
     * Holds the latest detail whose response code was "200". It stays null until the first
     * successful load, so the click handlers that read it return early before then.
     */
    private ECDetailBean bean;
    /**
     * Read from preferences under the key "userId" and sent as the token on every request; an
     * empty string is used when nothing is stored.
     */
    private String userToken;
    private RoundImageView authorPic;
    private TitleBarView titleBar;
    private LoadingView loadingView;
    private CircleMoreAdapter circleRvHAdapter;
    private RecyclerView hozCircleRv;
    /**
     * Tab titles for type "1" posts: the comment count, then the same-question count. Index order
     * must match needFragment, because the pager pairs titles and pages by position.
     */
    private List<String> needTitle = new ArrayList<>();
    /**
     * Tab titles for type "2" and "3" posts: the comment count, then the like count. Index order
     * must match normalFragment.
     */
    private List<String> normalTitle = new ArrayList<>();
    /**
     * Id of the post on screen. It starts from the "contentId" extra and is replaced when a
     * similar post is tapped, so every later request uses the new id.
     */
    private String contentId;
    private StickyNavLayout stickyNavLayout;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private GridView tabGv;
    private TextView authorNameTv;
    private ImageView articleNeedIv;
    private TextView textImTv;
    private TextView phoneTv;
    private TextView timeTv;
    private TextView titleTv;
    private TextView contentTv;
    private ECDetailVpAdapter vpAdapter;
    /**
     * Pager pages for type "1" posts. They are built once in initView and reused on every reload.
     */
    private List<Fragment> needFragment = new ArrayList<>();
    private List<Fragment> normalFragment = new ArrayList<>();
    private TextView toCircleTv;
    private CanRefreshLayout refresh;
    private boolean hasStop;
    private TextView readTv;
    private LinearLayout likeLL;
    private LinearLayout plLL;
    private LinearLayout sameLL;
    /**
     * Share payload, rebuilt on each successful share-link response together with url.
     */
    private UMWeb web;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must find the views before setListener attaches handlers to them. getData runs
        // last because its callbacks touch those views and the refresh layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ec_detail);
        initView();
        setListener();
        getData();
    }

    private void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        authorPic.setOnClickListener(this);

        titleBar.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the title, pictures and content of the loaded post, so the tap
                // does nothing until a detail has arrived.
                if (bean == null) return;
                upLoadShareUrl();
            }
        });

        toCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The circle id comes from the loaded post, so taps before the first load are
                // ignored.
                if (bean == null) return;
                Intent personIntent = new Intent(ECDetailActivity.this, CircleDetailActivity.class);
                personIntent.putExtra("gid", bean.getNews().getGid());
                startActivity(personIntent);
            }
        });
    }

    /**
     * Asks the server for a shareable link to the current post (type "1", data set to contentId).
     * It then builds the web share payload from the loaded bean and opens the share panel. A
     * network error gives no feedback, and only response code "200" opens the panel.
     */
    private void upLoadShareUrl() {
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=share")
                .addParams("userToken", userToken)
                .addParams("type", "1")
                .addParams("data", contentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(responseBean.getCode())) {
                    url = responseBean.getWeblink();
                    web = new UMWeb(url);
                    web.setTitle(bean.getNews().getTitle());
                    // A post whose picture list is null or empty uses the app logo as its
                    // thumbnail. Otherwise the first picture's thumbnail URL is used.
                    if (bean.getNews().getPic() == null || bean.getNews().getPic().size() == 0) {
                        web.setThumb(new UMImage(ECDetailActivity.this, R.drawable.logo));
                    } else {
                        web.setThumb(new UMImage(ECDetailActivity.this, bean.getNews().getPic().get(0).getThumb()));
                    }
                    web.setDescription(bean.getNews().getContent());
                    // The panel offers four targets, and umShareListener reports the outcome.
                    new ShareAction(ECDetailActivity.this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener).open();
                }
            }
        });

    }

    /**
     * Reports the share outcome as a toast for success, failure or cancel; the start callback does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ECDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ECDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ECDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    private void initView() {
        // Besides finding views, this reads the token and the post id and prepares both fragment
        // sets and the pager adapter once. setNewsData later chooses between them.
        userToken = SPUtil.getString(this, "userId", "");
        contentId = getIntent().getStringExtra("contentId");
        picRv = (RecyclerView) findViewById(R.id.rv_activity_ec_detail);
        likeLL = (LinearLayout) findViewById(R.id.ll_item_activity_ec_detail_dz);
        plLL = (LinearLayout) findViewById(R.id.ll_item_activity_ec_detail_pl);
        sameLL = (LinearLayout) findViewById(R.id.ll_item_activity_ec_detail_same);
        readTv = (TextView) findViewById(R.id.tv_activity_ec_detail_read_num);
        tabGv = (GridView) findViewById(R.id.gv_activity_ec_detail_tab);
        authorPic = (RoundImageView) findViewById(R.id.riv_activity_ec_detail_author_pic);
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_ec_detail);
        hozCircleRv = (RecyclerView) findViewById(R.id.rv_activity_ec_detail_horz);
        tabLayout = (TabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        authorNameTv = (TextView) findViewById(R.id.tv_activity_ec_detail_author_name);
        articleNeedIv = (ImageView) findViewById(R.id.iv_activity_ec_detail_tj);
        textImTv = (TextView) findViewById(R.id.tv_activity_ec_detail_textiv);
        phoneTv = (TextView) findViewById(R.id.tv_activity_ec_detail_phonetype);
        timeTv = (TextView) findViewById(R.id.tv_activity_ec_detail_time);
        titleTv = (TextView) findViewById(R.id.tv_activity_ec_detail_title);
        contentTv = (TextView) findViewById(R.id.tv_activity_ec_detail_content);
        toCircleTv = (TextView) findViewById(R.id.tv_activity_ec_detail_to_person_circle);
        loadingView = (LoadingView) findViewById(R.id.balloon_view);
        titleBar.setText("内容页");
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.can_content_view);

        // Each list holds its own fragment instances, including the comment page both lists share.
        // Pages are added in the same order as their titles are built in setNewsData.
        needFragment.add(new ECRecomFragment());
        needFragment.add(new ECTransmitFragment());

        normalFragment.add(new ECRecomFragment());
        normalFragment.add(new ECDZFragment());

        // The sticky layout reports back through isRefresh, which switches pull-to-refresh on or
        // off.
        stickyNavLayout.setListener(this);


        // The adapter starts with no titles or fragments. setNewsData supplies both before
        // attaching it to the pager.
        vpAdapter = new ECDetailVpAdapter(getSupportFragmentManager());

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        // Pull gestures go to onRefresh, which reloads after a delay.
        refresh.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the author avatar is routed here. It opens that author's personal circle by sendUid
        // and ignores taps until a detail is loaded.
        switch (view.getId()) {
            case R.id.riv_activity_ec_detail_author_pic:
                if (bean == null) break;
                Intent personIntent = new Intent(ECDetailActivity.this, PersonCircleActivity.class);
                personIntent.putExtra("sendUid", bean.getNews().getSendUid());
                startActivity(personIntent);
                break;
        }
    }

    /**
     * Withdraws the user's same-question mark on the current post. Code "200" confirms the change
     * and reloads through getData, so the counts and the toggle state come back from the server.
     * The other checked code only shows an already-withdrawn toast, and any other code shows the
     * generic failure message.
     */
    private void upLoadCancelSameQ() {
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=dcommon")
                .addParams("userToken", userToken)
                .addParams("nid", contentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ECDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已取消同问", ECDetailActivity.this);
                            getData();//刷新界面
                        } else if ("40157".equals(bean.getCode())) {
                            Toast.makeText(ECDetailActivity.this, "已经取消同问", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ECDetailActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Marks the current post as a same question. Code "200" confirms and reloads. The other
     * checked code shows an already-marked toast, any other code shows nothing, and a network
     * error shows the link-error message.
     */
    private void upLoadSameQ() {
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=common")
                .addParams("userToken", userToken)
                .addParams("nid", contentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ECDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已同问", ECDetailActivity.this);
                            getData();
                        } else if ("40156".equals(bean.getCode())) {
                            Toast.makeText(ECDetailActivity.this, "已经同问过了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the post detail with a GET that carries the token and nid in the query string. Both
     * callbacks first end the refresh animation, so the pull header closes whatever the outcome.
     * On code "200" the result becomes the shared bean, the views are rebuilt, and the bean is
     * posted on the default EventBus for any subscriber.
     */
    public void getData() {

        //网络请求获取数据
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=index&userToken=" + userToken + "&nid=" + contentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refresh.refreshComplete();
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(ECDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refresh.refreshComplete();
                        ECDetailBean detailBean = JsonUtil.parseJsonToBean(response, ECDetailBean.class);
                        if ("200".equals(detailBean.getCode())) {
                            bean = detailBean;
                            setNewsData(bean);
                            setArticleList(bean);
                            EventBus.getDefault().post(bean);
                            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Each page selection posts the same bean again, so a
                                    // subscriber that comes into view also receives the current
                                    // detail.
                                    EventBus.getDefault().post(bean);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });


                            // The loading overlay is hidden here after a successful render, or in
                            // onError after a network failure.
                            loadingView.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(ECDetailActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fills the header text and the picture grid, rebuilds the tab titles from the counts, then
     * sets up the screen by article type. The like and same-question handlers capture this call's
     * data, so each reload replaces them with handlers that read the fresh state.
     */
    public void setNewsData(final ECDetailBean data) {
        if (!TextUtils.isEmpty(data.getNews().getHeadimg())) {
            Picasso.with(ECDetailActivity.this).load(data.getNews().getHeadimg()).into(authorPic);
        }
        authorNameTv.setText(data.getNews().getNickname());
        timeTv.setText(data.getNews().getTime());
        phoneTv.setText("来自" + data.getNews().getPhonetype());
        titleTv.setText(data.getNews().getTitle());
        contentTv.setText(data.getNews().getContent());
        readTv.setText(data.getNews().getLooknum());
        findFragmentRvAdapter = new FindFragmentRvAdapter(ECDetailActivity.this, R.layout.item_fragment_find_rv_picture, data.getNews().getPic());
        picRv.setLayoutManager(new GridLayoutManager(ECDetailActivity.this, 3));
        picRv.setAdapter(findFragmentRvAdapter);
        // Both title lists are cleared first because this runs on every reload; otherwise each
        // refresh would append more titles than there are pages.
        needTitle.clear();
        normalTitle.clear();

        // Counts arrive as strings and go through Integer.parseInt, which throws
        // NumberFormatException for non-numeric text. Above 999 the tab shows a capped label:
        // "1500" becomes "评论 999+", while "42" stays "评论 42".
        if (Integer.parseInt(data.getNews().getCommentNum()) > 999) {
            needTitle.add("评论 999+");
            normalTitle.add("评论 999+");
        } else {
            needTitle.add("评论 " + data.getNews().getCommentNum());
            normalTitle.add("评论 " + data.getNews().getCommentNum());
        }
        if (Integer.parseInt(data.getNews().getLikeNum()) > 999) {
            normalTitle.add("点赞 999+");
        } else {
            normalTitle.add("点赞 " + data.getNews().getLikeNum());
        }

        if (Integer.parseInt(data.getNews().getCommonNum()) > 999) {
            needTitle.add("同问 999+");
        } else {
            needTitle.add("同问 " + data.getNews().getCommonNum());
        }

        if ("1".equals(data.getNews().getArticleType())) {//1为需求帖
            //设置需求标志为可视
            articleNeedIv.setVisibility(View.VISIBLE);
            sameLL.setVisibility(View.VISIBLE);
            likeLL.setVisibility(View.GONE);
            tabGv.setVisibility(View.GONE);
            // Titles and fragments are set before setAdapter so that setupWithViewPager reads the
            // matching tab texts for the two pages.
            vpAdapter.setTitle(needTitle);
            vpAdapter.setFragmentList(needFragment);
            mViewPager.setAdapter(vpAdapter);//给ViewPager设置适配器
            tabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        } else if ("2".equals(data.getNews().getArticleType())) {
            sameLL.setVisibility(View.GONE);
            likeLL.setVisibility(View.VISIBLE);
            vpAdapter.setTitle(normalTitle);
            vpAdapter.setFragmentList(normalFragment);
            TabAdapter gvAdapter = new TabAdapter(ECDetailActivity.this, R.layout.item_activity_circle_intro_class, data.getNews().getLabel());
            tabGv.setAdapter(gvAdapter);
            mViewPager.setAdapter(vpAdapter);
            tabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        } else if ("3".equals(data.getNews().getArticleType())) {//3为纯文字
            // Type "3" matches type "2" but also shows the text-only marker.
            textImTv.setVisibility(View.VISIBLE);
            sameLL.setVisibility(View.GONE);
            likeLL.setVisibility(View.VISIBLE);
            TabAdapter gvAdapter = new TabAdapter(ECDetailActivity.this, R.layout.item_activity_circle_intro_class, data.getNews().getLabel());
            tabGv.setAdapter(gvAdapter);
            vpAdapter.setTitle(normalTitle);
            vpAdapter.setFragmentList(normalFragment);
            mViewPager.setAdapter(vpAdapter);
            tabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        }

        sameLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server's state in the loaded post decides whether a tap adds or withdraws
                // the mark. The view changes only after the reload that follows a "200" reply.
                if ("0".equals(data.getNews().getCommon())) {//0未点击
                    upLoadSameQ();
                } else {
                    upLoadCancelSameQ();
                }
            }
        });

        likeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(data.getNews().getLike())) {//0未点击
                    upLoadLike();
                } else {
                    upLoadCancelLike();
                }
            }
        });

        // Reads the pictures from the bean field, not from the captured data. It opens
        // ImageActivity with every original-size URL and the tapped index as a string; tapping the
        // third picture sends "2".
        findFragmentRvAdapter.setRvClickListener(new OnRVClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(ECDetailActivity.this, ImageActivity.class);
                Bundle bundle = new Bundle();
                List<NewsBean.PicBean> pic = bean.getNews().getPic();
                List<String> originalPic = new ArrayList<>();
                for (NewsBean.PicBean picBean : pic) {
                    originalPic.add(picBean.getOriginal());
                }
                //传递原始大图的URL和点击图片的索引
                bundle.putStringArrayList("imageUrl", (ArrayList<String>) originalPic);
                bundle.putString("position", "" + position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Withdraws the like on the current post. Code "200" confirms and reloads, and the other
     * checked code shows an already-withdrawn toast. Network errors and any other code give no
     * feedback.
     */
    private void upLoadCancelLike() {
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=dlike")
                .addParams("userToken", userToken)
                .addParams("nid", contentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已取消点赞", ECDetailActivity.this);
                            getData();
                        } else if ("40161".equals(bean.getCode())) {
                            Toast.makeText(ECDetailActivity.this, "已经取消点赞", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Likes the current post. Code "200" confirms and reloads, and the other checked code shows an
     * already-liked toast. Network errors and any other code give no feedback.
     */
    private void upLoadLike() {
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=like")
                .addParams("userToken", userToken)
                .addParams("nid", contentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(bean.getCode())) {
                            CustomToast.showToast("已点赞", ECDetailActivity.this);
                            getData();
                        } else if ("40154".equals(bean.getCode())) {
                            Toast.makeText(ECDetailActivity.this, "已经点过赞了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setArticleList(final ECDetailBean data) {
        // Similar posts from the response fill a horizontal strip, and their order sets the
        // position that a tap reports.
        circleRvHAdapter = new CircleMoreAdapter(ECDetailActivity.this, R.layout.item_activity_ec_detail_hrv, data.getSysSimilar());
        hozCircleRv.setLayoutManager(new LinearLayoutManager(ECDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        hozCircleRv.setAdapter(circleRvHAdapter);
        circleRvHAdapter.setRvClickListener(new OnRVClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Tapping a similar post switches this same screen to that post rather than
                // opening a new activity. contentId is replaced, and autoRefresh leads to
                // onRefresh, which calls getData with the new id.
                contentId = data.getSysSimilar().get(position).getNid();
                refresh.autoRefresh();
            }
        });

        plLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment writer for the loaded post's contentid. When this screen comes
                // back, onRestart reloads the post.
                Intent intent = new Intent(ECDetailActivity.this, WriteRecommendActivity.class);
                intent.putExtra("nid", data.getNews().getContentid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms on the refresh layout's handler before calling getData, so the header
        // animation runs at least that long; getData's callbacks then end it.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 1500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads with the refresh animation whenever the activity returns from being stopped, for
        // example after the comment writer or the image viewer.
        refresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; onPause closes what this opens.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void isRefresh(boolean isRefresh) {
        // Called by the sticky layout registered in initView. Pull-to-refresh is enabled when it
        // passes true and disabled when it passes false.
        if (isRefresh) {
            refresh.setRefreshEnabled(true);
        } else {
            refresh.setRefreshEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
