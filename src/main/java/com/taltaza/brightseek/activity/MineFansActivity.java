/*
 * Shows the current user's own fans, identified only by the stored token. A single getData method
 * serves the first load, refresh and pull-up, and the page counter decides between them. At page 1
 * the response creates a new MineFansAdapter. At a higher page the response is appended to the
 * existing adapter. Every success moves page forward by one. onRefresh sets the counter back to 1
 * before calling getData, while onLoadMore calls it with the counter as left.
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

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.MineFansAdapter;
import com.taltaza.brightseek.bean.FansListBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 粉丝的页面
 */

public class MineFansActivity extends AppCompatActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    //头布局
    private TitleBarView tb;
    //内容列表
    private ListView lv;
    /**
     * Load-more is enabled only after a first page of at least ten rows, so pull-up never reaches
     * getData before the adapter exists.
     */
    private CanRefreshLayout refresh;
    //适配器
    private MineFansAdapter adapter;

    //用户的个人信息
    private String uid;
    //接收token
    private String userToken;
    //计页
    private int page = 1;
    /**
     * Text copy of page used in the request. Both start at 1 and always change together.
     */
    private String pager = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cancer);
        //控件初始化
        init();
        setListener();
        // The first call runs with page 1, so the response builds the adapter rather than
        // appending.
        getData();
    }

    private void setListener() {
        //返回按钮
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //子条目点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到新的页面去
                Intent intent = new Intent(MineFansActivity.this, PersonCircleActivity.class);
                //把uid携带过去
                intent.putExtra("sendUid", adapter.getBeanList().get(position).getUid());
                // The position indexes the adapter's list, which holds every page fetched so far
                // in order.
                startActivity(intent);
            }
        });
    }

    private void init() {
        //token
        userToken = SPUtil.getString(this, "userId", "");
        //初始化控件
        tb = (TitleBarView) findViewById(R.id.tb_activity_mine_cancer);
        lv = (ListView) findViewById(R.id.can_content_view);
        //标题
        tb.setText("粉丝");


        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView storeHouseRefreshHeader = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        storeHouseRefreshHeader.initWithString("qu ya");

        refresh.setOnLoadMoreListener(this);

        refresh.setOnRefreshListener(this);

        // Starts disabled so pull-up waits for a first page that fills the screen.
        refresh.setLoadMoreEnabled(false);

    }


    /**
     * 获取数据
     *
     */
    public void getData() {
        // Always sends pager, so the first load and a refresh ask for page "1".
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=user&a=myfanslist&userToken=" + userToken+"&page="+pager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                final FansListBean bean = JsonUtil.parseJsonToBean(response, FansListBean.class);
                if ("200".equals(bean.getCode())){
                    //如果上拉刷新就一直添加数据
                    if (page > 1) {
                        // Reached on pull-up: page is at least 2 here, because a first-page
                        // success has already advanced it.
                        adapter.addBeanList(bean.getUserinfo());
                    }else {
                        // Page 1, from the first load or a refresh, replaces any existing adapter
                        // and the rows it had collected.
                        adapter = new MineFansAdapter(MineFansActivity.this, R.layout.item_activity_mine_cancer, bean.getUserinfo());
                        adapter.setActivityType("fans_type");
                        lv.setAdapter(adapter);

                        //如果当前的数据页显示十条以上就允许上拉加载
                        if (bean.getUserinfo() != null && bean.getUserinfo().size() > 9) {
                            // Ten or more first-page rows, meaning size greater than 9, allow
                            // pull-up. For example, 10 rows enable it and 9 do not.
                            refresh.setLoadMoreEnabled(true);
                        }
                    }
                    // Advances after every success, on both paths. For example, page 1 loaded
                    // gives 2, and then each pull-up gives 3, 4 and so on.
                    page++;
                    pager = String.valueOf(page);
                }else if ("40313".equals(bean.getCode())){
                    // This code is taken as the end of the list: only a toast is shown, and page
                    // stays the same.
                    Toast.makeText(MineFansActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //上拉
                getData();
                // Reuses getData with the current page above 1, so the response is appended. The
                // indicator closes before that response arrives.
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to 1 before the request makes getData rebuild the adapter instead of
                // appending.
                page = 1;
                pager = "1";
                getData();
                //停止刷新
                refresh.refreshComplete();
            }
        }, 1500);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same page name as in onPause, so the analytics library pairs the start and the end.
        MobclickAgent.onPageStart("粉丝页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("粉丝页");
        MobclickAgent.onPause(this);
    }
}
