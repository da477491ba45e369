/*
 * Shows one circle's introduction page. On creation it reads the stored user token and the "gid"
 * extra, binds the views, fills three fixed row labels, then requests the intro from the server.
 * When the reply's code is "200", the reply fills the header: picture, name, member count, publish
 * count and intro text. The same reply, together with the labels, is then handed to the list
 * adapter. Page visits and durations go to the analytics agent in onResume and onPause.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleIntroLvAdapter;
import com.taltaza.brightseek.bean.CircleIntroBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.CustomListView;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 圈子简介页
 */

public class CircleIntroActivity extends AppCompatActivity {

    private TitleBarView titleBar;
    private CustomListView listView;
    /**
     * Row labels for the list; they are filled in init before getData runs, so all three exist
     * when the adapter is built.
     */
    private List<String> titleName = new ArrayList<>();
    private RoundImageView circlePic;
    private TextView circleNameTv;
    private TextView introTv;
    private TextView peoTv;
    private TextView publishTv;
    private String userToken;
    private String gid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_intro);
        init();
    }

    private void init() {
        // Token stored under key "userId", defaulting to an empty string when absent; it is sent
        // as the userToken query parameter.
        userToken = SPUtil.getString(this, "userId", "");
        gid = getIntent().getStringExtra("gid");
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_circle_intro);
        listView = (CustomListView) findViewById(R.id.lv_activity_circle_intro);
        circlePic = (RoundImageView) findViewById(R.id.iv_activity_circle_intro_pic);
        circleNameTv = (TextView) findViewById(R.id.tv_activity_circle_intro_name);
        introTv = (TextView) findViewById(R.id.tv_activity_circle_intro_content);
        peoTv = (TextView) findViewById(R.id.tv_activity_circle_intro_people);
        publishTv = (TextView) findViewById(R.id.tv_activity_circle_intro_publish);
        titleBar.setText("圈子简介");

        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The insertion order of these labels fixes the row order the adapter receives with the
        // parsed bean.
        titleName.add("圈子分类");
        titleName.add("圈子管理者");
        titleName.add("相关圈子");
        getData();

    }

    public void getData() {
        // Both query values come from init: the stored token and the "gid" extra.
        OkHttpUtils.get().url("https://www.circleapp.example/php/qy/?m=Home&c=group&a=intro&userToken="
                + userToken + "&gid=" + gid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Only code "200" touches the views; any other code leaves the layout as inflated.
                CircleIntroBean bean = JsonUtil.parseJsonToBean(response, CircleIntroBean.class);
                if ("200".equals(bean.getCode())) {
                    // The picture is loaded only for a non-empty URL, so an empty one keeps the
                    // round image's layout default.
                    if (!TextUtils.isEmpty(bean.getGroupinfo().getPic())) {
                        Picasso.with(CircleIntroActivity.this).load(bean.getGroupinfo().getPic()).into(circlePic);
                    }
                    circleNameTv.setText(bean.getGroupinfo().getGname());
                    peoTv.setText(bean.getGroupinfo().getPeople());
                    // Appends a suffix to the count, e.g. a publish value of "12" shows as
                    // "12条发布".
                    publishTv.setText(bean.getGroupinfo().getPublish() + "条发布");
                    introTv.setText(bean.getGroupinfo().getIntro());
                    // The adapter is built per successful reply and gets the whole bean, not just
                    // the group info, alongside the labels.
                    CircleIntroLvAdapter adapter = new CircleIntroLvAdapter(CircleIntroActivity.this, R.layout.item_activity_circle_intro, titleName, bean);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the start and end
        // pair up.
        MobclickAgent.onPageStart("圈子简介页"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子简介页");
        MobclickAgent.onPause(this);
    }
}
