/*
 * Shows the signed-in user's favourites in a pull-to-refresh list that loads further pages on
 * demand. onCreate takes the token from local storage, sets up the views, then requests the first
 * batch. getData creates a new adapter and restarts paging at page 2, and getLoadData appends the
 * page named by pager to that adapter before advancing it. Load-more is off at start and only
 * getData turns it on, when a batch has ten or more entries. Refresh and load-more callbacks only
 * schedule asynchronous requests after a delay.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.MyCollectAdapter;
import com.taltaza.brightseek.bean.MyCollectBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyCollectActivity
        extends AppCompatActivity
        implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private ListView listView;
    private TitleBarView tb;
    private String userToken;
    /**
     * Replaced on every successful getData; getLoadData adds to it, so a load-more depends on an
     * earlier successful list load.
     */
    private MyCollectAdapter adapter;
    private CanRefreshLayout refresh;

    /**
     * Next page to ask for; page 1 is the list getData returns, so it starts at 2.
     */
    private int page = 2;
    /**
     * String copy of page used in the load URL; changed together with page each time.
     */
    private String pager = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        // init must run first, since setListener needs tb and getData puts userToken into its URL.
        init();
        setListener();
        getData();
    }

    //获取数据
    private void getData() {
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=info&a=collectlist&userToken="
                + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    // Only code "200" fills the list; "40904" shows an empty-favourites toast, and
                    // any other code changes nothing.
                    @Override
                    public void onResponse(String response, int id) {
                        MyCollectBean bean = JsonUtil.parseJsonToBean(
                                response, MyCollectBean.class);
                        if ("200".equals(bean.getCode())) {
                            adapter = new MyCollectAdapter(MyCollectActivity.this, bean.getCollectinfo());
                            listView.setAdapter(adapter);
                            //列表重新加载后, 分页从第二页重新开始
                            page = 2;
                            pager = String.valueOf(page);
                            // Load-more is enabled when more than nine items arrive, e.g. 10 items
                            // enable it, while 9 leave the previous setting in place.
                            if (bean.getCollectinfo() != null && bean.getCollectinfo().size() > 9)
                                refresh.setLoadMoreEnabled(true);
                        } else if ("40904".equals(bean.getCode())) {
                            Toast.makeText(MyCollectActivity.this, "暂无收藏呢", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //初始化
    private void init() {
        userToken = SPUtil.getString(this, "userId", "");
        listView = (ListView) findViewById(R.id.can_content_view);
        tb = ((TitleBarView) findViewById(R.id.tb_activity_my_collect));
        refresh = ((CanRefreshLayout) findViewById(R.id.refresh));
        StoreHouseRefreshView header = ((StoreHouseRefreshView) findViewById(R.id.can_refresh_header));
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false); // 初始关闭上拉加载更多
        tb.setText("我的收藏");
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

    //加载更多
    @Override
    public void onLoadMore() {
        // After one second the load request is queued and the indicator closed at once, before any
        // response is handled.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取更多数据
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // After 1.5 seconds the list is requested again; refreshComplete does not wait for the
        // reply.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重新获取最新数据
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    //获取加载更多数据
    public void getLoadData() {
        // Carries pager, e.g. "2" after a refresh, "3" once one load has succeeded.
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=info&a=collectload&userToken=" +
                userToken+"&page="+pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyCollectBean bean = JsonUtil.parseJsonToBean(
                                response, MyCollectBean.class);
                        // A "200" reply appends the items and moves to the next page; "40905"
                        // shows a no-more-data toast and keeps page, so the next pull repeats the
                        // same request.
                        if ("200".equals(bean.getCode())) {
                            adapter.addBean(bean.getCollectinfo());
                            page++;
                            pager = String.valueOf(page);
                        } else if ("40905".equals(bean.getCode())) {
                            Toast.makeText(MyCollectActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause so the analytics calls pair up.
        MobclickAgent.onPageStart("我的收藏");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的收藏");
        MobclickAgent.onPause(this);
    }
}
