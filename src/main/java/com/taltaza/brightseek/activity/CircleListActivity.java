/*
 * Lists circles in one of two modes chosen from the launching intent: keyword search results when
 * an "input" extra is present, otherwise the circles of category "cid". Both request methods share
 * the paging state page/pager and the adapter. The first successful page creates and sets the
 * adapter, and later pages append to it. Load-more starts disabled and is switched on only when
 * the first page holds more than nine items. onLoadMore then repeats the same mode's request after
 * a delay. Tapping a row opens the circle detail screen for that row's gid.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleLvAdapter;
import com.taltaza.brightseek.bean.GrpinfoBean;
import com.taltaza.brightseek.bean.GrpinfoLoadBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 圈子列表
 */

public class CircleListActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener {
    private TitleBarView titleBar;
    private CanRefreshLayout refresh;
    private ListView listView;
    private CircleLvAdapter circleLvAdapter;
    private String title;
    private String input;
    private String userToken;
    private String cid;
    private String keywords;
    /**
     * Last parsed reply; each response overwrites it.
     */
    private GrpinfoLoadBean bean;
    /**
     * Next page to request, with pager as its string form sent in the URL; pager "1" marks the
     * first request, and after a first successful page page becomes 2 and pager "2".
     */
    private int page = 1;
    private String pager = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joincircle);
        initView();
        setListener();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        userToken = SPUtil.getString(this, "userId", "");
        listView = (ListView) findViewById(R.id.can_content_view);
        keywords = getIntent().getStringExtra("keywords");
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_circle_join);
        // The heading prefers the title extra and falls back to keywords, e.g. keywords "跑步" gives
        // "跑步圈子列表".
        if (!TextUtils.isEmpty(title)) {
            titleBar.setText(title + "圈子列表");
        } else {
            titleBar.setText(keywords + "圈子列表");
        }


        cid = getIntent().getStringExtra("cid");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        // Kept off until the first page shows there may be more, so a short list never triggers a
        // second request.
        refresh.setLoadMoreEnabled(false);
        // Only the presence of "input" is checked, its value is not used; with neither "input" nor
        // a non-empty cid no request is made.
        if (getIntent().getStringExtra("input") != null) {

            getData("php/qy/?m=Home&c=search&a=clswords");
        } else if (!TextUtils.isEmpty(cid)) {

            getTabData("php/qy/?m=Home&c=cate&a=getgrpList");
        }
    }


    private void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CircleListActivity.this, CircleDetailActivity.class);
                // Position i indexes the adapter's own list, which exists only after a first page
                // has arrived.
                intent.putExtra("gid", circleLvAdapter.getBeanList().get(i).getGid());
                startActivity(intent);
            }
        });
    }

    /**
     * Search request: sends keywords and the current pager.
     */
    public void getData(String url) {
        OkHttpUtils.get().
                url("https://www.circleapp.example/" + url + "&userToken=" + userToken + "&keywords=" + keywords
                        + "&page=" + pager)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("搜索结果", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("搜索结果", response);
                bean = JsonUtil.parseJsonToBean(response, GrpinfoLoadBean.class);
                if ("200".equals(bean.getCode())) {
                    // pager "1" means this reply is the first page, so the adapter is created and
                    // set; any other value appends.
                    if ("1".equals(pager)) {
                        circleLvAdapter = new CircleLvAdapter(CircleListActivity.this, R.layout.item_circle_rv, bean.getGrpinfo());
                        listView.setAdapter(circleLvAdapter);
                        // A first page of 10 or more items enables load-more; 9 or fewer leaves it
                        // off.
                        if (bean.getGrpinfo() != null && bean.getGrpinfo().size() > 9) {
                            refresh.setLoadMoreEnabled(true);
                        }
                        if (bean.getGrpinfo() == null || bean.getGrpinfo().size() == 0) {
                            Toast.makeText(CircleListActivity.this, "暂无圈子列表,赶快创建一个吧!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        circleLvAdapter.addGrpinfoBean(bean.getGrpinfo());
                    }
                    // The counter advances only on code "200", so a failed or error-coded reply
                    // leaves the same page to be requested next time.
                    page++;
                    pager = String.valueOf(page);
                } else  if ("40140".equals(bean.getCode())) {
                    Toast.makeText(CircleListActivity.this, "获取分类下圈信息失败!", Toast.LENGTH_SHORT).show();
                } else if ("40938".equals(bean.getCode())) {
                    Toast.makeText(CircleListActivity.this, "暂无圈子列表,赶快创建一个吧!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Category request: same paging and adapter handling as getData, but sends cid instead of
     * keywords, does not log, and handles only error code 40140.
     */
    public void getTabData(String url) {
        OkHttpUtils.get().
                url("https://www.circleapp.example/" + url + "&userToken=" + userToken + "&cid=" + cid
                        + "&page=" + pager)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                bean = JsonUtil.parseJsonToBean(response, GrpinfoLoadBean.class);
                if ("200".equals(bean.getCode())) {
                    if ("1".equals(pager)) {
                        circleLvAdapter = new CircleLvAdapter(CircleListActivity.this, R.layout.item_circle_rv, bean.getGrpinfo());
                        listView.setAdapter(circleLvAdapter);
                        if (bean.getGrpinfo() != null && bean.getGrpinfo().size() > 9) {
                            refresh.setLoadMoreEnabled(true);
                        }
                        if (bean.getGrpinfo() == null || bean.getGrpinfo().size() == 0) {
                            Toast.makeText(CircleListActivity.this, "暂无圈子列表,赶快创建一个吧!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        circleLvAdapter.addGrpinfoBean(bean.getGrpinfo());
                    }
                    page++;
                    pager = String.valueOf(page);
                } else if ("40140".equals(bean.getCode())) {
                    Toast.makeText(CircleListActivity.this, "获取分类下圈信息失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The request is issued after a 1000 ms delay, and loadMoreComplete runs right after
        // issuing it, before the reply arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Uses the same mode test as initView so paging continues the query that loaded
                // the first page.
                if (getIntent().getStringExtra("input") != null) {
                    getData("php/qy/?m=Home&c=search&a=clswords");
                } else if (!TextUtils.isEmpty(cid)) {
                    getTabData("php/qy/?m=Home&c=cate&a=getgrpList");
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match onPageEnd in onPause so the analytics pair up.
        MobclickAgent.onPageStart("搜索后圈子列表"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索后圈子列表");
        MobclickAgent.onPause(this);
    }
}
