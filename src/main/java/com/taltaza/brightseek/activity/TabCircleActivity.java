/*
 * Shows the news list for one label, whose id cid and display name className come from the intent,
 * with pull-to-refresh and paged load-more. getData loads the first page into a new adapter and
 * resets paging. getLoadData appends the page named by pager and then advances page, so page and
 * pager must change together. Load-more stays off until a first page returns more than nine items,
 * and tapping a row opens ECDetailActivity with that row's content id.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.NewsLoadBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TabCircleActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private String cid;
    private TitleBarView titleBar;//标头
    private CanRefreshLayout refresh;
    private ListView listView;
    private LoadingView loadingView;
    private FindFragmentLVAdapter findFragmentLVAdapter;//标签界面的adapter
    private String userToken;
    private String className;

    /**
     * Next page to request; it starts at 2 because getData already fetched the first page.
     */
    private int page = 2;
    /**
     * The same number as page, kept as text for the load-more URL.
     */
    private String pager = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);
        initView();
        // The item click handler reads findFragmentLVAdapter, but the list has no rows to tap
        // until getData's success sets that adapter.
        setListener();
        getData();
    }

    private void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击进入新闻详情
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TabCircleActivity.this, ECDetailActivity.class);
                intent.putExtra("contentId", findFragmentLVAdapter.getNewsBean().get(position).getContentid());
                startActivity(intent);
            }
        });
    }


    private void initView() {
        userToken = SPUtil.getString(this, "userId", "");
        cid = getIntent().getStringExtra("cid");
        className = getIntent().getStringExtra("className");
        listView = (ListView) findViewById(R.id.can_content_view);
        titleBar = (TitleBarView) findViewById(R.id.tb_fragment_find);//初始化标题
        loadingView = (LoadingView) findViewById(R.id.balloon_view);//加载loading
        titleBar.setText(className);
        titleBar.setLeftIvResource(R.drawable.qzqq_fh_2x);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);//下拉刷新的布局
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Starts off; getData turns it on once a first page holds more than nine items.
        refresh.setLoadMoreEnabled(false);
    }

    public void getData() {
        OkHttpUtils.get().url("https://api.server.example/php/qy/?m=Home&c=label&a=getnews&userToken=" + userToken + "&cid=" + cid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Hides the loading view and shows the generic network error toast.
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(TabCircleActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NewsLoadBean newsLoadBean = JsonUtil.parseJsonToBean(response, NewsLoadBean.class);
                        if ("200".equals(newsLoadBean.getCode())) {
                            loadingView.setVisibility(View.GONE);//设置loading消失
                            // Each successful load builds a new adapter, so a refresh drops any
                            // pages appended earlier.
                            findFragmentLVAdapter = new FindFragmentLVAdapter(TabCircleActivity.this, R.layout.item_fragment_find, newsLoadBean.getNews());
                            findFragmentLVAdapter.setActivityType("main_find_type");//主获取新闻获取的类型
                            findFragmentLVAdapter.setActivityType("tab_type");
                            listView.setAdapter(findFragmentLVAdapter);
                            // Resets paging so the next load-more asks for page 2 again after a
                            // refresh.
                            page = 2;
                            pager = "2";
                            // Ten or more items suggest further pages exist; nothing in this class
                            // turns load-more back off once it is on.
                            if (newsLoadBean.getNews() != null && newsLoadBean.getNews().size() > 9) {
                                refresh.setLoadMoreEnabled(true);
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Waits 1000 ms before sending the request; loadMoreComplete runs right after the request
        // is sent, not when its response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same pattern as load-more with a 1500 ms delay; the refresh indicator closes before
        // getData's response is handled.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    public void getLoadData() {
        OkHttpUtils.get().url("https://api.server.example/php/qy/?m=Home&c=label&a=newsload&userToken=" + userToken + "&cid=" + cid + "&page=" + pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        NewsLoadBean newsLoadBean = JsonUtil.parseJsonToBean(response, NewsLoadBean.class);
                        // On "200" the items are appended and page moves on, so from 2 the next
                        // request asks for page=3. Code "40908" only shows the no-more-data toast
                        // and leaves page unchanged.
                        if ("200".equals(newsLoadBean.getCode())) {
                            findFragmentLVAdapter.addNewsBean(newsLoadBean.getNews());
                            page++;
                            pager = String.valueOf(page);
                        } else if ("40908".equals(newsLoadBean.getCode())) {
                            Toast.makeText(TabCircleActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计时长
        MobclickAgent.onPageStart("标签页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计时长
        MobclickAgent.onPageEnd("标签页"); //统计页面
        MobclickAgent.onPause(this);          //统计时长
    }
}
