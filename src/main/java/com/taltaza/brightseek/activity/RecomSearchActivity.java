/*
 * Search screen: a text field plus a recent-keyword list read from preferences under "More", with
 * a grid of hot categories fetched from the server shown as the list header. Tapping the back text
 * runs a keyword search and first saves the keyword into the recent list. Tapping a grid cell
 * opens that category instead. Both paths start CircleListActivity and close this screen. The
 * clear text empties the stored list and hides itself, and the hot response kept in bean is read
 * by position when a grid cell is tapped.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CreatCircleGvAdapter;
import com.taltaza.brightseek.adapter.SearchAdapter;
import com.taltaza.brightseek.bean.HotTabBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 推荐搜索
 */
public class RecomSearchActivity extends AppCompatActivity {
    private ListView listView;
    private TextView backTv, clearTv;//返回,清空
    private SearchAdapter adapter;
    private EditText searchEt;//点击搜索，搜索关键字
    private GridView gv;
    private String userToken;//用户唯一性标识
    /**
     * Scratch list built on each search from the stored keywords plus the new one; its last five
     * entries are copied into fiveKeyword.
     */
    private List<String> keywordList = new ArrayList<>();
    private List<String> fiveKeyword = new ArrayList<>();

    private List<String> gainList = new ArrayList<>();

    /**
     * Preference key for the recent list used when loading and clearing; the search handler writes
     * under the literal "More".
     */
    private String searchType = "More";//记录搜索类别
    /**
     * Stays empty; it is written over the stored history and handed to a fresh adapter when
     * clearing.
     */
    private List<String> nullList = new ArrayList<>();
    /**
     * Null until the hot-tab response arrives. Before then the grid has no adapter and so no cells
     * to tap.
     */
    private HotTabBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
        setListener();

        getHotTabData();
    }

    private void setListener() {

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-blank trimmed keyword starts a search; otherwise a toast asks for
                // one.
                if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {//判断搜索关键字不为空
                    if (SPUtil.getDataList(RecomSearchActivity.this, "More") != null) {
                        keywordList.addAll(SPUtil.getDataList(RecomSearchActivity.this, "More"));
                    }
                    keywordList.add(searchEt.getText().toString().trim());
                    // Keeps index i only when i > size - 6, which is the last five entries. With 8
                    // keywords, indexes 3 to 7 pass and the oldest three are dropped; with 5 or
                    // fewer, all are kept.
                    for (int i = 0; i < keywordList.size(); i++) {
                        if (keywordList.size() - 6 < i) {
                            fiveKeyword.add(keywordList.get(i));
                        }
                    }
                    //普通搜索,展示最近的搜索记录(上限只有五条)
                    SPUtil.setDataList(RecomSearchActivity.this, "More", fiveKeyword);

                    Intent intent = new Intent(RecomSearchActivity.this, CircleListActivity.class);
                    // The typed search sends "keywords" and "input", while the grid path sends
                    // "cid" and "title" instead.
                    intent.putExtra("keywords",searchEt.getText()
                            .toString().trim());
                    intent.putExtra("input", "input");
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(RecomSearchActivity.this, "请输入搜索关键词哦", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //热门搜索条目点击监听
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(RecomSearchActivity.this, CircleListActivity.class);
                // Position i indexes bean.getCate() directly because the grid adapter was built
                // from that same list.
                intent.putExtra("cid",bean.getCate().get(i).getCid());
                intent.putExtra("title", bean.getCate().get(i).getName());
                startActivity(intent);
                finish();//跳转进关键字查询圈子列表界面,结束当前搜索界面
            }
        });

        //最近搜索清除(请除listView)
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the empty list under searchType and swaps in a new adapter over it, so the
                // stored history and the visible rows are both emptied.
                SPUtil.setDataList(RecomSearchActivity.this, searchType, nullList);
                adapter = new SearchAdapter(RecomSearchActivity.this, nullList);
                adapter.setSearchType(searchType);
                listView.setAdapter(adapter);
                clearTv.setVisibility(View.GONE);
            }
        });

    }


    /**
     * 初始化
     */
    private void initView() {
        userToken = SPUtil.getString(this, "userId", "");
        listView = (ListView) findViewById(R.id.lv_activity_search);
        backTv = (TextView) findViewById(R.id.tv_activiti_search_back);
        clearTv = (TextView) findViewById(R.id.tv_activity_search_clear);
        // The clear link is shown only when stored history exists.
        if (SPUtil.getDataList(this, searchType) == null || SPUtil.getDataList(this, searchType).size() == 0) {
            clearTv.setVisibility(View.GONE);
        } else
            clearTv.setVisibility(View.VISIBLE);

        // Inflated with a null parent and added as a list header, so the hot grid scrolls together
        // with the recent-search rows. The grid is looked up in this header view, not in the
        // activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.item_activity_recom_search_head, null);//头部布局(区别于listView中的条目布局)
        searchEt = (EditText) findViewById(R.id.et_activity_search);

        gv = (GridView) view.findViewById(R.id.gv_item_activity_recom_search_head);
        // Added before setAdapter, which older Android versions require for list header views.
        listView.addHeaderView(view);

        // May be null when nothing is stored; it is handed to SearchAdapter exactly as returned.
        gainList = SPUtil.getDataList(this, searchType);
        adapter = new SearchAdapter(this, gainList);
        adapter.setSearchType(searchType);
        listView.setAdapter(adapter);
    }

    /**
     * 获取热门列表数据
     */
    public void getHotTabData() {
        OkHttpUtils.get()
                .url("https://api.example/php/qy/?m=Home&c=cate&a=hot&userToken=" + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        bean = JsonUtil.parseJsonToBean(response, HotTabBean.class);
                        // Only code "200" fills the grid; other codes and errors leave it empty,
                        // although bean is still assigned.
                        if ("200".equals(bean.getCode())) {

                            CreatCircleGvAdapter creatCircleAdapter = new CreatCircleGvAdapter(RecomSearchActivity.this,R.layout.item_activity_recom_search_gv,bean.getCate());
                            gv.setAdapter(creatCircleAdapter);

                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计，适用于没有继承fragemnt与fragmentactivity的类
        MobclickAgent.onPageStart("搜索(包括热门推荐)");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索(包括热门推荐)");
        MobclickAgent.onPause(this);
    }
}
