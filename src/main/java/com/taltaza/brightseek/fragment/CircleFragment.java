/*
 * Builds the main circle screen: a pull-to-refresh news list whose header holds an auto-scrolling
 * banner with dot indicators and a horizontal strip of hot groups, plus a left drawer with the
 * user's profile and four circle menu entries. onCreateView binds the views, starts getData and
 * then wires the listeners. A successful getData response is passed to setBannerData, setHotData,
 * setNews and setDrawerData, and the server's order value is stored. getLoadData sends that order
 * back to append more news and replaces it with the next one. A Timer posts message 100 every
 * three seconds to the handler, which advances the banner, and setBannerData cancels any earlier
 * timer before starting a new one.
 */
package com.taltaza.brightseek.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.MyApplication;
import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.CreatCircleActivity;
import com.taltaza.brightseek.activity.DrawerPersonActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.JoinCircleActivity;
import com.taltaza.brightseek.activity.ManageCircleActivity;
import com.taltaza.brightseek.activity.MoreActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.activity.SetCircleActivity;
import com.taltaza.brightseek.adapter.CircleDrawerAdapter;
import com.taltaza.brightseek.adapter.CirclePagerAdapter;
import com.taltaza.brightseek.adapter.CircleRvHAdapter;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.CircleFragmentBean;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.L;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

