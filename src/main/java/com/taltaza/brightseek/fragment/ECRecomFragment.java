/*
 * Shows the comments of one content item, which arrive inside an ECDetailBean posted on EventBus,
 * and pages further comments from the server in one of two orders, by time or by hotness. The
 * posted bean supplies the item id nid and the first page of time-ordered comments. The adapter
 * reports ordering switches back through isRefresh, which either rebuilds the list from that bean
 * or fetches the hot list. Load-more goes through getLoadData, which picks the time or hot
 * endpoint by isHot. Each order keeps its own page counter, starting at 2 because page 1 is
 * already on screen when paging begins.
 */
package com.taltaza.brightseek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltaza.brightseek.IsRefresh;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.ECRecomAdapter;
import com.taltaza.brightseek.bean.ECDetailBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

public class ECRecomFragment extends Fragment implements CanRefreshLayout.OnLoadMoreListener, IsRefresh {

    private RecyclerView lv;
    private CanRefreshLayout refresh;
    //时间
    private int timePage = 2;
    /**
     * String form of timePage, sent as the page parameter; both are updated together and start at
     * 2 because page 1 comes with the posted bean.
     */
    private String timePager = "2";
    //热度
    private int hotPage = 2;
    private String hotPager = "2";
    private String nid;
    private ECRecomAdapter adapter;
    /**
     * Starts as an empty bean, so the identity check in ecDetailBean treats the first posted bean
     * as new; afterwards it holds the last posted bean, which is reused when switching back to
     * time order.
     */
    private ECDetailBean ecDetailBean = new ECDetailBean();
    private String userToken;
    private boolean isHot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ec_recom, container, false);
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {

        userToken = SPUtil.getString(getActivity(), "userId", "");
        lv = (RecyclerView) view.findViewById(R.id.can_content_view);
        lv.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(false);

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ecDetailBean(ECDetailBean ecDetailBean) {
        // The check compares object identity: reposting the same bean keeps the time counter,
        // while a different bean, even one with equal content, restarts paging at page 2.
        if (ecDetailBean != this.ecDetailBean) {//新的数据:加载更多从第2页起
            timePage = 2;
            timePager = "2";
        }
        this.ecDetailBean = ecDetailBean;
        nid = ecDetailBean.getNews().getContentid();
        isHot = false;//列表按时间排序
        adapter = new ECRecomAdapter(getActivity(), ecDetailBean.getCmtinfo(), isHot);
        adapter.setRefreshListener(this);
        lv.setAdapter(adapter);
        // More than 9 comments, that is 10 or more, enables load-more; with 9 or fewer the setting
        // stays as it was, and no later event turns it off again.
        if (ecDetailBean.getCmtinfo() != null && ecDetailBean.getCmtinfo().size() > 9) {
            refresh.setLoadMoreEnabled(true);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 最新评论加载更多数据
     */
    public void getTimeLoadData() {
        // The counter advances only on a 200 response, so after an error or another code the next
        // load-more asks for the same page again. Example: the first success requests page 2 and
        // leaves timePager at "3".
        OkHttpUtils.get().url("https://www.app.example/php/qy/?m=Home&c=comment&a=load&userToken=" + userToken + "&nid=" + nid + "&page=" + timePager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The response may arrive after the fragment is detached, when getActivity is null
                // and the adapter and Toast have no context to use.
                if (getActivity() == null) return;
                ECDetailBean ecDetailBean1 = JsonUtil.parseJsonToBean(response, ECDetailBean.class);
                if ("200".equals(ecDetailBean1.getCode())) {
                    timePage++;
                    timePager = String.valueOf(timePage);
                    adapter.addECRecomBean(ecDetailBean1.getCmtinfo());
                } else if ("40166".equals(ecDetailBean1.getCode())) {
                    Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 热门评论加载更多数据
     */
    public void getHotLoadData(){
        OkHttpUtils.get().url("https://www.app.example/php/qy/?m=Home&c=comment&a=hotload&userToken=" + userToken + "&nid=" + nid + "&page=" + hotPager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                ECDetailBean ecDetailBean1 = JsonUtil.parseJsonToBean(response, ECDetailBean.class);
                if ("200".equals(ecDetailBean1.getCode())) {
                    hotPage++;
                    hotPager = String.valueOf(hotPage);
                    adapter.addECRecomBean(ecDetailBean1.getCmtinfo());
                } else if ("40166".equals(ecDetailBean1.getCode())) {
                    Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取热门推荐
     */
    public void getHotRecom() {
        OkHttpUtils.get().url("https://www.app.example/php/qy/?m=Home&c=comment&a=hotlist&userToken=" + userToken + "&nid=" + nid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                ECDetailBean ecDetailBean1 = JsonUtil.parseJsonToBean(response, ECDetailBean.class);
                if ("200".equals(ecDetailBean1.getCode())) {
                    // When called from isRefresh, isHot is already true, so the new adapter is
                    // built in hot mode; resetting the counter to 2 makes the next hot load-more
                    // ask for the page after this list.
                    adapter = new ECRecomAdapter(getActivity(), ecDetailBean1.getCmtinfo(), isHot);
                    adapter.setRefreshListener(ECRecomFragment.this);
                    lv.setAdapter(adapter);
                    hotPage = 2;
                    hotPager = "2";
                } else if ("42222".equals(ecDetailBean1.getCode())) {
                    Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getLoadData() {
        if (isHot) {
            getHotLoadData();
        } else {
            getTimeLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("内容页评论");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("内容页评论");
    }

    @Override
    public void onLoadMore() {
        // The request starts after a 1000 ms delay, and loadMoreComplete closes the footer as soon
        // as it is sent, before the response; new comments are appended later by the callback.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                refresh.loadMoreComplete();
            }
        },  1000);
    }

    @Override
    public void isRefresh(boolean ishot) {
        // The hot branch leaves the old list on screen until getHotRecom's response arrives; the
        // time branch rebuilds the list at once from the cached bean without a network call.
        if (ishot) {
            isHot = true;
            getHotRecom();
        } else {
            isHot = false;
            adapter = new ECRecomAdapter(getActivity(), ecDetailBean.getCmtinfo(), isHot);
            lv.setAdapter(adapter);
            adapter.setRefreshListener(this);
        }
    }

}
