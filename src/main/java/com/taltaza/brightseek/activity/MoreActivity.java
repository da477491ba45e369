/*
 * Shows categories as tappable tags in a flow layout and lets the user swap them for another
 * batch. getData loads the first batch. Each tap on the change text calls getChangeData, which
 * requests the page in pager, replaces mNames and advances the page. Both paths end in
 * initChildViews, which empties the flow layout and adds one TextView per entry in mNames. A tag
 * opens CircleListActivity with that category's cid and name, and the search bar opens
 * RecomSearchActivity.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.MoreTabBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.XCFlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 查看更多列表页面
 */

public class MoreActivity extends AppCompatActivity {

    private String userToken;
    //创建整个流体对象
    private XCFlowLayout mFlowLayout;
    /**
     * Search bar row; tapping it only opens the search screen.
     */
    private LinearLayout searchLL;
    //创建Bean
    private MoreTabBean bean;
    //创建集合来接Bean里面的内容
    private List<MoreTabBean.CateBean> mNames = new ArrayList<MoreTabBean.CateBean>();
    //创建TextView添加到整个流体里面
    private TextView view;
    /**
     * The change-batch text; each tap fetches the next page of categories.
     */
    private TextView changeTv;
    //计页
    private int page = 2;
    /**
     * Text form of page for the request URL. Batches start at page 2, because getData has already
     * shown the first.
     */
    private String pager = "2";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // 获取usertoken
        userToken = SPUtil.getString(this, "userId","");
        //初始化控件
        changeTv = (TextView) findViewById(R.id.tv_activity_more_change);
        searchLL = (LinearLayout)findViewById(R.id.ll_activity_more);
        setListener();
        // Runs after setListener. A tap on the change text before this response arrives still
        // works, because getChangeData does not depend on getData.
        getData();
    }

    private void setListener() {
        //换一换点击事件
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChangeData();
            }
        });
        //搜索框点击事件
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, RecomSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initChildViews() {
        mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        // Clears the tags of the previous batch, so only the current contents of mNames are shown.
        mFlowLayout.removeAllViews();
        //布局参数
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MarginLayoutParams takes raw pixels, so these 26 and 13 gaps change in physical size
        // with screen density.
        lp.leftMargin = 26;
        lp.rightMargin = 26;
        lp.topMargin = 13;
        lp.bottomMargin = 13;
        //循环添加子条目
        for (int i = 0; i < mNames.size(); i++) {
            view = new TextView(this);
            view.setText(mNames.get(i).getName());
            view.setTextColor(Color.WHITE);
            // TextView.setTextSize(float) reads 13 as scaled pixels.
            view.setTextSize(13);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_activity_more_tab));
            mFlowLayout.addView(view, lp);
            //为每个子条目添加点击事件
            final int index = i;
            // index is fixed for each tag, but mNames is read at click time. The two match because
            // every replacement of mNames is followed by a rebuild.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoreActivity.this, CircleListActivity.class);
                    //通过Intent携带cid和title数据到下一个activity里面
                    intent.putExtra("cid", mNames.get(index).getCid());
                    intent.putExtra("title", mNames.get(index).getName());
                    startActivity(intent);
                }
            });
        }
    }


    public void getData() {

        // First batch of categories. The request carries no page parameter, and page and pager are
        // left unchanged.
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=cate&a=getindex&userToken=" + userToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                bean = JsonUtil.parseJsonToBean(response, MoreTabBean.class);
                if ("200".equals(bean.getCode())){
                    // The field now refers to the list inside the parsed bean, and the flow layout
                    // is rebuilt from it.
                    mNames = bean.getCate();
                    initChildViews();
                }
            }
        });
    }

    /**
     * 换一换
     */
    public void getChangeData() {

        // Asks for the batch in pager. For example, the first tap sends "2" and the next sends
        // "3".
        OkHttpUtils.get().url("https://www.app-server.example/php/qy/?m=Home&c=cate&a=getmore&userToken=" + userToken+"&page="+pager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                bean = JsonUtil.parseJsonToBean(response, MoreTabBean.class);
                if ("200".equals(bean.getCode())){
                    // Empties the list from the previous response before the field is pointed at
                    // the new batch.
                    mNames.clear();
                    mNames = bean.getCate();
                    initChildViews();
                    // Advances only on success, so the next tap asks for the following page.
                    page++;
                    pager = String.valueOf(page);
                }else if ("40906".equals(bean.getCode())){
                    // This code means there are no further batches. The page is not advanced, so
                    // later taps ask for the same page and show this toast again.
                    Toast.makeText(MoreActivity.this,"没有更多分类啦",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened here and closed in onPause under the same name, so the analytics library can time
        // the page.
        MobclickAgent.onPageStart("查看更多页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看更多页");
        MobclickAgent.onPause(this);
    }
}
