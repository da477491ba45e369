/*
 * Lets the user pick one of three sex options and saves the choice on the server and in local
 * preferences. initView checks the radio button matching the stored value and records that value
 * as oldSex. onCheckedChanged maps later selections to "0", "1" or "2" in sex, and the title bar's
 * right action uploads only when that differs from oldSex. On success the new value is written
 * back under "userSex", result code 100 is set and the screen closes.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class ChangeSexActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Stays null until the user changes the selection, because the check listener is attached only
     * after initView has checked the initial button.
     */
    private String sex;
    private RadioGroup sexRg;
    private RadioButton manRb;
    private RadioButton womanRb;
    private RadioButton secrecyRb;
    private TitleBarView tb;
    /**
     * Value stored when the screen opened, compared with sex so that an upload that would change
     * nothing is skipped.
     */
    private String oldSex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        initView();
        setListener();
    }

    private void setListener() {
        sexRg.setOnCheckedChangeListener(this);
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: stored "1" and the user taps the woman button, giving sex "1", so
                // nothing is sent; with no tap at all sex stays null, equals returns false, but
                // isEmpty(null) is true, so nothing is sent either.
                if (!oldSex.equals(sex) && !TextUtils.isEmpty(sex)) {
                    // The right action's focusable flag is cleared for the length of the request
                    // and restored in both callbacks.
                    tb.setRightFocusable(false);
                    upLoadSex();
                }
            }
        });
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void upLoadSex() {
        OkHttpUtils.post().url("https://www.app-host.example/php/qy/?m=Home&c=user&a=updsex")
                .addParams("sex",sex).addParams("userToken",SPUtil.getString(this,"userId",""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tb.setRightFocusable(true);
                Toast.makeText(ChangeSexActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                tb.setRightFocusable(true);
                ResponseBean res = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(res.getCode())) {
                    SPUtil.putString(ChangeSexActivity.this,"userSex",sex);
                    // Result code 100 tells the caller the value changed; without it the caller
                    // receives the default cancelled result.
                    setResult(100);
                    finish();
                } else {
                    Toast.makeText(ChangeSexActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        manRb = (RadioButton) findViewById(R.id.rb_activity_change_sex_man);
        womanRb = (RadioButton) findViewById(R.id.rb_activity_change_sex_woman);
        secrecyRb = (RadioButton) findViewById(R.id.rb_activity_change_secrecy);
        tb = (TitleBarView) findViewById(R.id.tb_activity_change_sex);
        sexRg = (RadioGroup) findViewById(R.id.rg_activity_change_sex);
        tb.setText("修改性别");
        // A stored value other than "0", "1" or "2" leaves every button unchecked.
        if (!TextUtils.isEmpty(SPUtil.getString(this,"userSex",""))) {
            if ("0".equals(SPUtil.getString(this,"userSex",""))) {
                manRb.setChecked(true);
            } else if ("1".equals(SPUtil.getString(this,"userSex",""))) {
                womanRb.setChecked(true);
            } else if ("2".equals(SPUtil.getString(this,"userSex",""))) {
                secrecyRb.setChecked(true);
            }
        }
        oldSex = SPUtil.getString(this, "userSex","");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // A checked id not listed here keeps the previous value of sex.
        switch (i) {
            case R.id.rb_activity_change_sex_man:
                sex = "0";
                break;
            case R.id.rb_activity_change_sex_woman:
                sex = "1";
                break;
            case R.id.rb_activity_change_secrecy:
                sex = "2";
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择性别页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择性别页");
        MobclickAgent.onPause(this);
    }
}
