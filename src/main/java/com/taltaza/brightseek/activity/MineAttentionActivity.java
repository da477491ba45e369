/*
 * Shows the users the current user follows as a paged list with pull-to-refresh and load-more.
 * Tapping a row opens that user's PersonCircleActivity. getData is the only loader: while page is
 * 1 it builds a new MineFansAdapter in "cancer_type" mode, and for higher pages it appends to the
 * existing adapter. page and pager advance only after a "200" response. Refresh resets them to 1,
 * and code "40311" shows an end-of-data toast.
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

public class MineAttentionActivity extends AppCompatActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private TitleBarView tb;
    private ListView lv;
    private String userToken;
    private MineFansAdapter adapter;
    private String uid;
    private CanRefreshLayout refresh;
    private int page = 1;
    private String pager = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_cancer);
        init();
        setListener();
        getData();
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MineAttentionActivity.this, PersonCircleActivity.class);
                // The list has no header view, so the click position i indexes the adapter's bean
                // list directly.
                intent.putExtra("sendUid",adapter.getBeanList().get(i).getUid());
                startActivity(intent);
            }
        });
    }

    private void init() {
        // The token is stored under the "userId" key and is empty when absent.
        userToken = SPUtil.getString(this, "userId", "");
        tb = (TitleBarView) findViewById(R.id.tb_activity_mine_cancer);
        lv = (ListView) findViewById(R.id.can_content_view);
        tb.setText("关注");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ((StoreHouseRefreshView) findViewById(R.id.can_refresh_header)).initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Stays off until a response returns more than nine users.
        refresh.setLoadMoreEnabled(false);
    }

    public void getData() {
        OkHttpUtils
                .get()
                .url("https://www.app-host.example/php/qy/?m=Home&c=user&a=myflwlist&userToken=" + userToken + "&page=" + pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        FansListBean bean = JsonUtil.parseJsonToBean(response, FansListBean.class);
                        if ("200".equals(bean.getCode())) {
                            // The int page chooses rebuild or append, while the URL uses pager, so
                            // the two must stay in step. For example, the first response at page 1
                            // builds the adapter and moves the cursor to 2, and the next load-more
                            // requests "&page=2" and appends.
                            if (page > 1) {
                                adapter.addBeanList(bean.getUserinfo());
                            } else {
                                adapter = new MineFansAdapter(MineAttentionActivity.this, R.layout.item_activity_mine_cancer, bean.getUserinfo());
                                adapter.setActivityType("cancer_type");
                                lv.setAdapter(adapter);
                            }
                            // Ten or more users enable load-more; nothing here disables it again.
                            if (bean.getUserinfo() != null && bean.getUserinfo().size() > 9) {
                                refresh.setLoadMoreEnabled(true);
                            }
                            page++;
                            pager = String.valueOf(page);
                        } else if ("40311".equals(bean.getCode())) {
                            Toast.makeText(MineAttentionActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay the request is issued, and loadMoreComplete runs immediately
        // rather than when the response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset makes the response build a fresh adapter, which replaces all rows
                // collected so far.
                page = 1;
                pager = "1";
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("关注页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关注页");
        MobclickAgent.onPause(this);
    }
}
