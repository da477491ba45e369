/*
 * Lists a group's members. A header view shows the circle owner, the managers and both counts, and
 * the main list shows ordinary members. initData loads both the first page and later pages. When
 * pager is "1" it rebuilds the header texts and both adapters; otherwise it appends the returned
 * managers and people to the existing adapters. The page/pager pair advances after every "200"
 * response. Pull-to-refresh and the OnMyRefreshListener callback from the adapters reset it to 1.
 * The manage button is visible only when identity is "1", and it switches both adapters between
 * "open" and "close".
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.OnMyRefreshListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.MemberAdapter;
import com.taltaza.brightseek.adapter.MemberHeadAdapter;
import com.taltaza.brightseek.bean.MemberBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.CustomListView;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * OnMyRefreshListener lets the adapters call onClick to make this screen reload from page one.
 */
public class MemberActivity extends AppCompatActivity implements OnMyRefreshListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private TextView manageTv;
    private ListView listView;
    private RoundImageView circleAdmainRiv;
    private TextView circleAdmainTv;
    private TitleBarView tb;
    private String gid;
    private String identity;
    private String userToken;
    private CustomListView headListView;
    private TextView manageNumTv;
    private TextView peopleNumTv;
    private MemberAdapter adapter;
    private MemberHeadAdapter headAdapter;
    /**
     * These two lists are replaced by each response, so they hold the latest batch rather than the
     * whole list shown.
     */
    private List<MemberBean.ManagerBean> managerBean = new ArrayList<>();
    private List<MemberBean.PeopleBean> peopleBean = new ArrayList<>();
    private View headView;
    /**
     * While true, the next tap on the manage button switches the adapters to "open".
     */
    private boolean open = true;
    /**
     * Set only from a "200" response; the owner row's click handler reads the owner uid from it.
     */
    private MemberBean bean;
    private CanRefreshLayout refresh;
    private int page = 1;
    private String pager = "1";
    private LinearLayout adminLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        init();
        setListener();
        initData();
    }

    private void init() {
        gid = getIntent().getStringExtra("gid");
        identity = getIntent().getStringExtra("identity");
        userToken = SPUtil.getString(this, "userId", "");
        // The header is inflated without a parent because it is attached to the list as a header
        // view below; the manager list is nested inside it.
        headView = LayoutInflater.from(this).inflate(R.layout.item_activity_member_head, null, false);
        headListView = (CustomListView) headView.findViewById(R.id.lv_activity_member_head);
        manageNumTv = (TextView) headView.findViewById(R.id.tv_item_activity_member_head_manager_num);
        peopleNumTv = (TextView) headView.findViewById(R.id.tv_item_activity_member_head_people_num);
        circleAdmainRiv = (RoundImageView) headView.findViewById(R.id.riv_item_activity_member_head_pic);
        circleAdmainTv = (TextView) headView.findViewById(R.id.tv_item_activity_member_head_name);
        adminLL = (LinearLayout) headView.findViewById(R.id.ll_item_activity_member_head);

        manageTv = (TextView) findViewById(R.id.tv_activity_member_manage);
        listView = (ListView) findViewById(R.id.can_content_view);
        tb = (TitleBarView) findViewById(R.id.tb_activity_member);
        tb.setText("成员");
        // The header is added here, before initData's response sets any adapter on the list.
        listView.addHeaderView(headView);
        // Only identity "1" shows the manage button; any other value, including a missing extra,
        // hides it.
        if ("1".equals(identity)) {
            manageTv.setVisibility(View.VISIBLE);
        } else {
            manageTv.setVisibility(View.GONE);
        }

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ((StoreHouseRefreshView) findViewById(R.id.can_refresh_header)).initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setLoadMoreEnabled(false);
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        manageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first successful load are ignored. headAdapter is created
                // together with adapter, so both exist once this check passes.
                if (adapter == null) return;
                // Trace: starting from true, a tap sends "open" and sets false; the next tap sends
                // "close" and sets true again.
                if (open) {
                    adapter.setOpen("open");
                    headAdapter.setOpen("open");
                    open = false;
                } else {
                    adapter.setOpen("close");
                    headAdapter.setOpen("close");
                    open = true;
                }
            }
        });
        adminLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the owner's profile with the owner uid taken from the last successful
                // response, passed as "sendUid".
                Intent intent = new Intent(MemberActivity.this, PersonCircleActivity.class);
                intent.putExtra("sendUid", bean.getAdmin().getUid());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url("https://www.app-host.example/php/qy/?m=Home&c=grpuser&a=getList&userToken=" + userToken + "&gid=" + gid + "&page=" + pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String.valueOf keeps the log call from receiving a null message when the
                        // exception has none.
                        Log.i("成员", String.valueOf(e.getMessage()));
                        Toast.makeText(MemberActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("成员", response);
                        MemberBean memberBean = JsonUtil.parseJsonToBean(response, MemberBean.class);
                        // Both lists are taken before the code check, so they change even when the
                        // response is not "200".
                        managerBean = memberBean.getManager();
                        peopleBean = memberBean.getPeople();
                        if ("200".equals(memberBean.getCode())) {
                            bean = memberBean;
                            // pager "1" marks a first load or a reset, which rebuilds everything;
                            // any other value appends.
                            if ("1".equals(pager)) {
                                circleAdmainTv.setText(bean.getAdmin().getNickname());
                                if (!TextUtils.isEmpty(bean.getAdmin().getHeadimg())) {
                                    Picasso.with(MemberActivity.this)
                                            .load(bean.getAdmin().getHeadimg())
                                            .into(circleAdmainRiv);
                                }
                                // the circle owner is counted together with the managers
                                if (!TextUtils.isEmpty(bean.getManagerNum())) {
                                    // For example, a managerNum of "3" shows (4), and an empty
                                    // value shows (1), which is the owner alone.
                                    manageNumTv.setText("圈主、管理员(" + (Integer.parseInt(bean.getManagerNum()) + 1) + ")");
                                } else {
                                    manageNumTv.setText("圈主、管理员(1)");
                                }
                                peopleNumTv.setText("圈内成员(" + bean.getPeopleNum() + ")");
                                adapter = new MemberAdapter(MemberActivity.this, peopleBean, gid);
                                headAdapter = new MemberHeadAdapter(MemberActivity.this, managerBean, gid);
                                // Both adapters start in the "" mode, and open is reset to true,
                                // so the next tap after a reload sends "open" whatever the state
                                // was before.
                                adapter.setOpen("");
                                adapter.setListener(MemberActivity.this);
                                headAdapter.setOpen("");
                                open = true;
                                headAdapter.setListener(MemberActivity.this);
                                listView.setAdapter(adapter);
                                headListView.setAdapter(headAdapter);
                            } else {
                                // A later page is reported as the end only when both the manager
                                // list and the people list are empty or null.
                                if ((managerBean == null || managerBean.size() == 0) && (peopleBean == null || peopleBean.size() == 0)) {
                                    Toast.makeText(MemberActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    adapter.addBean(peopleBean);
                                    headAdapter.addBean(managerBean);
                                }
                            }
                            // Only ordinary members count toward the threshold: ten or more enable
                            // load-more. Nothing here disables it again.
                            if (peopleBean != null && peopleBean.size() > 9) {
                                refresh.setLoadMoreEnabled(true);
                            }
                            // Advances after every "200" response, including empty pages. For
                            // example, a first load of page 1 leaves pager at "2", so the next
                            // load-more requests page 2.
                            page++;
                            pager = String.valueOf(page);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("成员页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("成员页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick() {
        // Called by the adapters to reload from page one, which takes the rebuild branch in
        // initData.
        pager = "1";
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Loads whatever page pager points at after 1000 ms. loadMoreComplete runs right after the
        // asynchronous request is issued, not after its response.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset makes the response rebuild the header and both adapters instead of
                // appending.
                pager = "1";
                page = 1;
                initData();
                refresh.refreshComplete();
            }
        }, 1500);
    }
}
