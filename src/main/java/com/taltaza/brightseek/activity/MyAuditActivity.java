/*
 * Shows the signed-in user's audit list in a pull-to-refresh list that loads further pages on
 * demand. onCreate reads the user token from local storage, wires the title bar and refresh
 * layout, then fetches the first batch. getData builds a fresh adapter and resets the paging
 * counter; getLoadData appends the next page to that adapter and advances the counter. Load-more
 * starts disabled and only getData can switch it on, once a batch holds ten or more entries.
 * Pulling or loading only schedules an asynchronous request after a short delay.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.MySdAdapter;
import com.taltaza.brightseek.bean.MyAuditBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyAuditActivity
        extends AppCompatActivity
        implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private ListView lv;
    private TitleBarView tb;
    private String userToken;
    /**
     * Built by getData on each successful response; getLoadData appends to it, so it relies on
     * getData having succeeded first.
     */
    private MySdAdapter adapter;
    private CanRefreshLayout refresh;

    /**
     * Number of the next page to request. The first page comes from getData, so paging starts at
     * 2.
     */
    private int page = 2;
    /**
     * Text form of page that goes into the load URL; both are set together each time page changes.
     */
    private String pager = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the collect screen, so the ids looked up in init must exist in
        // that layout.
        setContentView(R.layout.activity_my_collect);

        // Order matters: init assigns the views and userToken before setListener uses tb and
        // getData builds its URL from userToken.
        init();
        setListener();
        getData();
    }

    //初始化
    private void init() {
        //从本地存储中取出用户标识
        userToken = SPUtil.getString(this, "userId", "");
        tb = ((TitleBarView) findViewById(R.id.tb_activity_my_collect));
        lv = ((ListView) findViewById(R.id.can_content_view));
        tb.setText("我的审核");

        refresh = ((CanRefreshLayout) findViewById(R.id.refresh));
        StoreHouseRefreshView header = ((StoreHouseRefreshView) findViewById(R.id.can_refresh_header));
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false); // 初始关闭上拉加载更多
    }

    //标题栏点击事件
    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //联网获取数据
    private void getData() {
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=info&a=examinelist&userToken="
                        +userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    // The parsed code decides the outcome: "200" replaces the adapter, "40940"
                    // shows a no-audits toast, and any other code leaves the screen as it was.
                    @Override
                    public void onResponse(String response, int id) {
                        MyAuditBean bean = JsonUtil.parseJsonToBean(
                                response, MyAuditBean.class);
                        if ("200".equals(bean.getCode())) {
                            adapter = new MySdAdapter(MyAuditActivity.this, bean.getExamineinfo());
                            lv.setAdapter(adapter);
                            //列表重新加载后, 分页从第二页重新开始
                            page = 2;
                            pager = String.valueOf(page);
                            // More than nine items enables load-more, e.g. 10 items turn it on,
                            // while 9 leave the current setting unchanged.
                            if (bean.getExamineinfo() != null && bean.getExamineinfo().size() > 9)
                                refresh.setLoadMoreEnabled(true);
                        } else if ("40940".equals(bean.getCode())) {
                            Toast.makeText(MyAuditActivity.this, "暂无审核列表", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // Waits one second, then queues the request; getLoadData returns at once, so
        // loadMoreComplete ends the indicator before the response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取更多数据
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    //联网获取加载更多数据
    private void getLoadData() {
        // Sends the current pager, e.g. "2" right after a refresh and "3" after one successful
        // load.
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=info&a=examineload&userToken="
                + userToken+"&page="+pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {}

                    @Override
                    public void onResponse(String response, int id) {
                        MyAuditBean bean = JsonUtil.parseJsonToBean(
                                response, MyAuditBean.class);
                        // Only a "200" reply appends and advances page; "40941" shows a
                        // no-more-data toast and leaves page as it is, so the next pull asks for
                        // the same page.
                        if ("200".equals(bean.getCode())) {
                            adapter.addBean(bean.getExamineinfo());
                            page++;
                            pager = String.valueOf(page);
                        } else if ("40941".equals(bean.getCode())) {
                            Toast.makeText(MyAuditActivity.this, "没有更多信息了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Waits 1.5 seconds before reloading the whole list; refreshComplete runs as soon as the
        // request is queued, not when it answers.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重新获取最新数据
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one given to onPageEnd in onPause so the two
        // calls pair up.
        MobclickAgent.onPageStart("我的审核页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的审核页");
        MobclickAgent.onPause(this);
    }
}
