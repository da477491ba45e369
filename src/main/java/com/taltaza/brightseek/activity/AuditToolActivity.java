/*
 * Lists review notices for one group id, with pull-to-refresh, paging and a tap that opens a
 * notice's detail screen. onCreate runs init, setListener, then getData, which stores the parsed
 * response in the bean field, builds the adapter and resets the page counters to 2. getLoadData
 * appends later pages to that adapter, and item clicks read ids from the bean field's list.
 * onRestart starts a refresh whenever the screen comes back after being stopped.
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
import com.taltaza.brightseek.adapter.AuditToolAdapter;
import com.taltaza.brightseek.bean.AuditToolBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AuditToolActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private CanRefreshLayout refresh;
    private TitleBarView tb;
    private ListView listView;

    private AuditToolAdapter adapter;
    /**
     * Holds the last first-page response; item clicks look up tids in its toplist, so it stays
     * null until getData succeeds.
     */
    private AuditToolBean bean;
    private String userToken;
    /**
     * Group id from the starting intent, sent with every request.
     */
    private String gid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_manager);
        init();
        setListener();
        getData();
    }

    /**
     * Fetches page one. On "200" it replaces the adapter, resets paging and enables load-more only
     * when more than 9 entries arrive, e.g. 10 entries. Errors and other codes leave the list as
     * it was.
     */
    private void getData() {
        OkHttpUtils.get().url("https://api.example/php/qy/?m=Home&c=news&a=toplist&userToken=" + userToken + "&gid=" + gid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                bean = JsonUtil.parseJsonToBean(response, AuditToolBean.class);
                if ("200".equals(bean.getCode())) {
                    adapter = new AuditToolAdapter(AuditToolActivity.this, R.layout.item_activity_tool_audit, bean.getToplist());
                    listView.setAdapter(adapter);
                    page = 2;
                    pager = "2";
                    if (bean.getToplist() != null && bean.getToplist().size() > 9) {
                        refresh.setLoadMoreEnabled(true);
                    }
                }
            }

        });
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so position indexes straight into toplist; the tid goes
                // to the detail screen as contentId.
                Intent intent = new Intent(AuditToolActivity.this, ECDetailActivity.class);
                intent.putExtra("contentId", bean.getToplist().get(position).getTid());
                startActivity(intent);

            }
        });
    }

    private void init() {
        userToken = SPUtil.getString(this, "userId", "");
        gid = getIntent().getStringExtra("gid");
        tb = (TitleBarView) findViewById(R.id.tb_activity_log_manager);
        listView = (ListView) findViewById(R.id.can_content_view);
        tb.setText("审核提示");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        // Load-more stays off until getData sees a full first page.
        refresh.setLoadMoreEnabled(false);
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
    }

    /**
     * After 1 s starts the next-page request and ends the loading indicator without waiting for
     * the response.
     */
    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000L);
    }

    /**
     * Next page to request, kept as an int and as the string used in the URL; it starts at 2
     * because page 1 comes from getData.
     */
    private int page = 2;
    private String pager = "2";

    /**
     * Appends the requested page to the adapter created by getData and advances page, e.g. 2 to 3;
     * code "40705" shows a no-more-data toast.
     */
    private void getLoadData() {
        OkHttpUtils.get().url("https://api.example/php/qy/?m=Home&c=news&a=topload&userToken=" + userToken + "&gid=" + gid + "&page=" + pager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                AuditToolBean bean = JsonUtil.parseJsonToBean(response, AuditToolBean.class);
                if ("200".equals(bean.getCode())) {
                    adapter.addBean(bean.getToplist());
                    page++;
                    pager = String.valueOf(page);
                } else if ("40705".equals(bean.getCode())) {
                    Toast.makeText(AuditToolActivity.this, "没有更多信息了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reloads page one after 1.5 s, which also resets paging to 2.
     */
    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.refreshComplete();
            }
        }, 1500L);
    }

    /**
     * Runs when the activity returns after being stopped, for example when the detail screen it
     * opened is closed.
     */
    protected void onRestart() {
        super.onRestart();
        refresh.autoRefresh();
    }

    @Override
    public void onResume() {
        // Paired with onPause so the analytics library can time this screen.
        super.onResume();
        MobclickAgent.onPageStart("审核提示页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("审核提示页");
        MobclickAgent.onPause(this);
    }
}