//主圈页面
public class CircleFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    //左头像
    private RoundImageView userPicIv;
    //左用户名
    private TextView userNameTv;
    //左简介
    private TextView userIntroTv;
    //用户token
    private String userToken;
    //用户头象
    private String userPic;
    //用户名
    private String userName;
    //用户简介
    private String userIntro;
    //自定义的TitleBarView组件
    private TitleBarView titleBar;
    //抽屉滑动组件
    private DrawerLayout drawerLayout;
    //抽屉左侧Lv
    private ListView menuListView;
    //抽屉左侧 LinearLayout
    private LinearLayout leftLL;
    //抽屉左侧个人信息 LinearLayout
    private LinearLayout personInforLL;
    //主页面获取的json对象
    private CircleFragmentBean bean;
    //列表
    private ListView listview;
    //轮播
    private ViewPager viewPager;
    /**
     * Banner pages, one ImageView per banner URL, rebuilt by initDot and given to
     * CirclePagerAdapter; bannerPath holds the URLs in the same order.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<String> bannerPath = new ArrayList<>();
    /**
     * Scratch value for the handler: the pager's current index reduced modulo the banner count.
     */
    private int currentItem = 0;
    private Timer timer;
    /**
     * Bound to the looper of the thread that constructs the fragment, so messages sent from the
     * Timer thread change the ViewPager on that thread rather than on the timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored, and nothing happens while there are no banners,
            // which also keeps the modulo below from dividing by zero.
            if (msg.what == 100 && !bannerPath.isEmpty()) {
                currentItem = viewPager.getCurrentItem();
                // Wraps the index into the banner range: with 3 banners, index 2 is the last page
                // so the pager jumps back to 0, while index 1 moves on to 2.
                currentItem = currentItem % bannerPath.size();

                if (currentItem == bannerPath.size() - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });
    //轮播底部小球
    private LinearLayout dotLL;
    //存放小球的集合
    private List<ImageView> dotList = new ArrayList<>();
    /**
     * Holds the last dot created by initDot; it is only a loop temporary there.
     */
    private ImageView iv;
    private RecyclerView recyclerView;
    /**
     * Replaced on every successful getData; getLoadData and the list click handler both read it,
     * so both depend on a first load having set it.
     */
    private FindFragmentLVAdapter findFragmentLVAdapter;
    private List<NewsBean> newsBeanList = new ArrayList<>();
    private LoadingView loadingView;
    private CircleRvHAdapter circleRvHAdapter;
    private CanRefreshLayout refresh;
    /**
     * Paging cursor from the server: set by every successful getData and getLoadData and sent back
     * as the order parameter of the next load-more request.
     */
    private String order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_circle, container, false);

        // Views must be bound before setListener and getData's callbacks touch them.
        initView(view);

        getData();

        // getData only starts an asynchronous request, so the listeners are wired before its
        // callback can run.
        setListener();

        return view;
    }

    /**
     * Wires the drawer, title bar, menu, banner, refresh and list handlers; every field it uses
     * must already be assigned by initView.
     */
    private void setListener() {
        //抽屉个人信息点击
        personInforLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DrawerPersonActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //主页面的标题栏
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(leftLL);
            }
        });
        //搜索
        titleBar.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("SearchType", "Main");
                startActivity(intent);
            }
        });
        //抽屉左边每一项的点击事件
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow the order of titleName built in setDrawerData: create a new
                // circle, circles created, circles joined, circles managed.
                switch (position) {
                    case 0:
                        intent.setClass(getContext(), CreatCircleActivity.class);
                        break;
                    case 1:
                        intent.setClass(getContext(), SetCircleActivity.class);
                        break;
                    case 2:
                        intent.setClass(getContext(), JoinCircleActivity.class);
                        break;
                    case 3:
                        intent.setClass(getContext(), ManageCircleActivity.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });
        //小球随轮播改变颜色
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Highlights only the dot whose index equals the selected page, using drawable b
                // for it and a for the rest, the same scheme initDot starts with on dot 0.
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
        //刷新监听
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        //列表点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the banner header added in initView, so it opens nothing and news
                // rows are shifted by one: list position 3 reads news item 2.
                if (position == 0) return;
                //position 减去 HeadView 占的一项
                Intent intent = new Intent(getContext(), ECDetailActivity.class);
                intent.putExtra("contentId", findFragmentLVAdapter.getNewsBean().get(position - 1).getContentid());
                startActivity(intent);
            }
        });
    }

    //初始化控件
    private void initView(View view) {
        //从sp中获取用户token
        userToken = SPUtil.getString(getActivity(), "userId", "");
        //加载抽屉头像信息
        userPicIv = (RoundImageView) view.findViewById(R.id.riv_fragment_circle_Drawer);
        userNameTv = (TextView) view.findViewById(R.id.tv_fragment_circle_Drawer_user_name);
        userIntroTv = (TextView) view.findViewById(R.id.tv_fragment_circle_Drawer_user_intro);
        //初始化listview
        listview = (ListView) view.findViewById(R.id.can_content_view);
        //加载HeadView作为LV的HeadView
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_lv_wheel, listview, false);

        //加入HeadView
        listview.addHeaderView(headView);
        //初始化HeadView上的最热、轮播
        recyclerView = (RecyclerView) headView.findViewById(R.id.rv_item_fragment_head_circle);
        // The banner pager, dot row and hot strip live inside the header view, so they are looked
        // up there rather than in the fragment layout.
        viewPager = (ViewPager) headView.findViewById(R.id.vp_item_head_wheel);
        dotLL = (LinearLayout) headView.findViewById(R.id.ll_item_head_lv_wheel);
        //主页面侧滑组件
        drawerLayout = (DrawerLayout) view.findViewById(R.id.dl_fragment_circle);
        //自定义的主页面标题
        titleBar = (TitleBarView) view.findViewById(R.id.tb_fragment_circle);
        //左侧抽屉的listview
        menuListView = (ListView) view.findViewById(R.id.lv_fragment_circle_drawer);
        //左侧抽屉的LinearLayout
        leftLL = (LinearLayout) view.findViewById(R.id.ll_fragment_circle_drawer_left);
        // Loading animation shown until getData's first callback hides it, on error or on a "200"
        // response.
        loadingView = (LoadingView) view.findViewById(R.id.balloon_view);
        //抽屉左边的个人信息块
        personInforLL = (LinearLayout) view.findViewById(R.id.ll_fragment_circle_drawer_information);
        //刷新控件
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        //自定义的刷新加载View
        StoreHouseRefreshView header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
        // The store-house header draws this text as its pull animation.
        header.initWithString("qu ya");


    }

    //根据banner的大小初始化小球
    private void initDot(List<String> bannerPath) {
        // Clears earlier pages and dots first, so each refresh rebuilds the banner instead of
        // appending to it.
        dotLL.removeAllViews();
        imageViewList.clear();
        dotList.clear();
        //加载轮播的ViewPager
        for (int i = 0; i < bannerPath.size(); i++) {
            // Each URL yields one page image, loaded asynchronously by Picasso, and one dot, so
            // both lists stay as long as bannerPath.
            ImageView imageView = new ImageView(MyApplication.applicationContext);
            Picasso.with(getContext()).load(bannerPath.get(i)).into(imageView);
            imageViewList.add(imageView);


            iv = new ImageView(MyApplication.applicationContext);
            // Dot 0 starts highlighted because the pager starts on page 0.
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.b);
            } else {
                iv.setBackgroundResource(R.drawable.a);
            }
            dotLL.addView(iv);
            // Sizes are raw pixels, not dp: 15 by 15 dots with 5 px on each side and 11 px below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.setMargins(5, 0, 5, 11);
            iv.setLayoutParams(lp);

            dotList.add(iv);
        }

    }

    /**
     * Schedules a background timer that sends message 100 to the handler after 3000 ms and then
     * every 3000 ms; each call makes a new Timer, so callers cancel the old one first.
     */
    private void startThread() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 3000, 3000);
    }

    @Override
    public void onPause() {
        // Closes any open drawer whenever the fragment pauses, for example after a menu item
        // starts another activity.
        drawerLayout.closeDrawers();
        super.onPause();
        // Pairs with onPageStart in onResume so the analytics page is timed while the fragment is
        // in the foreground.
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onDestroy() {
        // A timer exists only after setBannerData has run; cancelling it stops the three-second
        // banner ticks.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //获取网络数据
    public void getData() {
        // Fetches the whole home page for the stored user token; both callbacks return early when
        // the fragment is no longer attached, since they use the activity for toasts.
        OkHttpUtils
                .get()
                .url("https://www.app-backend.example/php/qy/?m=Home&c=Qyindex&a=index&userToken=" + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        // Only code "200" updates the screen; any other code just shows the
                        // failure toast.
                        bean = JsonUtil.parseJsonToBean(response, CircleFragmentBean.class);
                        L.i("首页返回数据", response);
                        if ("200".equals(bean.getCode())) {
                            loadingView.setVisibility(View.GONE);

                            //存一个order，为加载功能准备
                            order = bean.getOrder();


                            //设置轮播banner
                            setBannerData(bean);
                            //设置最热的数据
                            setHotData(bean);
                            //设置推荐数据
                            setNews(bean);
                            //设置抽屉里边数据
                            setDrawerData(bean.getUserinfo());
                        } else {
                            Toast.makeText(getActivity(), R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //推荐数据
    private void setNews(CircleFragmentBean bean) {
        // Replaces the list adapter with a new one holding this response's news, so a
        // pull-to-refresh drops any pages added by load-more.
        List<NewsBean> newsBean = bean.getNews();
        findFragmentLVAdapter = new FindFragmentLVAdapter(getContext(), R.layout.item_fragment_find, newsBean);
        listview.setAdapter(findFragmentLVAdapter);
        findFragmentLVAdapter.setActivityType("main_find_type");
    }

    //轮播
    private void setBannerData(CircleFragmentBean bean) {
        // With an empty banner list initDot is skipped, and the handler then ignores ticks because
        // bannerPath is empty.
        List<CircleFragmentBean.BannerBean> banner = bean.getBanner();
        L.i("首页banner的长度", banner.size() + "");

        bannerPath.clear();
        for (int i = 0; i < banner.size(); i++) {
            bannerPath.add(banner.get(i).getUrl());
        }
        if (bannerPath.size() != 0)
            initDot(bannerPath);

        // Cancels the previous timer before starting a new one, so repeated refreshes do not stack
        // several three-second tickers.
        if (timer != null) {
            timer.cancel();
        }
        startThread();
        //设置轮播Adapter
        CirclePagerAdapter adapter = new CirclePagerAdapter(getContext(), imageViewList);
        // The adapter receives the raw banner beans alongside the page images.
        adapter.setBannerBeen(bean.getBanner());
        viewPager.setAdapter(adapter);
    }

    //设置最热数据
    public void setHotData(CircleFragmentBean bean) {
        // Final because the click listener below reads it.
        final List<CircleFragmentBean.HotGroupBean> hotBean = bean.getHotGroup();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        circleRvHAdapter = new CircleRvHAdapter(getContext(), hotBean);
        recyclerView.setAdapter(circleRvHAdapter);
        //recyclerView的点击监听
        circleRvHAdapter.setOnRVClickListener(new OnRVClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent();
                //当点击为最后一项时
                if (position == hotBean.size()) {
                    intent.setClass(getActivity(), MoreActivity.class);
                } else {
                    intent.setClass(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("gid", hotBean.get(position).getGid());
                }
                startActivity(intent);

            }
        });
    }

    //抽屉里的数据
    public void setDrawerData(CircleFragmentBean.UserinfoBean drawerData) {
        // Stores the three group counts in preferences under fixed keys, then builds the drawer
        // menu, whose row order fixes the positions used by the menu click switch in setListener.
        SPUtil.putString(getContext(), "CreateGroupNum", drawerData.getCreateGroupNum());
        SPUtil.putString(getContext(), "JoinGroupNum", drawerData.getJoinGroupNum());
        SPUtil.putString(getContext(), "ManageGroupNum", drawerData.getManageGroupNum());
        List<String> titleName = new ArrayList<>();
        titleName.add("创建新圈子");
        titleName.add("建立的圈子");
        titleName.add("加入的圈子");
        titleName.add("管理的圈子");
        CircleDrawerAdapter circleDrawerAdapter = new CircleDrawerAdapter(getContext(), R.layout.item_fragment_circle_drawer, titleName);
        circleDrawerAdapter.setUserinfoBean(drawerData);
        menuListView.setAdapter(circleDrawerAdapter);

    }

    @Override
    public void onLoadMore() {
        // Waits 1 s before requesting the next page; getLoadData's callbacks end the load-more
        // state.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //网络加载更多数据
                getLoadData();
            }
        }, 1000);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // After 1.5 s starts a fresh getData and ends the refresh animation at once; the data
        // arrives later, when the request's callback runs.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //从网络获取数据
                getData();
                //刷新完成
                refresh.refreshComplete();
            }
        }, 1500);
    }

    //上拉加载更多数据
    public void getLoadData() {
        // Requests the next news page using the stored order cursor; each callback that gets past
        // the attached check calls loadMoreComplete.
        OkHttpUtils
                .get()
                .url("https://www.app-backend.example/php/qy/?m=Home&c=Qyindex&a=indexload&userToken=" + userToken + "&order=" + order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        refresh.loadMoreComplete();
                        Toast.makeText(getActivity(), R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        // Overwrites the shared bean field; only news and order are taken from it
                        // here.
                        bean = JsonUtil.parseJsonToBean(response, CircleFragmentBean.class);
                        if ("200".equals(bean.getCode())) {
                            //数据加载成功
                            refresh.loadMoreComplete();

                            // Appends to the adapter built by setNews and keeps the earlier rows.
                            findFragmentLVAdapter.addNewsBean(bean.getNews());

                            //更新order
                            order = bean.getOrder();

                        } else if ("40008".equals(bean.getCode())) {
                            // For code "40008" the cursor stays unchanged and the user is told
                            // there is no more data.
                            refresh.loadMoreComplete();
                            Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_SHORT).show();
                        } else {
                            refresh.loadMoreComplete();
                            Toast.makeText(getActivity(), R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the drawer profile from preferences on every resume, so values changed elsewhere
        // in the meantime show up.
        setUserData();
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by hide and show gets no onResume, so the profile is also reloaded
        // when it becomes visible again.
        if (!hidden) {
            setUserData();
        }
    }

    //加载用户信息
    private void setUserData() {
        // Text fields fall back to empty strings when nothing is stored, but the avatar is loaded
        // only when a URL is stored; otherwise the previous image stays.
        userPic = SPUtil.getString(getActivity(), "userPic", "");
        userName = SPUtil.getString(getActivity(), "userName", "");
        userIntro = SPUtil.getString(getActivity(), "userIntro", "");
        userNameTv.setText(userName);
        userIntroTv.setText(userIntro);
        if (!TextUtils.isEmpty(userPic)) {
            Picasso.with(getActivity()).load(userPic).into(userPicIv);
        }
    }
}
