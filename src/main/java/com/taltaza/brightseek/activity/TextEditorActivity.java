/*
 * Edits one text attribute of a group (its name, introduction or notice), picking the mode from
 * which extra the launching intent carries. init reads that bundle, sets the title, hint and
 * length limit, records the mode in flag, and pre-fills the field. The save click checks for
 * non-blank text, writes the edited text into the launching intent under the same key, and posts
 * it to the server. A success code returns that intent as RESULT_OK and closes the screen, so the
 * caller reads the new value from the result extras. init must run before setListener because the
 * listeners use titleBarView.
 */
package com.taltaza.brightseek.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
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
 * 文本编辑页面
 */

public class TextEditorActivity extends AppCompatActivity {

    private TitleBarView titleBarView;
    private EditText editText;
    /**
     * Mode set by init: 1 name, 2 introduction, 3 notice; it stays 0 when no known extra is
     * present, and then the save click does nothing.
     */
    private int flag;       //判断是圈名，简介，还是公告标示
    /**
     * Group id read from the "gid" extra in init and sent with every upload.
     */
    private String gid;     //群id
    private String groupId;
    /**
     * Read from shared preferences under the key "userId" and sent as the "userToken" form
     * parameter.
     */
    private String userToken;
    private Intent intent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_text);
        init();
        setListener();
    }

    private void setListener() {
        titleBarView.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一个界面
                finish();
            }
        });
        // Save handler: each branch stores the text in the result bundle, then uploads only if the
        // trimmed text is non-blank; for example "   " shows a toast and sends nothing.
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存信息
                Bundle bundle = new Bundle();
                // The result is the launching intent itself, so it already carries gid and the
                // original extras; putExtras only overwrites the edited key.
                intent = getIntent();
                if (flag == 1) {
                    // The name and introduction branches put the untrimmed text in the result
                    // while the upload sends the trimmed text; the notice branch trims both.
                    bundle.putString("nameInfo",editText.getText().toString());
                    intent.putExtras(bundle);
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        upLoadCircleName(intent);

                    } else {
                        Toast.makeText(TextEditorActivity.this, "圈名不能为空哦", Toast.LENGTH_SHORT).show();
                    }
                } else if (flag == 2) {
                    bundle.putString("introInfo",editText.getText().toString());
                    intent.putExtras(bundle);
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        upLoadIntro(intent);
                    }   else {
                        Toast.makeText(TextEditorActivity.this, "简介不能为空哦", Toast.LENGTH_SHORT).show();
                    }
                } else if (flag == 3) {
                    bundle.putString("notice",editText.getText().toString().trim());
                    intent.putExtras(bundle);
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        upLoadNotice(intent);
                    } else {
                        Toast.makeText(TextEditorActivity.this, "公告不能为空哦", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * 上传公告到服务器
     */
    private void upLoadNotice(final Intent intent) {
        // Posts userToken, gid and the trimmed notice; the response is parsed into a ResponseBean.
        OkHttpUtils.post().url("https://www.server.example/php/qy/?m=Home&c=group&a=editNtc").addParams("userToken",userToken)
                .addParams("gid",gid).addParams("notice",editText.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(TextEditorActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                // Only the string code "200" counts as success; any other code shows the generic
                // failure toast and keeps the screen open for another try.
                if ("200".equals(bean.getCode())) {
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    Toast.makeText(TextEditorActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传简介到服务器
     */
    private void upLoadIntro(final Intent intent) {
        // Same flow as the notice upload, with the introduction sent under the "intro" parameter.
        OkHttpUtils.post().url("https://www.server.example/php/qy/?m=Home&c=group&a=editIntro").addParams("userToken",userToken)
                .addParams("gid",gid).addParams("intro",editText.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(TextEditorActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(bean.getCode())) {
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    Toast.makeText(TextEditorActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 上传圈名到服务器
     */
    private void upLoadCircleName(final Intent intent) {
        // Same flow as the other uploads, sending the name under "name", with one extra response
        // branch.
        OkHttpUtils.post().url("https://www.server.example/php/qy/?m=Home&c=group&a=editName").addParams("userToken",userToken)
                .addParams("gid",gid).addParams("name",editText.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(TextEditorActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(bean.getCode())) {
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else if ("100000".equals(bean.getCode())) {
                    Toast.makeText(TextEditorActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TextEditorActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        groupId = getIntent().getStringExtra("groupId");
        userToken = SPUtil.getString(this, "userId", "");
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_editor_text);
        editText = (EditText) findViewById(R.id.et_activity_editor_text);
        //显示原来的信息
        Bundle bundle = getIntent().getExtras();
        // Extras are checked in a fixed order: a non-empty nameInfo wins, then a non-empty
        // introInfo; notice only needs the key to exist, so an empty current notice can still be
        // edited. A bundle with nameInfo "" and introInfo "abc" opens in introduction mode.
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("nameInfo"))) {
                gid = bundle.getString("gid");
                titleBarView.setText("改圈名");
                // The filter is set before setText, and TextView applies filters to setText, so an
                // existing name longer than 8 characters is cut to 8 here; the other two branches
                // set the text first, so an existing text over 140 is kept.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.setHint("圈名只能输入8字哦");
                flag = 1;
                editText.setText(bundle.getString("nameInfo"));
            } else if (!TextUtils.isEmpty(bundle.getString("introInfo"))) {
                gid = bundle.getString("gid");
                titleBarView.setText("改简介");
                flag = 2;
                editText.setText(bundle.getString("introInfo"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                editText.setHint("简介只能输入140字哦");
            } else if (bundle.containsKey("notice")) {
                titleBarView.setText("编辑公告");
                gid = bundle.getString("gid");
                editText.setText(bundle.getString("notice"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                editText.setHint("公告只能输入140字哦");
                flag = 3;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given to onPageStart must match the one given to onPageEnd in onPause so
        // the analytics library pairs the two calls.
        MobclickAgent.onPageStart("圈信息修改页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈信息修改页");
        MobclickAgent.onPause(this);
    }
}
