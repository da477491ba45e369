/*
 * Management page for one circle. It receives the circle's group info, current notice and gid
 * through the intent extras, shows the name, image and intro, and lists six management entries.
 * Tapping the name, intro or image row opens an editor for a result, and list entries open
 * per-feature screens. onActivityResult writes results back: RESULT_OK updates the name, intro or
 * cached notice, and result code 102 reloads the image.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleManagerAdapter;
import com.taltaza.brightseek.bean.CircleDetailBean;
import com.taltaza.brightseek.view.CustomListView;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子管理页
 */

public class CircleMangerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parcelled group info from extra "grpinfo"; it supplies the initial name, intro and image
     * URL, and the image URL passed to the image editor.
     */
    private CircleDetailBean.GrpinfoBean grpinfoBeen;
    private CustomListView listView;
    private LinearLayout changeName, changIntro;
    private RelativeLayout changeImg;
    private TitleBarView titleBar;
    private RoundImageView circleRIv;
    private TextView nameTv;
    private TextView introTv;
    private List<String> titleName = new ArrayList<>();
    /**
     * Current notice text; it is sent to the notice editor and replaced when that editor returns a
     * new one.
     */
    private String notice;
    private String gid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_circle);
        init();
        setListener();
    }

    private void init() {
        // Requires the launching intent to carry extras with "grpinfo"; notice and gid are read
        // from the same bundle.
        grpinfoBeen = getIntent().getExtras().getParcelable("grpinfo");
        notice = getIntent().getExtras().getString("notice");
        gid = getIntent().getExtras().getString("gid");
        listView = (CustomListView) findViewById(R.id.lv_activity_manager_circle);
        changeImg = (RelativeLayout) findViewById(R.id.rl_activitya_manager_circle_imag);
        changeName = (LinearLayout) findViewById(R.id.ll_activitya_manager_circle_name);
        changIntro = (LinearLayout) findViewById(R.id.ll_activitya_manager_circle_intro);
        nameTv = (TextView) findViewById(R.id.tv_activity_manager_circle_name);
        introTv = (TextView) findViewById(R.id.tv_activity_manager_circle_intro);
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_manager_circle);
        circleRIv = (RoundImageView) findViewById(R.id.riv_activitya_manager_circle_imag);
        // The order of these six labels must match the index checks in the item click listener,
        // from 0 for notice editing to 5 for ad review.
        titleName.add("公告编辑");
        titleName.add("管理日志");
        titleName.add("审核提示");
        titleName.add("置顶费用");
        titleName.add("黑名单");
        titleName.add("广告审核");
        CircleManagerAdapter circleManagerAdapter = new CircleManagerAdapter(this, R.layout.item_activity_manager_circle, titleName);
        listView.setAdapter(circleManagerAdapter);
        titleBar.setText("圈子管理");
        nameTv.setText(grpinfoBeen.getGname());
        Picasso.with(this).load(grpinfoBeen.getGrpimg()).into(circleRIv);
        introTv.setText(grpinfoBeen.getIntro());
    }

    private void setListener() {
        changeName.setOnClickListener(this);
        changIntro.setOnClickListener(this);
        changeImg.setOnClickListener(this);
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position maps to label order, e.g. tapping "黑名单" at index 4 opens the blacklist
                // screen with gid; index 5 is the only entry started without gid.
                if (i == 0) {
                    Intent editorIntent = new Intent(CircleMangerActivity.this, TextEditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("notice", notice);
                    bundle.putString("gid", gid);
                    editorIntent.putExtras(bundle);
                    // Started for a result so the edited notice comes back to onActivityResult and
                    // updates the cached notice.
                    startActivityForResult(editorIntent, 0);
                } else if (i == 1) {
                    Intent logIntent = new Intent(CircleMangerActivity.this, ManagerLogActivity.class);
                    logIntent.putExtra("gid", gid);
                    startActivity(logIntent);
                } else if (i == 2) {
                    Intent auditIntent = new Intent(CircleMangerActivity.this, AuditToolActivity.class);
                    auditIntent.putExtra("gid", gid);
                    startActivity(auditIntent);
                } else if (i == 3) {
                    Intent chargesIntent = new Intent(CircleMangerActivity.this, ChargesTopActivity.class);
                    chargesIntent.putExtra("gid", gid);
                    startActivity(chargesIntent);
                } else if (i == 4) {
                    Intent blackIntent = new Intent(CircleMangerActivity.this, BlackLinkActivity.class);
                    blackIntent.putExtra("gid", gid);
                    startActivity(blackIntent);
                } else if (i == 5) {
                    startActivity(new Intent(CircleMangerActivity.this, ADCheckActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One editor intent and one fresh bundle per click; the key put into the bundle
        // ("nameInfo" or "introInfo") tells the editor which field it edits.
        Intent intent = new Intent(this, TextEditorActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_activitya_manager_circle_imag:
                // The image row uses its own screen, given the current image URL and gid.
                Intent imgIntent = new Intent(this, CircleImageActivity.class);
                bundle.putString("grpimg", grpinfoBeen.getGrpimg());
                bundle.putString("gid", gid);
                imgIntent.putExtras(bundle);
                startActivityForResult(imgIntent, 0);
                break;

            case R.id.ll_activitya_manager_circle_name:
                bundle.putString("nameInfo", nameTv.getText().toString());
                bundle.putString("gid", gid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;

            case R.id.ll_activitya_manager_circle_intro:
                bundle.putString("introInfo", introTv.getText().toString());
                bundle.putString("gid", gid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode rather than requestCode because every launch uses request 0;
        // RESULT_OK carries text edits and 102 carries a new image.
        switch (resultCode) {
            case RESULT_OK:
                // Keys are checked in the order name, intro, notice and only the first non-empty
                // one is applied, e.g. a result holding only "introInfo" updates just the intro
                // text.
                if (!TextUtils.isEmpty(data.getExtras().getString("nameInfo"))) {
                    nameTv.setText(data.getExtras().getString("nameInfo"));
                } else if (!TextUtils.isEmpty(data.getExtras().getString("introInfo"))) {
                    introTv.setText(data.getExtras().getString("introInfo"));
                } else if (!TextUtils.isEmpty(data.getExtras().getString("notice"))) {
                    notice = data.getExtras().getString("notice");
                }
                break;
            case 102:
                // Result 102 carries the new image URL under "grpimg", which is reloaded into the
                // round image.
                Picasso.with(this).load(data.getStringExtra("grpimg")).into(circleRIv);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match onPageEnd in onPause so the analytics pair up.
        MobclickAgent.onPageStart("圈子管理页"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子管理页");
        MobclickAgent.onPause(this);
    }
}
