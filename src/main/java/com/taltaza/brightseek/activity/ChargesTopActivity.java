/*
 * Shows and edits a per-group amount. init takes gid from the launching intent and the stored user
 * value, and makes the amount field read-only. getData fetches the current amount and fills the
 * field on a "200" code. Tapping the change label makes the field editable. The title bar's right
 * action posts the trimmed amount with gid and the user token, and closes the screen once the
 * server answers "200".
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
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChargesTopActivity extends AppCompatActivity {
    private TitleBarView titleBarView;
    private EditText moneyEt;
    private TextView changeTv;
    private String userToken;
    /**
     * Group id from the "gid" intent extra; both the fetch and the upload send it.
     */
    private String gid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charges_top);
        init();
        setListener();
        getData();
    }

    private void setListener() {
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags were cleared in init; setting them again and requesting focus lets
                // the user type into the field.
                moneyEt.setFocusableInTouchMode(true);
                moneyEt.setFocusable(true);
                moneyEt.requestFocus();
            }
        });
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadMoney();
            }
        });
        titleBarView.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void upLoadMoney() {
        // Only non-empty text is posted; otherwise a toast asks for an amount and no request is
        // made.
        if (!TextUtils.isEmpty(moneyEt.getText().toString())) {
            OkHttpUtils.post().url("https://www.app-host.example/php/qy/?m=Home&c=group&a=settopval")
                    .addParams("userToken",userToken).addParams("gid",gid)
                    .addParams("value",moneyEt.getText().toString().trim())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(ChargesTopActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                    // A non-200 code leaves the screen open with no message.
                    if ("200".equals(bean.getCode())) {
                        finish();
                    }
                }
            });

        } else {
            Toast.makeText(this,"请输入置顶金额哦",Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        userToken = SPUtil.getString(this,"userId","");
        gid = getIntent().getStringExtra("gid");
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_charges_top);
        titleBarView.setText("置顶费用设置");
        moneyEt = (EditText) findViewById(R.id.et_activity_charges_top_money);
        changeTv = (TextView) findViewById(R.id.tv_activity_charges_top_change);
        // The field starts read-only, so the fetched value is shown but cannot be edited until the
        // change label is tapped.
        moneyEt.setFocusable(false);
        moneyEt.setFocusableInTouchMode(false);
    }

    public void getData() {
        OkHttpUtils.get().url("https://www.app-host.example/php/qy/?m=Home&c=group&a=gettopval&userToken="+userToken+"&gid="+gid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(bean.getCode())) {
                    // The parsed value object is turned into text with toString and then trimmed
                    // before it is shown.
                    moneyEt.setText(bean.getValue().toString().trim());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("置顶费用设置页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("置顶费用设置页");
        MobclickAgent.onPause(this);
    }
}
