/*
 * Lists the user's like notifications, with pull-to-refresh and paged loading. getData fetches the
 * list and replaces the adapter, and turns load-more on only when more than nine entries arrive.
 * getLoadData appends the page named by pager and moves the counter on after a success. A
 * successful refresh resets page and pager to 2, so the next load-more asks for page 2 again.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.InforLikeAdapter;
import com.taltaza.brightseek.bean.InforLikeBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class InforLikeActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener,
        CanRefreshLayout.OnRefreshListener {
    private CanRefreshLayout refresh;
    private ListView listView;
    private InforLikeAdapter adapter;
    private String userToken;
    private TitleBarView tb;
    /**
     * The list call sends no page parameter and load-more starts at 2, so this holds the next page
     * number to fetch.
     */
    private int page = 2;
    /**
     * String form of page used in the URL; it is changed only together with page.
     */
    private String pager = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_recom);
        init();
        setListener();
        getData();
    }

    private void init(){
        userToken = SPUtil.getString(this, "userId", "");
        tb = (TitleBarView) findViewById(R.id.tb_activity_infor_recom);
        listView = (ListView) findViewById(R.id.can_content_view);
        tb.setText("赞");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Load-more stays off until a list of more than nine items shows there may be more.
        refresh.setLoadMoreEnabled(false);
    }

    private void setListener(){
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getData() {
        OkHttpUtils.get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=info&a=likelist&userToken=" + userToken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                final InforLikeBean bean = JsonUtil.parseJsonToBean(response, InforLikeBean.class);
                // Only a "200" code rebuilds the list and resets paging; other codes leave both
                // unchanged.
                if ("200".equals(bean.getCode())) {
                    page = 2;
                    pager = "2";
                    setData(bean);
                    // For example, 10 entries turn load-more on and 9 do not. Nothing in this
                    // class turns it off again, even if a later refresh returns fewer.
                    if(bean.getLikeinfo() != null && bean.getLikeinfo().size() > 9){
                        refresh.setLoadMoreEnabled(true);
                    }
                }
            }
        });
    }

    private void setData(InforLikeBean bean) {
        // Each successful refresh replaces the adapter with a new one, which drops any pages
        // appended before.
        adapter = new InforLikeAdapter(this, R.layout.item_activity_infor_recom, bean.getLikeinfo());
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This only starts the request. loadMoreComplete runs right away, before the
                // response arrives.
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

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

    public void getLoadData() {
        OkHttpUtils.get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=info&a=likeload&userToken=" + userToken
                        + "&page=" + pager)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                InforLikeBean bean = JsonUtil.parseJsonToBean(response, InforLikeBean.class);
                if ("200".equals(bean.getCode())) {
                    // The adapter comes from an earlier successful getData, since load-more is
                    // only enabled after one.
                    adapter.addInforLikeBean(bean.getLikeinfo());
                    // After the first successful load-more, page goes from 2 to 3, so the next
                    // request asks for page 3.
                    page++;
                    pager = String.valueOf(page);
                }else if("41111".equals(bean.getCode())){
                    Toast.makeText(InforLikeActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息点赞页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息点赞页");
        MobclickAgent.onPause(this);
    }
}
