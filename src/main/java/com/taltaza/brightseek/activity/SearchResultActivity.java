/*
 * Shows search results for a keyword passed in the launching intent: a header with matching
 * circles and a "more" link, above a paged list of matching articles. onCreate sets up the views
 * in initView, attaches click handlers, then getData runs the first search. That response builds
 * both adapters and decides whether load-more is switched on. Each later load-more asks the load
 * endpoint for the page number kept in page/pager and appends the results to the article adapter.
 * The first search response is kept in bean so that taps on circle rows can find the tapped group.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleLvAdapter;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.NewsLoadBean;
import com.taltaza.brightseek.bean.SearchResultBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 文章搜索结果
 */

public class SearchResultActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener {

    private String keywords;
    private String userToken;
    private TitleBarView tb;
    private TextView moreTv;//更多
    private ListView circleLv;//圈子列表
    /**
     * Next page for load-more. The first search already covers the opening results, so paging
     * starts at 2 and rises by one after each successful load.
     */
    private int page = 2;//页码
    /**
     * String form of page, concatenated into the load URL; it is updated together with page after
     * every successful load.
     */
    private String pager = "2";//页码
    private CircleLvAdapter circleAdapter;//圈子适配器
    /**
     * Set by the first search response and read by taps on circle rows; it is null until that
     * response arrives.
     */
    private SearchResultBean bean;
    private CanRefreshLayout refresh;
    private ListView lv;
    private FindFragmentLVAdapter adapter;//文章适配器
    private LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        //初始化参数
        initView();
        //设置监听
        setListener();
        //获取网络数据
        getData();
    }


    //获取网络数据
    private void getData() {
        // The user token is concatenated into the URL, while keywords is added as a query
        // parameter. The loading animation is hidden on both error and response, so it disappears
        // whatever the outcome.
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=search&a=search&userToken=" + userToken).addParams("keywords", keywords).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                bean = JsonUtil.parseJsonToBean(response, SearchResultBean.class);
                loadingView.setVisibility(View.GONE);
                // Only a "200" code fills the lists; any other code leaves both lists empty and
                // shows no message.
                if ("200".equals(bean.getCode())) {
                    circleAdapter=new CircleLvAdapter(SearchResultActivity.this,R.layout.item_circle_rv,bean.getGrpinfo());
                    circleLv.setAdapter(circleAdapter);
                    //设置适配器
                    adapter = new FindFragmentLVAdapter(SearchResultActivity.this, R.layout.item_fragment_find, bean.getNews());
                    adapter.setActivityType("main_find_type");
                    lv.setAdapter(adapter);

                    // Load-more stays off unless this first response holds 10 or more articles.
                    // For example, 9 articles means no further page is ever requested, while 12
                    // turns load-more on.
                    if (bean.getNews() != null) {
                        if (bean.getNews().size() > 9) {
                            refresh.setLoadMoreEnabled(true);
                        }
                    }
                    // The toast appears only when both lists are absent from the response; a
                    // present but empty list does not trigger it.
                    if(bean.getNews()==null&&bean.getGrpinfo()==null){
                        Toast.makeText(SearchResultActivity.this,"暂无该圈子或文章,赶快创建一个吧!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //设置监听
    private void setListener() {

        //点击标题栏返回
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击更多
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full circle list for the same keywords, with an extra "input" flag
                // passed alongside.
                Intent intent=new Intent(SearchResultActivity.this,CircleListActivity.class);
                intent.putExtra("keywords",keywords);
                intent.putExtra("input", "input");
                startActivity(intent);
            }
        });

        //圈子列表展示 子项点击事件
        circleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SearchResultActivity.this,CircleDetailActivity.class);
                // The position maps straight to the grpinfo index because the circle list has no
                // header; bean must already hold the search response.
                intent.putExtra("gid",bean.getGrpinfo().get(position).getGid());
                startActivity(intent);
            }
        });

        //文章列表展示 子项点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view added in initView, so it is ignored and article
                // indexes shift down by one. Tapping the first article gives position 1 and reads
                // item 0.
                if (position == 0) return;
                //跳转
                Intent intent = new Intent(SearchResultActivity.this, ECDetailActivity.class);
                // Reads from the adapter's list rather than bean, so articles appended by
                // load-more resolve too.
                intent.putExtra("contentId", adapter.getNewsBean().get(position - 1).getContentid());
                startActivity(intent);
            }
        });
    }

    //初始化变量
    private void initView() {
        //获取全局参数
        keywords=getIntent().getStringExtra("keywords");
        // The token is read from preferences under "userId" and defaults to an empty string when
        // nothing is stored.
        userToken = SPUtil.getString(this, "userId", "");
        tb = (TitleBarView) findViewById(R.id.tb_activity_search_result);
        lv= (ListView) findViewById(R.id.can_content_view);//文章列表
        loadingView= (LoadingView) findViewById(R.id.balloon_view);//展示动画

        //添加头部布局
        View view= LayoutInflater.from(this).inflate(R.layout.activity_search_result_head,lv,false);
        moreTv= (TextView) view.findViewById(R.id.tv_activity_search_result_more);//更多
        circleLv= (ListView) view.findViewById(R.id.lv_activity_search_result_head);//圈子列表
        lv.addHeaderView(view);//添加头部布局
        tb.setText("搜索结果");
        refresh= (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        // Load-more starts disabled and is switched on only by getData once enough articles have
        // arrived.
        refresh.setLoadMoreEnabled(false);
    }

    //加载更多
    @Override
    public void onLoadMore() {

        // After a one-second delay the request is sent and loadMoreComplete is called at once, so
        // the loading indicator closes before the response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取网络数据
                getLoadData();
                //加载完成
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    //获取加载网络数据
    private void getLoadData(){

        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=search&a=load&userToken=" + userToken
                +"&page="+pager).addParams("keywords", keywords).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("首页发现",response);
                        NewsLoadBean bean = JsonUtil.parseJsonToBean(response, NewsLoadBean.class);

                        // Only a "200" response appends articles and advances the page. The other
                        // recognised code shows a toast, and errors do nothing, so the same page
                        // is requested again next time.
                        if ("200".equals(bean.getCode())) {
                            adapter.addNewsBean(bean.getNews());
                            page++;
                            pager = String.valueOf(page);
                        }else if("40936".equals(bean.getCode())){
                            Toast.makeText(SearchResultActivity.this,"没有更多信息啦",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name and session tracking started here are paired with the onPageEnd and
        // onPause calls in onPause.
        MobclickAgent.onPageStart("搜索结果");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索结果");
        MobclickAgent.onPause(this);
    }
}
