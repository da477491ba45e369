/*
 * Keeps a history of up to the last five search keywords for each search type, stored through
 * SPUtil, and opens SearchResultActivity with the typed keyword. searchType comes from the intent
 * and chooses which stored list is read and written. initView shows that list for "Main" or "Find"
 * and hides the clear button when the list is empty. The search text saves the keyword and moves
 * on, and the clear text stores an empty list.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.SearchAdapter;
import com.taltaza.brightseek.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * description 搜索界面
 */

public class SearchActivity extends AppCompatActivity {
    //用于存放SPUtil获得的历史搜索记录列表
    private List<String> keywordList = new ArrayList<>();
    //截取后的关键字数组（最多5个）
    private List<String> fiveKeyword = new ArrayList<>();
    /**
     * Stored history shown in the list for the current search type.
     */
    private List<String> gainList = new ArrayList<>();
    /**
     * Never filled, so storing it wipes the history and showing it empties the list.
     */
    private List<String> nullList = new ArrayList<>();
    private ListView listView;
    private SearchAdapter adapter;
    private TextView backTv;
    private EditText keywordsEt;
    private String searchType;
    private TextView clearTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        setListener();
    }

    private void setListener() {
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input only shows a toast; nothing is saved and no screen opens.
                if (!TextUtils.isEmpty(keywordsEt.getText().toString().trim())) {
                    //数组中放入新的keyword  之前的加上新的
                    if (SPUtil.getDataList(SearchActivity.this, searchType) != null) {
                        // Stored history is loaded first and the new keyword is added at the end,
                        // so the newest entry comes last; repeated keywords are kept.
                        keywordList.addAll(SPUtil.getDataList(SearchActivity.this, searchType));
                    }
                    keywordList.add(keywordsEt.getText().toString().trim());

                    //只保留最后5个关键字
                    for (int i = 0; i < keywordList.size(); i++) {
                        // Keeps the indices above size - 6, which are the last five; for example,
                        // with 7 entries it keeps indices 2 to 6.
                        if ( keywordList.size() - 6 < i) {
                            fiveKeyword.add(keywordList.get(i));
                        }
                    }
                    //把数组放进共享参数
                    SPUtil.setDataList(SearchActivity.this,searchType, fiveKeyword);
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    // The saved keyword is trimmed, but the text passed on here is the raw field
                    // text.
                    intent.putExtra("keywords", keywordsEt.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(SearchActivity.this, "请输入想搜索的内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the empty list for this search type and rebinds the view to it.
                SPUtil.setDataList(SearchActivity.this,searchType, nullList);
                adapter = new SearchAdapter(SearchActivity.this, nullList);
                adapter.setSearchType(searchType);
                listView.setAdapter(adapter);
                clearTv.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        searchType = getIntent().getStringExtra("SearchType");
            listView = ((ListView) findViewById(R.id.lv_activity_search));
            backTv = ((TextView) findViewById(R.id.tv_activiti_search_back));
            keywordsEt = ((EditText) findViewById(R.id.et_activity_search));
            clearTv = ((TextView) findViewById(R.id.tv_activity_search_clear));
        // The clear button shows only when stored history exists for this type.
        if (SPUtil.getDataList(this, searchType)==null||SPUtil.getDataList(this, searchType).size()==0) {
            clearTv.setVisibility(View.GONE);
        }else{
            clearTv.setVisibility(View.VISIBLE);
        }
            // For any other searchType no adapter is set, so the list stays empty.
            if ("Main".equals(searchType)) {
                gainList = SPUtil.getDataList(this, "Main");
                adapter = new SearchAdapter(this, gainList);
                adapter.setSearchType("Main");
                listView.setAdapter(adapter);
            } else if ("Find".equals(searchType)) {
                gainList = SPUtil.getDataList(this, "Find");
                adapter = new SearchAdapter(this, gainList);
                adapter.setSearchType("Find");
                listView.setAdapter(adapter);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is paired with the page end in onPause under the name "搜索".
        MobclickAgent.onPageStart("搜索");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索");
        MobclickAgent.onPause(this);

    }

}
