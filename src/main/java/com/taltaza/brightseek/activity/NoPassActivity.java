/*
 * Collects a rejection reason for a pinning request and posts it with the request's tid and the
 * stored user token. Tapping the title bar's right action sends it. setRightFocusable(false) is
 * called before the request and true again on either outcome. Only a "200" response closes the
 * screen; every other outcome keeps the typed reason in place.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//驳回置顶申请,填写驳回原因
public class NoPassActivity extends AppCompatActivity {
    private TitleBarView tb;
    private EditText reasonEt;
    private String tid;
    private String userToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_pass);
        // tid comes from the launching intent's "tid" extra and is sent as it is.
        tid = getIntent().getStringExtra("tid");
        userToken = SPUtil.getString(this, "userId", "");
        tb = (TitleBarView) findViewById(R.id.tb_activity_no_pass);
        reasonEt = (EditText) findViewById(R.id.et_activity_no_pass);
        tb.setText("驳回原因");
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadReason();
            }
        });
    }

    private void upLoadReason() {
        // The text is trimmed, so a reason made only of spaces counts as empty and is rejected
        // before any request is sent.
        String reason = reasonEt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            CustomToast.showToast("请填写驳回原因哦", this);
            return;
        }
        // This is turned off before the request and back on in both callbacks, so it stays off
        // only while the request is pending.
        tb.setRightFocusable(false);
        OkHttpUtils.post().url("https://www.app-server.example/php/qy/?m=Home&c=news&a=topnopass")
                .addParams("tid", tid)
                .addParams("reason", reason)
                .addParams("userToken", userToken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tb.setRightFocusable(true);
                // On a network failure the screen stays open with the typed reason, so the user
                // can send again.
                CustomToast.showToast(getString(R.string.http_error_link), NoPassActivity.this);
            }

            @Override
            public void onResponse(String response, int id) {
                tb.setRightFocusable(true);
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                // Any code other than "200" shows the generic failure text and also keeps the
                // screen open.
                if ("200".equals(bean.getCode())) {
                    CustomToast.showToast("已驳回", NoPassActivity.this);
                    finish();
                } else {
                    CustomToast.showToast(getString(R.string.http_faile_link), NoPassActivity.this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("驳回原因页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("驳回原因页");
        MobclickAgent.onPause(this);
    }
}
