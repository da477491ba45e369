/*
 * Sends either a comment on an article or a reply to an existing comment, chosen by the launching
 * intent's extras. A non-empty "nid" selects comment mode; otherwise the reply goes to the comment
 * id in "cid". The save click ignores blank text, posts the untrimmed text with the user token,
 * and on a "200" code either opens the article detail screen (comment) or simply closes (reply).
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 写评论界面，独立与私信一对一聊天界面
 */

public class WriteRecommendActivity extends AppCompatActivity{
    //评论内容
    private String contentId;
    /**
     * Holds the "nid" extra; its emptiness decides between comment mode and reply mode throughout
     * the class.
     */
    private EditText contentEt;
    //标题栏
    private TitleBarView tb;
    /**
     * Target comment id for a reply, used only when contentId is empty.
     */
    private String cid;
    private String cName;
    private String userToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_write);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        contentId = intent.getStringExtra("nid");
        cid = intent.getStringExtra("cid");
        cName = intent.getStringExtra("cName");
        userToken = SPUtil.getString(this,"userId","");
        tb = (TitleBarView) findViewById(R.id.tb_activity_recommend_write);
        contentEt = (EditText) findViewById(R.id.et_activity_recommend_write);
        //根据是写评论还是写私信设置
        if (!TextUtils.isEmpty(contentId)) {
            tb.setText("写评论");
             contentEt.setHint("写回复");
        } else if (!TextUtils.isEmpty(cName)) {
            // In reply mode the title names the person being answered; if cName is also empty the
            // layout's default title stays.
            tb.setText("回复"+cName);
        }
        //左标题栏点击事件监听
        tb.setLeftTexthowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右标题栏点击事件监听
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Blank or whitespace-only input is ignored silently, with no toast and no request.
               if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                   //分为回复私信和写评论
                   if (!TextUtils.isEmpty(contentId)) {
                       sendRecomToArticel();
                   } else {
                       sendRecomToPerson();
                   }
               }
            }
        });
    }

    /**
     * 向人发送私信
     */

    private void sendRecomToPerson() {
        // Reply request: posts cid, userToken and the untrimmed content.
        OkHttpUtils.post().url("https://www.server.example/php/qy/?m=Home&c=comment&a=reply")
                .addParams("cid",cid).addParams("userToken",userToken)
                .addParams("content",contentEt.getText().toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WriteRecommendActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                // Any code other than "200" leaves the screen open without a message, so the user
                // can press send again.
                if ("200".equals(responseBean.getCode())) {
                    finish();
                }
            }
        });
    }

    /**
     * 向文章发送一条评论
     */
    private void sendRecomToArticel() {
        // Comment request: posts the article id as "nid" together with userToken and the untrimmed
        // content.
        OkHttpUtils.post().url("https://www.server.example/php/qy/?m=Home&c=comment&a=add")
                .addParams("nid",contentId).addParams("userToken",userToken)
                .addParams("content",contentEt.getText().toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WriteRecommendActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(responseBean.getCode())) {
                    // After a successful comment the detail screen is opened afresh with the same
                    // id under the key "contentId", then this screen closes.
                    Intent intent = new Intent(WriteRecommendActivity.this,ECDetailActivity.class);
                    intent.putExtra("contentId",contentId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause for the analytics
        // library to pair the calls.
        MobclickAgent.onPageStart("写评论");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("写评论");
        MobclickAgent.onPause(this);
    }
}
