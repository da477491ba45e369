package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CodeBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置界面 退出
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private TextView exitTv;

    private TextView positiveTv;
    private TextView negativeTv;
    private TextView dialogContentTv;
    /**
     * A new dialog is built on each initDialog call; the dialog-button cases in onClick rely on it
     * already existing.
     */
    private AlertDialog dialog;
    /**
     * Read once in init from the preferences key "userId" and sent as the userToken parameter of
     * the log-off request.
     */
    private String userToken;
    private TextView adviceTv;//意见反馈
    private TextView copyrightTv;//版权与信息
    private TextView helperTv;//帮助中心

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //初始化参数
        init();
        //设置监听
        setListener();
    }

    //设置监听器
    private void setListener() {
        titleBarView.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exitTv.setOnClickListener(this);
        adviceTv.setOnClickListener(this);
        copyrightTv.setOnClickListener(this);
        helperTv.setOnClickListener(this);
    }


    //初始化
    private void init() {
        copyrightTv = (TextView) findViewById(R.id.tv_activity_setting_copyright);//版权与信息
        helperTv = (TextView) findViewById(R.id.tv_activity_setting_help);//帮助中心
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_setting);
        exitTv = (TextView) findViewById(R.id.tv_activity_setting_exit);
        adviceTv = (TextView) findViewById(R.id.tv_activity_setting_advice);
        userToken = SPUtil.getString(this, "userId", "");
        titleBarView.setText("设置");

    }

    @Override
    public void onClick(View v) {
        // The two dialog cases are reached only after initDialog has set this activity as the
        // click listener of its buttons.
        switch (v.getId()) {
            case R.id.tv_activity_setting_help://帮助中心

                // WebViewActivity receives the page address in "url" and the title bar text in
                // "title".
                Intent webIntent = new Intent(SettingActivity.this, WebViewActivity.class);
                webIntent.putExtra("url", "https://www.app-server.example/php/qy/?m=Home&c=info&a=help");
                webIntent.putExtra("title", "帮助中心");
                startActivity(webIntent);
                break;
            case R.id.tv_activity_setting_advice://意见反馈
                Intent intent = new Intent(SettingActivity.this, SettingAdviceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_activity_setting_copyright://版权与信息
                Intent wIntent = new Intent(SettingActivity.this, WebViewActivity.class);
                wIntent.putExtra("url", "https://www.app-server.example/php/qy/?m=Home&c=info&a=copyright");
                wIntent.putExtra("title", "版权信息");
                startActivity(wIntent);
                break;
            case R.id.tv_activity_setting_exit://退出
                //弹出dialog 确定退出
                initDialog();
                break;
            case R.id.tv_dialog_negative://dialog取消退出

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_dialog_positive://dialog确定退出

                // The server session is ended first; the chat logout in ExitEUI runs only after
                // this request returns "200".
                OkHttpUtils.post().url("https://www.app-server.example/php/qy/?m=Home&c=login&a=logOff").addParams("userToken", userToken).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        //退出失败
                        if (dialog.isShowing()) {
                            Toast.makeText(SettingActivity.this, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeBean bean = JsonUtil.parseJsonToBean(response, CodeBean.class);
                        if ("200".equals(bean.getCode())) {

                            // The dialog is dismissed before the chat logout starts. Any code
                            // other than "200" keeps it open and shows a busy toast instead.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            //退出环信登陆
                            ExitEUI();
                        } else {
                            Toast.makeText(SettingActivity.this, "服务器繁忙请稍后再试哦", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    //退出环信登陆
    private void ExitEUI() {
        // The local login flag is cleared only when this logout succeeds. On failure the error is
        // just logged, and the screen stays as it is.
        EMClient.getInstance().logout(false,new EMCallBack(){

            @Override
            public void onSuccess() {
                //退出成功

                //用户登陆状态
                SPUtil.putBoolean(SettingActivity.this, "isLogin", false);
                //跳转到Login界面
                Intent exitIntent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so pressing back on the login screen cannot return into the logged-in screens.
                exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(exitIntent);
                //统计退出登录
                MobclickAgent.onProfileSignOff();
                finish();
            }

            @Override
            public void onError(int i, String s) {
                //退出失败
                Log.i("退出环信失败",s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    //初始化Dialog
    private void initDialog() {

        //自定义布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_circle_detail, null);

        //参数
        negativeTv = (TextView) view.findViewById(R.id.tv_dialog_negative);
        positiveTv = (TextView) view.findViewById(R.id.tv_dialog_positive);
        dialogContentTv = (TextView) view.findViewById(R.id.tv_dialog_circle_detail);
        //显示dialog
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first; its content is then replaced with the custom view and its
        // window resized.
        dialog.show();
        dialog.setContentView(view);
        dialogContentTv.setText("主人,你确定要退出趣呀呀了吗(〒︿〒)");
        negativeTv.setText("再看看");
        positiveTv.setText("确定");
        //设置大小
        dialog.getWindow().getAttributes();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The width is 73% of the screen width, truncated to an int. For example, a
        // 1080-pixel-wide screen gives 788 pixels, and the height wraps the content.
        int wid = (int) (metric.widthPixels * 0.73);

        dialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置监听器
        positiveTv.setOnClickListener(this);
        // Both buttons route back to onClick, which tells them apart by view id.
        negativeTv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name and session tracking started here are paired with the onPageEnd and
        // onPause calls in onPause.
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
    }
}
