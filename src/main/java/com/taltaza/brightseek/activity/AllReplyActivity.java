/*
 * Shows one comment with its replies, lets the user switch between time order and hot order, page
 * in more replies and post a new reply. onCreate runs init, then setListener, then getData with
 * the time-order endpoint, so views, cid and the user token exist before the first request.
 * getData fills the header views and replaces the adapter with page one, resetting the page
 * counters to 2; getLoadData then appends later pages and advances the counters. The flag field is
 * read by the sort button, onRefresh and onLoadMore so each picks the endpoint for the current
 * order.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.AllReplyAdapter;
import com.taltaza.brightseek.bean.AllReplyBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AllReplyActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    /**
     * False means time order and true means hot order; the field's default is false, which matches
     * the first load in onCreate.
     */
    private boolean flag;//是否按热度排序
    /**
     * Id of the comment whose replies are shown, taken from the starting intent and sent with
     * every request.
     */
    private String cid;
    /**
     * Reply count passed in by the caller and used only for the title, e.g. "12" gives "12条回复".
     */
    private String cmnNum;
    /**
     * Read from shared preferences under key "userId", empty when absent; appended to every URL
     * and posted with replies.
     */
    private String userToken;

    private TitleBarView tb;
    //评论主的头像
    private RoundImageView cmtRIv;
    //评论主的姓名
    private TextView cmtNameTv;
    //评论时间
    private TextView cmtTimeTv;
    //评论主的内容
    private TextView cmtContentTv;
    //排序方式
    private ImageView orderIv;
    //回复列表
    private ListView listView;
    //适配器
    private AllReplyAdapter adapter;
    //回复
    private EditText replyEt;
    //刷新
    private CanRefreshLayout refresh;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        init();
        setListener();
        getData("php/qy/?m=Home&c=comment&a=rpylist");
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //排序规则
        orderIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips flag, swaps the icon and reloads page one from the matching
                // endpoint, so pages loaded in the other order are dropped.
                if (!flag) {
                    orderIv.setImageResource(R.drawable.anredu_2x);//热
                    flag = true;
                    getData("php/qy/?m=Home&c=comment&a=hotrpy");
                } else {
                    orderIv.setImageResource(R.drawable.anshijian_2x);//时间
                    flag = false;
                    getData("php/qy/?m=Home&c=comment&a=rpylist");
                }
            }
        });
        //发送回复
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRecomToPerson();
            }
        });
    }

    private void init() {
        // Both extras are read as strings; cid must be set here before getData builds any URL.
        cid = getIntent().getStringExtra("cid");
        cmnNum = getIntent().getStringExtra("cmnNum");
        //输入窗口
        replyEt = (EditText) findViewById(R.id.et_activity_reply);
        //userToken
        userToken = SPUtil.getString(this, "userId", "");
        //listview
        listView = (ListView) findViewById(R.id.can_content_view);
        //title
        tb = (TitleBarView) findViewById(R.id.tb_activity_reply);
        //listview头布局
        View view = LayoutInflater.from(this).inflate(R.layout.item_activity_reply_head, null);
        // These views belong to the inflated header, which is added to the list before getData
        // sets any adapter, the order older Android versions require.
        cmtRIv = (RoundImageView) view.findViewById(R.id.riv_item_activity_reply_head_cmtpic);
        cmtNameTv = (TextView) view.findViewById(R.id.tv_item_activity_reply_head_cmtname);
        cmtTimeTv = (TextView) view.findViewById(R.id.tv_item_activity_reply_head_time);
        cmtContentTv = (TextView) view.findViewById(R.id.tv_item_activity_reply_head_recom);
        orderIv = (ImageView) view.findViewById(R.id.iv_item_activity_reply_head_recom);
        //添加头布局
        listView.addHeaderView(view);
        tb.setText(cmnNum + "条回复");

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        // Load-more starts off and is turned on only by getData once a first page is full.
        refresh.setLoadMoreEnabled(false);

        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
    }

    /**
     * Loads page one from the given endpoint path with userToken and cid as query parameters. On
     * code "200" it fills the header, builds a new adapter over the replies and resets page and
     * pager to 2, so the next load-more asks for page 2. Load-more is enabled when more than 9
     * replies arrive, e.g. 10 enable it and 9 do not. Other codes and network errors leave the
     * screen unchanged.
     */
    public void getData(String url) {
        OkHttpUtils.get().url("https://api.example/" + url + "&userToken=" + userToken + "&cid=" + cid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                AllReplyBean bean = JsonUtil.parseJsonToBean(response, AllReplyBean.class);
                if ("200".equals(bean.getCode())) {
                    // The avatar is loaded only when a URL is present; otherwise the view keeps
                    // its current image.
                    if (!TextUtils.isEmpty(bean.getCmtheadimg())) {
                        Picasso.with(AllReplyActivity.this).load(bean.getCmtheadimg()).into(cmtRIv);
                    }
                    cmtTimeTv.setText(bean.getCmttime());
                    cmtNameTv.setText(bean.getCmtname());
                    cmtContentTv.setText(bean.getCmtcontent());
                    adapter = new AllReplyAdapter(AllReplyActivity.this, R.layout.item_activity_reply, bean.getRpyinfo());
                    listView.setAdapter(adapter);
                    page = 2;
                    pager = "2";
                    if (bean.getRpyinfo() != null && bean.getRpyinfo().size() > 9) {
                        refresh.setLoadMoreEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * After a 1 s delay this starts the request for the current order and calls loadMoreComplete
     * right away, without waiting for the response.
     */
    @Override
    public void onLoadMore() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    getLoadData("php/qy/?m=Home&c=comment&a=hotrpyload");
                } else {
                    getLoadData("php/qy/?m=Home&c=comment&a=rpyload");
                }
                refresh.loadMoreComplete();
            }
        }, 1000L);
    }

    /**
     * page is the next page to request and pager is its string form for the URL; they start at 2
     * because getData already showed page 1.
     */
    private int page = 2;
    private String pager = "2";

    /**
     * Appends the page in pager to the adapter getData created, so getData must succeed first.
     * Success advances the counters, e.g. 2 to 3. The end-of-data code is checked per order:
     * "41111" only in time order and "40622" only in hot order, each showing a toast.
     */
    private void getLoadData(String url) {
        OkHttpUtils.get().url("https://api.example/" + url + "&userToken=" + userToken + "&cid=" + cid + "&page=" + pager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                AllReplyBean bean = JsonUtil.parseJsonToBean(response, AllReplyBean.class);
                if ("200".equals(bean.getCode())) {
                    adapter.addAllReplyBean(bean.getRpyinfo());
                    page++;
                    pager = String.valueOf(page);
                } else if ("41111".equals(bean.getCode()) && !flag) {
                    Toast.makeText(AllReplyActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else if ("40622".equals(bean.getCode()) && flag) {
                    Toast.makeText(AllReplyActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After 1.5 s reloads page one in the current order, which also resets paging; refreshComplete
     * runs without waiting for the response.
     */
    @Override
    public void onRefresh() {
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    getData("php/qy/?m=Home&c=comment&a=hotrpy");
                } else {
                    getData("php/qy/?m=Home&c=comment&a=rpylist");
                }
                refresh.refreshComplete();
            }
        }, 1500L);
    }

    @Override
    public void onResume() {
        // The page start and end calls pair with onPause so the analytics library can time this
        // screen.
        super.onResume();
        MobclickAgent.onPageStart("所有评论页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("所有评论页");
        MobclickAgent.onPause(this);
    }

    /*发布回复*/
    private void sendRecomToPerson() {
        // Posts cid, userToken and the typed text as form fields. Code "200" closes the screen, a
        // network failure shows the link-error string, and any other code leaves the user on the
        // page.
        OkHttpUtils.post()
                .url("https://api.example/php/qy/?m=Home&c=comment&a=reply")
                .addParams("cid", cid)
                .addParams("userToken", userToken)
                .addParams("content", replyEt.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AllReplyActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(bean.getCode())) {
                            //关闭此页面
                            finish();
                        }
                    }
                });
    }
}
