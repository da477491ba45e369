/*
 * Shows the signed-in user's profile (picture, nickname, sex, intro, birthday, location), read
 * from SPUtil preferences, and opens an editor screen for each row. When an editor returns,
 * onActivityResult or onRestart re-reads the preference rather than the result data, so editors
 * are expected to store their new value there. Birthday is edited in place with a date picker
 * built once during initView. Picking a date shows it at once and posts it to the server, and the
 * preference is updated only when the reply code is "200".
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * 类名称：DrawerPersonActivity
 * 抽屉中个人信息页面
 */

public class DrawerPersonActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The six row containers serve as tap targets, each handled in onClick.
     */
    private RelativeLayout userPicRl;
    private RelativeLayout nickNameRl;
    private RelativeLayout sexRl;
    private RelativeLayout introRl;
    private RelativeLayout birthRl;
    private RelativeLayout locationRl;
    private TitleBarView titleBar;
    private TextView nickNameTv;
    private TextView sexTv;
    private TextView introTv;
    private TextView birthTv;
    private TextView locationTv;
    private RoundImageView userPicIv;
    private TimePickerView pvTime;//时间选择器
    /**
     * URL of the profile picture from the "userPic" preference; when empty, the layout's own image
     * stays.
     */
    private String userPic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_person);
        initView();//初始化界面
        setListener();//点击事件监听处理
    }

    /**
     * 点击事件监听处理
     */
    private void setListener() {
        //标题栏返回
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userPicRl.setOnClickListener(this);
        nickNameRl.setOnClickListener(this);
        sexRl.setOnClickListener(this);
        introRl.setOnClickListener(this);
        birthRl.setOnClickListener(this);
        locationRl.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        userPic = SPUtil.getString(DrawerPersonActivity.this, "userPic", "");
        userPicRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_user_pic);
        nickNameRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_nick_name);
        sexRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_sex);
        introRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_intro);
        birthRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_birthday);
        locationRl = (RelativeLayout) findViewById(R.id.rl_activity_drawer_person_location);
        nickNameTv = (TextView) findViewById(R.id.tv_activity_drawer_person_nick_name);
        sexTv = (TextView) findViewById(R.id.tv_activity_drawer_person_sex);
        introTv = (TextView) findViewById(R.id.tv_activity_drawer_person_intro);
        birthTv = (TextView) findViewById(R.id.tv_activity_drawer_person_birthday);
        userPicIv=(RoundImageView)findViewById(R.id.riv_activity_drawer_person_head_image);
        if(!TextUtils.isEmpty(userPic)){
            Picasso.with(DrawerPersonActivity.this).load(userPic).into(userPicIv);
        }
        locationTv = (TextView) findViewById(R.id.tv_activity_drawer_person_location);
        nickNameTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userName", ""));
        introTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userIntro", ""));
        // Sex is stored as a code: "0" shows 男, "1" shows 女, "2" shows 保密. Empty shows the "请选择"
        // placeholder, and any other value leaves the layout text.
        if (TextUtils.isEmpty(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))) {
            sexTv.setText("请选择");
        }else{
            if("0".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                sexTv.setText("男");
            }else if("1".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                sexTv.setText("女");
            }else if("2".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                sexTv.setText("保密");
            }
        }
        // When the stored intro is empty, the placeholder replaces the text set above.
        if (TextUtils.isEmpty(SPUtil.getString(DrawerPersonActivity.this, "userIntro", ""))) {
            introTv.setText("请选择");
        } else {
            introTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userIntro", ""));
        }
        if (TextUtils.isEmpty(SPUtil.getString(DrawerPersonActivity.this, "userBirthday", ""))) {
            birthTv.setText("请选择");
        } else {
            birthTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userBirthday", ""));
        }
        if (TextUtils.isEmpty(SPUtil.getString(DrawerPersonActivity.this, "userLocation", ""))) {
            locationTv.setText("请选择(共三级呦)");
        } else {
            locationTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userLocation", ""));
        }
        // The title bar is looked up here, and initView runs before setListener, so the field is
        // set before its listener is attached.
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_drawer_person);
        titleBar.setText("个人信息");
        // The picker must exist before the birthday row can call pvTime.show().
        setTimeSelector();
    }

    /**
     * onActivity回调
     *
     * @param requestCode-请求码
     * @param resultCode-返回码
     * @param data-返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each editor signals through its own result code: RESULT_OK for nickname, 100 for sex,
        // 101 for intro, 102 for picture. The request codes are not inspected.
        switch (resultCode) {
            //修改昵称返回
            case RESULT_OK:
                nickNameTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userName", ""));
                break;
            //修改性别返回
            case 100:
                if("0".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                    sexTv.setText("男");
                }else if("1".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                    sexTv.setText("女");
                }else if("2".equals(SPUtil.getString(DrawerPersonActivity.this, "userSex", ""))){
                    sexTv.setText("保密");
                }
                break;
            //修改简介返回
            case 101:
                introTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userIntro", ""));
                break;
            //修改图片返回
            case 102:
                // Reloads the picture from the preference, with no empty-URL check on this path.
                Picasso.with(this).load(SPUtil.getString(DrawerPersonActivity.this, "userPic", "")).into(userPicIv);
                break;
        }
    }

    /**
     * 点击事件监听处理
     *
     * @param v-view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改头像点击
            case R.id.rl_activity_drawer_person_user_pic:
                Intent intent = new Intent(this, HeadImageActivity.class);
                startActivityForResult(intent, 0);
                break;
            //修改昵称点击
            case R.id.rl_activity_drawer_person_nick_name:
                Intent nickNameIntent = new Intent(this, ChangeNickActivity.class);
                startActivityForResult(nickNameIntent, 1);
                break;
            //修改性别点击
            case R.id.rl_activity_drawer_person_sex:
                Intent sexIntent = new Intent(this, ChangeSexActivity.class);
                startActivityForResult(sexIntent, 1);
                break;
            //修改简介点击
            case R.id.rl_activity_drawer_person_intro:
                Intent introIntent = new Intent(this, ChangeIntroActivity.class);
                startActivityForResult(introIntent, 1);
                break;
            //修改出生年月点击
            case R.id.rl_activity_drawer_person_birthday:
                pvTime.show();
                break;
            //修改所在地
            case R.id.rl_activity_drawer_person_location:
                // Started without awaiting a result; the new location is picked up in onRestart.
                Intent locationIntent = new Intent(this, ChangeProvinceActivity.class);
                startActivity(locationIntent);
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void setTimeSelector() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this range runs from 1 February 1970 to 1 February
        // 2020. The initial selection is the current date.
        startDate.set(1970, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2020, 1, 1);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text is set before upLoadBirth because that method reads the date back from
                // birthTv.
                birthTv.setText(getTime(date));
                upLoadBirth();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubCalSize(18)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
    }
    /**
     * 上传生日
     * */
    private void upLoadBirth(){
        // Sends the displayed "yyyy-MM-dd" text along with the token from the "userId" preference.
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=user&a=updbirth")
                .addParams("birthday",birthTv.getText().toString().trim())
                .addParams("userToken",SPUtil.getString(DrawerPersonActivity.this, "userId", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(DrawerPersonActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            // Only a success reply persists the date. On failure the row keeps
                            // showing the new date, but the preference, and so the next screen
                            // creation, keeps the old one.
                            SPUtil.putString(DrawerPersonActivity.this, "userBirthday", birthTv.getText().toString().trim());
                        } else {
                            Toast.makeText(DrawerPersonActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 格式化日期
     */
    private String getTime(Date date) {
        // For example, 5 March 1990 formats as "1990-03-05".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on return from a stopped state, such as coming back from the location
        // screen, so the location text is re-read here.
        if (TextUtils.isEmpty(SPUtil.getString(DrawerPersonActivity.this, "userLocation", ""))) {
            locationTv.setText("请选择(共三级呦)");
        } else {
            locationTv.setText(SPUtil.getString(DrawerPersonActivity.this, "userLocation", ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //和onPageEnd 对应，场景名字 自定义
        MobclickAgent.onPageStart("抽屉中个人信息页");
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //和onPageStart对应，场景名字 自定义
        MobclickAgent.onPageEnd("抽屉中个人信息页");
        MobclickAgent.onPause(this);
    }
}
