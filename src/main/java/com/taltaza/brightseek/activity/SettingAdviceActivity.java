/*
 * Collects free-text feedback and posts it, with the stored user token, to the feedback endpoint.
 * The screen closes once the server answers with code "200". In onCreate, init binds the views
 * before setListener attaches the handlers, because the handlers use titleBarView and upTv. The
 * back image and a successful upload both finish the activity, and onResume and onPause pair
 * page-start and page-end analytics calls so time on this screen is counted.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.AdviceImagePickerAdapter;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingAdviceActivity extends AppCompatActivity {
    private TitleBarView titleBarView;
    private TextView upTv;
    private EditText contentEt;
    /**
     * Read from shared preferences under the key "userId" in init, with an empty string as the
     * default, and sent as the userToken form field.
     */
    private String userToken;
    private AdviceImagePickerAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_advice);
        init();
        setListener();
    }

    private void setListener() {
        titleBarView.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadAdvice();
            }
        });
    }

    private void upLoadAdvice() {
        // The text is trimmed first, so input of only spaces or newlines counts as empty and shows
        // the prompt toast instead of sending a request.
        if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
        OkHttpUtils.post().url("https://api.server.example/php/qy/?m=Home&c=info&a=feedback")
                .addParams("userToken",userToken)
                .addParams("content", contentEt.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean responseBean  = JsonUtil.parseJsonToBean(response,ResponseBean.class);
                // Comparing against the literal gives false rather than throwing when the code is
                // null; any code other than "200" shows the generic failure toast and keeps the
                // screen open.
                if ("200".equals(responseBean.getCode())) {
                    finish();
                } else {
                    Toast.makeText(SettingAdviceActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
        } else {
            Toast.makeText(this, "请输入您的意见哦", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        userToken = SPUtil.getString(this, "userId", "");
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_setting_advice);
        upTv = (TextView) findViewById(R.id.tv_activity_setting_advice_upload);
        contentEt = (EditText) findViewById(R.id.et_activity_setting_advice_content);
        titleBarView.setText("意见反馈");
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计时长
        MobclickAgent.onPageStart("意见反馈"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计时长
        MobclickAgent.onPageEnd("意见反馈"); //统计页面
        MobclickAgent.onPause(this);          //统计时长
    }
}
