/*
 * Lets a user report an article identified by nid. The screen loads the article's author, title,
 * content and picture for display, offers seven fixed reasons in a grid, and posts the chosen
 * reasons together with free text. onCreate runs init, then setListener, then getData; init has to
 * come first because it reads nid and the token and builds the adapter that the submit path reads.
 * On submit, JudgeEmpty is checked before upLoadReport runs, and the screen closes only when the
 * response code is "200".
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.ReportGvAdapter;
import com.taltaza.brightseek.bean.ReportBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.StringUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReportActivity extends AppCompatActivity {
    private String nid;
    private String userToken;
    private TitleBarView tb;
    private GridView gv;
    /**
     * Reason labels filled in init, shown in the grid in the order they were added.
     */
    private List<String> reportContent = new ArrayList<>();
    ReportGvAdapter adapter;
    private String reportReason = "";
    private TextView titleTv;
    private TextView contentTv;
    private TextView nameTv;
    private EditText reasonEt;
    private ImageView articelIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        init();
        setListener();
        getData();
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload runs only when JudgeEmpty returns false, meaning at least one reason
                // exists.
                if (!JudgeEmpty()){
                    upLoadReport();
                }
            }
        });
    }

    private boolean JudgeEmpty() {
        boolean flag=false;
        // Requires either at least one reason ticked in the grid or some text that is not blank;
        // either one alone is enough.
        if (adapter.getSelectReason().size()==0&& TextUtils.isEmpty(reasonEt.getText().toString().trim())){
            Toast.makeText(this, "请至少填写一个原因哦", Toast.LENGTH_SHORT).show();
            flag=true;
        }
        return flag;
    }

    private void upLoadReport() {
            // Ticked reasons are joined with '-' into "value", and the trimmed free text goes into
            // "reason"; both are sent even when one of them is empty.
            OkHttpUtils
                    .post()
                    .url("https://www.board-api.example/php/qy/?m=Home&c=news&a=report")
                    .addParams("userToken",userToken)
                    .addParams("nid",nid)
                    .addParams("value", StringUtil.listToString2(adapter.getSelectReason(),'-'))
                    .addParams("reason",reasonEt.getText().toString().trim())
                    .build()
                    .execute(new StringCallback() {
                        // A network failure produces no message, and the screen stays open.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The screen closes only on code "200"; any other code shows a failure
                            // toast and leaves the form as it is.
                            if ("200".equals(JsonUtil.parseJsonToBean(response, ResponseBean.class).getCode())) {
                            finish();
                            } else {
                                Toast.makeText(ReportActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                            }
                        }


                    });
        }

    private void init() {
        nid=getIntent().getStringExtra("nid");
        // Token read from preferences under "userId"; it is used both in the article query and in
        // the report post.
        userToken= SPUtil.getString(this, "userId", "");
        // Seven fixed reasons; the adapter's selected reasons come from these labels.
        reportContent.add("不实信息");
        reportContent.add("有害信息");
        reportContent.add("违法信息");
        reportContent.add("淫秽色情");
        reportContent.add("人身攻击");
        reportContent.add("违规");
        reportContent.add("其他");
        reasonEt= (EditText) findViewById(R.id.et_activity_report);
        gv= (GridView) findViewById(R.id.gv_activity_report);
        tb= (TitleBarView) findViewById(R.id.tb_activity_report);
        tb.setText("举报");
        titleTv= (TextView) findViewById(R.id.tv_activity_report_articel_title);
        contentTv= (TextView) findViewById(R.id.tv_activity_report_articel_content);
        nameTv= (TextView) findViewById(R.id.tv_activity_report_author_name);
        articelIv= (ImageView) findViewById(R.id.iv_activity_report_articel_pic);
        // The adapter tracks which reasons are ticked; JudgeEmpty and upLoadReport read that
        // through getSelectReason.
        adapter=new ReportGvAdapter(this,R.layout.item_activity_report,reportContent);
        gv.setAdapter(adapter);
    }

    public void getData(){
        OkHttpUtils
                .get()
                .url("https://www.board-api.example/php/qy/?m=Home&c=news&a=getnews&userToken="+userToken+"&nid="+nid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReportBean reportBean = JsonUtil.parseJsonToBean(response, ReportBean.class);
                        if ("200".equals(reportBean.getCode())) {
                            // getCate() holds the article's fields that are copied into the header
                            // views.
                            nameTv.setText(reportBean.getCate().getNickname());
                            titleTv.setText(reportBean.getCate().getTitle());
                            contentTv.setText(reportBean.getCate().getContent());
                            // The picture is loaded only when the URL is not empty; otherwise the
                            // ImageView keeps what the layout gives it.
                            if (!TextUtils.isEmpty(reportBean.getCate().getPicurl())) {
                                Picasso.with(ReportActivity.this).load(reportBean.getCate().getPicurl()).into(articelIv);
                            }
                        } else {
                            Toast.makeText(ReportActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end under the same name measure how long the report screen is
        // visible.
        MobclickAgent.onPageStart("举报页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("举报页面");
        MobclickAgent.onPause(this);

    }
}
