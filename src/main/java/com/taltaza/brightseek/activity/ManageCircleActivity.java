/*
 * Shows a list of the circles the user manages, using the token saved under the preference key
 * "userId", with pull-to-refresh and load-more. getData fetches the first page and replaces the
 * adapter. It resets the next page to 2 and turns load-more on only when that page has more than 9
 * items. getLoadData appends the requested page and advances the page counters only when the
 * response code is "200". Both callbacks overwrite the shared bean field.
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
import com.taltaza.brightseek.adapter.CircleLvAdapter;
import com.taltaza.brightseek.bean.GrpinfoLoadBean;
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
 * The activity listens for its own refresh layout's refresh and load-more events, which initView
 * registers.
 */
public class ManageCircleActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener,
        CanRefreshLayout.OnRefreshListener {

    private TitleBarView titleBar;
    private String userToken;
    private ListView listView;
    private CircleLvAdapter circleLvAdapter;
    private GrpinfoLoadBean bean;
    private CanRefreshLayout refresh;
    /**
     * Holds the next page to request. page and pager must stay in step, with pager as the string
     * form used in the URL.
     */
    private int page=2;
    private String pager="2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_managecircle);

        initView();
        setListener();
        getData();
    }

    private void initView() {
        listView = (ListView) findViewById (R.id.can_content_view);
        // Empty when no login has stored a token; the request is still sent with an empty
        // userToken.
        userToken = SPUtil.getString (this, "userId", "");
       titleBar= (TitleBarView) findViewById (R.id.tb_activity_circle_manage);
        titleBar.setText ("管理的圈子");
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        StoreHouseRefreshView headerView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        headerView.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
        // Load-more starts off and is turned on only by getData. A later refresh with fewer items
        // does not turn it off again.
        refresh.setLoadMoreEnabled(false);

    }

    private void setListener() {
        titleBar.setLeftImageListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent ( ManageCircleActivity.this, CircleDetailActivity.class);
                // The position indexes the adapter's own list, which load-more appends to, so it
                // lines up with the rows shown.
                intent.putExtra ("gid",circleLvAdapter.getBeanList ().get (position).getGid ());
                startActivity (intent);
                // This screen is finished after opening the detail page, so going back from the
                // detail does not return here.
                finish ();
            }
        });
    }

    /*
* 获取数据,直接把type置为2了,获取管理的圈子
* */
    public void getData(){
        // type=2 is fixed here to select managed circles. A failed request shows an error toast
        // and leaves the old list in place.
        OkHttpUtils
                .get ()
                .url ("https://www.app-server.example/php/qy/?m=Home&c=user&a=mygrpc&userToken="+userToken+"&type=2")
                .build ()
                .execute (new StringCallback () {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText (ManageCircleActivity.this, R.string.http_error_link,Toast.LENGTH_SHORT).show ();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        bean = JsonUtil.parseJsonToBean (response, GrpinfoLoadBean.class);
                        if ("200".equals (bean.getCode ())){
                            // Each successful load builds a new adapter, so a refresh drops any
                            // pages that load-more appended earlier.
                            circleLvAdapter = new CircleLvAdapter (ManageCircleActivity.this, R.layout.item_circle_rv,bean.getGrpinfo ());
                            listView.setAdapter (circleLvAdapter);
                            page=2;
                            pager="2";
                            // More than 9 items (10 or more) is taken as a full first page, so
                            // only then can further pages exist.
                            if (bean.getGrpinfo ()!=null&&bean.getGrpinfo ().size ()>9){
                                refresh.setLoadMoreEnabled (true);
                            }
                        }
                    }
                });
    }
    @Override
    public void onLoadMore() {
        // Completion is signalled right after the request is started, so the load-more spinner
        // stops before the response arrives.
        refresh.postDelayed (new Runnable () {
            @Override
            public void run() {
                getLoadData ();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    /*加载更多*/
    private void getLoadData() {
        // Uses pager, which starts at "2". Network errors are ignored without any message.
        OkHttpUtils
                .get ()
                .url ("https://www.app-server.example/php/qy/?m=Home&c=user&a=mygrpcload&userToken="+userToken+"&type=2&page="+pager)
                .build ()
                .execute (new StringCallback () {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        bean = JsonUtil.parseJsonToBean (response, GrpinfoLoadBean.class);
                        if ("200".equals (bean.getCode ())){
                            circleLvAdapter.addGrpinfoBean (bean.getGrpinfo ());
                            // The counter advances only after a successful append. For example, a
                            // "200" for page 2 moves both fields to 3, while any other code
                            // repeats the same page next time.
                            page++;
                            pager=String.valueOf (page);
                        }else if ("40901".equals (bean.getCode ())){
                            Toast.makeText (ManageCircleActivity.this, "没有更多数据了",Toast.LENGTH_SHORT).show ();
                        }
                    }
                });
    }
    @Override
    public void onRefresh() {
        // After a 1500 ms delay the first page is fetched again, and refreshComplete is called
        // right after, without waiting for the response.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
                refresh.refreshComplete();
            }
        }, 1500);
    }
    @Override
    public void onResume() {
        super.onResume ();
        // The analytics page name must match the one in onPause so each start pairs with an end.
        MobclickAgent.onPageStart ("我管理的圈子页");
        MobclickAgent.onResume (this);
    }

    @Override
    public void onPause() {
        super.onPause ();
        MobclickAgent.onPageEnd ("我管理的圈子页");
        MobclickAgent.onPause (this);           //统计时长
    }

}
