/*
 * Shows a group's admin log in a pull-to-refresh list. On creation it reads the user token from
 * shared preferences and the group id from the launching intent, wires the title bar's back
 * button, and then requests the first batch of log entries. Load-more appends later pages through
 * a separate endpoint. The page/pager pair is the shared cursor: it moves forward only after a
 * successful append, and pull-to-refresh resets it to 2. Load-more stays disabled until the first
 * batch returns more than nine entries.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.ManagerLogAdapter;
import com.taltaza.brightseek.bean.ManageLogBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ManagerLogActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private ListView listView;
    private TitleBarView tb;
    private ManagerLogAdapter adapter;
    private String userToken;
    private String gid;
    private CanRefreshLayout refresh;
    // the first page comes from the adminlog request, load-more continues with page 2
    private int page = 2;
    /**
     * Holds the same number as page in text form for the load-more URL, so the two are always
     * changed together.
     */
    private String pager = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_manager);
        init();
        setListener();
        // Must run after init, because the request reads userToken and gid and the response uses
        // listView and refresh.
        getData();
    }

    /**
     * Each successful response builds a new adapter instead of appending, so calling this again
     * from onRefresh drops every page loaded by load-more.
     */
    private void getData() {
        OkHttpUtils
                .get()
                .url("https://www.app-host.example/php/qy/?m=Home&c=group&a=adminlog&userToken=" + userToken + "&gid=" + gid)
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored, and the list keeps what it already showed.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("日志", response);
                        ManageLogBean bean = JsonUtil.parseJsonToBean(response, ManageLogBean.class);
                        // Only code "200" changes the screen; any other code leaves the current
                        // list in place.
                        if ("200".equals(bean.getCode())) {
                            adapter = new ManagerLogAdapter(ManagerLogActivity.this, R.layout.item_activity_log_manager, bean.getAdminlog());
                            listView.setAdapter(adapter);
                            // Ten or more entries enable load-more, while nine or fewer keep it
                            // off; nothing here turns it off again once it is enabled.
                            if (bean.getAdminlog() != null && bean.getAdminlog().size() > 9) {
                                refresh.setLoadMoreEnabled(true);
                            }
                        }
                    }
                });
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void init() {
        // The token is stored under the "userId" key and falls back to an empty string when
        // absent.
        userToken = SPUtil.getString(this, "userId", "");
        gid = getIntent().getStringExtra("gid");
        Log.i("日志gid", gid);
        tb = (TitleBarView) findViewById(R.id.tb_activity_log_manager);
        listView = (ListView) findViewById(R.id.can_content_view);
        tb.setText("管理日志");

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ((StoreHouseRefreshView) findViewById(R.id.can_refresh_header)).initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Kept off until getData sees a first batch large enough to suggest more pages exist.
        refresh.setLoadMoreEnabled(false);
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay the request is only issued; loadMoreComplete runs immediately
        // afterwards, not when the asynchronous response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    private void getLoadData() {
        OkHttpUtils
                .get()
                .url("https://www.app-host.example/php/qy/?m=Home&c=group&a=adminlogload&userToken=" + userToken + "&gid=" + gid + "&page=" + pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ManageLogBean bean = JsonUtil.parseJsonToBean(response, ManageLogBean.class);
                        if ("200".equals(bean.getCode())) {
                            // Appends to the adapter that getData created. Because the cursor
                            // advances only here, a failed or "40945" response repeats the same
                            // page next time; for example, after the first successful append, page
                            // becomes 3 and pager becomes "3".
                            adapter.addBean(bean.getAdminlog());
                            page++;
                            pager = String.valueOf(page);
                        } else if ("40945".equals(bean.getCode())) {
                            Toast.makeText(ManagerLogActivity.this, "没有更多信息了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cursor goes back to 2 because getData reloads the first batch itself.
                page = 2;
                pager = "2";
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("管理日志页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("管理日志页");
        MobclickAgent.onPause(this);
    }
}
