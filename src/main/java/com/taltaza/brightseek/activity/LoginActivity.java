/*
 * Runs phone-number login with an SMS verification code, plus a WeChat authorization request, and
 * then signs the user in to the chat server. A code request starts a 60-second countdown on the
 * code button. A successful login POST hands the response bean to LoginEaseUI. After chat login
 * succeeds, the user fields are written to shared preferences, then read back to fill the user
 * cache, and MainActivity opens. The flag progressShow is shared between the progress dialog's
 * cancel listener and the chat-login error callback.
 */
package com.taltaza.brightseek.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CodeBean;
import com.taltaza.brightseek.bean.LoginBean;
import com.taltaza.brightseek.cache.UserCacheManager;
import com.taltaza.brightseek.cache.UserWebManager;
import com.taltaza.brightseek.db.DemoDBManager;
import com.taltaza.brightseek.easeUtil.DemoHelper;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.L;
import com.taltaza.brightseek.util.MyConstants;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.SystemUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * The view fields are bound in initView and only used after setListener has run, so onCreate must
 * keep that order.
 */
public class LoginActivity extends AppCompatActivity {

    private TextView agreementTv;
    TextView wxTv;
    private Button loginBt;

    private EditText verityEt;
    private EditText phoneEt;
    private CheckBox agreeBox;
    /**
     * Set to true while the chat-login dialog is up and to false if the user cancels it, so a
     * later chat-login error shows no toast.
     */
    private boolean progressShow;

    private Button codeBt;        //获取验证码倒计时
    private TimeCount time;       //跟获取验证码倒计时有关

    /**
     * regToWx runs first because the WeChat click handler sends its request through the static api
     * object it creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_login);

        regToWx();
        initView();
        //注册监听事件
        setListener();
    }

    //注册事件
    private void setListener() {
        //切换页面
        agreementTv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Opens the agreement page in WebViewActivity; the empty "title" extra is still
                // passed.
                Intent intent = new Intent (LoginActivity.this, WebViewActivity.class);
                intent.putExtra ("url", "https://www.app-server.example/php/qy/?m=Home&c=info&a=agreement");
                intent.putExtra ("title", "");
                startActivity (intent);
            }
        });

        //微信登录
        wxTv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The request is built fresh on each click and sent through MyConstants.wx_api,
                // which regToWx set up in onCreate.
                final SendAuth.Req req = new SendAuth.Req ();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyConstants.wx_api.sendReq (req);
            }
        });

        //手机号登录
        loginBt.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Only the code field is checked for content here; the phone number is sent as
                // typed and is not run through isMobileNO before login.
                if (TextUtils.isEmpty (verityEt.getText ().toString ().trim ())) {
                    Toast.makeText (LoginActivity.this, "输入验证码才可以登录哦", Toast.LENGTH_SHORT).show ();
                } else if (agreeBox.isChecked ()) {
                    OkHttpUtils
                            .post ()
                            .url ("https://www.app-server.example/php/qy/?m=Home&c=login&a=Login")
                            .addParams ("phoneNum", phoneEt.getText ().toString ().trim ())
                            .addParams ("verify", verityEt.getText ().toString ().trim ())
                            .addParams ("phoneModel", SystemUtil.getSystemModel ())
                            .build ()
                            .execute (new StringCallback () {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText (LoginActivity.this, "当前网络连接不可用", Toast.LENGTH_SHORT).show ();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // The comparisons put the constant first, so a null code falls
                                    // through to the generic toast instead of throwing.
                                    LoginBean bean = JsonUtil.parseJsonToBean (response, LoginBean.class);
                                    L.i ("手机登录", bean.getCode ());
                                    // Only code "200" goes on to chat login, with the same bean,
                                    // whose user info supplies the chat credentials.
                                    if ("200".equals (bean.getCode ())) {
                                        //登录环信
                                        LoginEaseUI (bean);
                                    } else if ("777".equals (bean.getCode ())) {
                                        Toast.makeText (LoginActivity.this, "验证码不正确呢", Toast.LENGTH_SHORT).show ();
                                    } else if ("40000".equals (bean.getCode ())) {
                                        Toast.makeText (LoginActivity.this, "验证码过期啦请重新获取", Toast.LENGTH_SHORT).show ();
                                    } else if ("30000".equals (bean.getCode ())) {
                                        Toast.makeText (LoginActivity.this, "您的账号已经登录过啦", Toast.LENGTH_SHORT).show ();
                                    } else {
                                        // Any code without its own branch, including a missing
                                        // one, shows the generic failure string resource.
                                        Toast.makeText (LoginActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show ();
                                    }
                                }
                            });
                } else {
                    Toast.makeText (LoginActivity.this, "请先同意《用户注册协议》哦", Toast.LENGTH_SHORT).show ();
                }
            }
        });


        //获取验证码
        codeBt.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The empty check uses the untrimmed text, but isMobileNO gets the trimmed text,
                // so spaces alone pass this check and then fail the pattern.
                if (!TextUtils.isEmpty (phoneEt.getText ().toString ())) {
                    //验证手机号的正则表达式
                    if (isMobileNO (phoneEt.getText ().toString ().trim ())) {
                        // The countdown starts before the request is sent, so the button stays
                        // locked for the full 60 seconds even if the request then fails.
                        time.start ();
                        OkHttpUtils
                                .post ()
                                .url ("https://www.app-server.example/php/qy/?m=Home&c=login&a=getCode")
                                .addParams ("phoneNum", phoneEt.getText ().toString ().trim ())
                                .build ()
                                .execute (new StringCallback () {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText (LoginActivity.this, "当前网络连接不可用", Toast.LENGTH_SHORT).show ();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        CodeBean bean = JsonUtil.parseJsonToBean (response, CodeBean.class);
                                        L.i ("发送验证码", bean.getCode ());
                                        // On "200" nothing happens on the client; the code entered
                                        // later is checked by the server in the login request.
                                        if ("200".equals (bean.getCode ())) {
                                            //验证码发到手机上,登录时由服务器校验
                                        } else if ("40001".equals (bean.getCode ())) {
                                            Toast.makeText (LoginActivity.this, "今天发送次数太多啦,明天再试吧!", Toast.LENGTH_SHORT).show ();
                                        } else {
                                            Toast.makeText (LoginActivity.this, "服务器繁忙请稍后再试哦", Toast.LENGTH_SHORT).show ();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText (LoginActivity.this, "手机号格式错啦", Toast.LENGTH_SHORT).show ();
                    }
                } else {
                    Toast.makeText (LoginActivity.this, "手机号码不能为空哦", Toast.LENGTH_SHORT).show ();
                }
            }
        });
    }

    /**
     * 登录聊天服务器
     */
    private void LoginEaseUI(final LoginBean bean) {
        // When there is no network the method returns before the dialog is shown, so progressShow
        // is left unchanged.
        if (!EaseCommonUtils.isNetWorkConnected (this)) {
            Toast.makeText (this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show ();
            return;
        }
        progressShow = true;
        final ProgressDialog pd = new ProgressDialog (this);
        pd.setCanceledOnTouchOutside (false);
        // The dialog cannot be dismissed by an outside touch. A back-press cancel still clears
        // progressShow, and onError then stays silent.
        pd.setOnCancelListener (new DialogInterface.OnCancelListener () {

            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d ("环信登录", "EMClient.getInstance().onCancel");
                progressShow = false;
            }
        });
        pd.setMessage (getString (R.string.app_loading));
        pd.show ();
        // 登录到环信服务器
        DemoDBManager.getInstance ().closeDB ();
        DemoHelper.getInstance ().setCurrentUserName (bean.getUserinfo ().getUuid ());
        final long start = System.currentTimeMillis ();
        // The chat account is the uuid and password from the server's login response, not the
        // phone number.
        EMClient.getInstance ().login (bean.getUserinfo ().getUuid (),
                bean.getUserinfo ().getPassword (),
                new EMCallBack () {

                    @Override
                    public void onSuccess() {
                        // This must come first, because the nickname and avatar read just below
                        // come from the preference keys that saveUserInfo writes.
                        saveUserInfo (bean);
                        L.d ("环信登录成功", "login: onSuccess");
                        //同步自定义头像
                        Random random = new Random ();
                        final String userId = EMClient.getInstance ().getCurrentUser ();
                        final String nickName = SPUtil.getString (LoginActivity.this, "userName", "");
                        String avatarUrl = SPUtil.getString (LoginActivity.this, "userPic", "");

                        // The id, nickname and avatar are stored locally and also sent to the user
                        // web manager, so both hold the same three values.
                        UserCacheManager.save(userId, nickName, avatarUrl);
                        UserWebManager.createUser(userId, nickName, avatarUrl);


                        // 加载所有群组到内存，如果使用了群组的话
                        EMClient.getInstance ().groupManager ().loadAllGroups ();
                        // 加载所有会话到内存
                        EMClient.getInstance ().chatManager ().loadAllConversations ();
                        // The server push config is fetched and its display nickname discarded; a
                        // HyphenateException here is only printed, and login carries on.
                        try {
                            EMClient.getInstance ().pushManager ().getPushConfigsFromServer ().getDisplayNickname ();
                        } catch (HyphenateException e) {
                            e.printStackTrace ();
                        }
                        // update current user's display name for push notifications
                        boolean updatenick = EMClient.getInstance ().pushManager ().updatePushNickname (
                                nickName);
                        // A failed push-nickname update is only logged; it does not stop the
                        // login.
                        if (!updatenick) {
                            L.e ("LoginActivity", "update current user nick fail");
                        }

                        // 进入主页面
                        if (!LoginActivity.this.isFinishing () && pd.isShowing ()) {
                            // The dialog is dismissed only while the activity is alive and the
                            // dialog is still showing, so a cancelled dialog or a finishing
                            // activity is left alone.
                            pd.dismiss ();
                        }
                        DemoHelper.getInstance ().getUserProfileManager ().asyncGetCurrentUserInfo ();
                        MobclickAgent.onProfileSignIn ("手机登录", SPUtil.getString (LoginActivity.this, "userName", ""));
                        // finish() after starting MainActivity removes the login screen from the
                        // back stack.
                        Intent intent = new Intent (LoginActivity.this, MainActivity.class);
                        startActivity (intent);
                        finish ();
                    }

                    @Override
                    public void onError(int i, final String s) {
                        // The check sits outside the Runnable, so after a cancel neither the toast
                        // nor the log line happens.
                        if (LoginActivity.this.progressShow) {
                            // The dialog and toast are posted to the UI thread, because this
                            // callback can arrive on a non-UI thread.
                            LoginActivity.this.runOnUiThread (new Runnable () {
                                @Override
                                public void run() {
                                    pd.dismiss ();
                                    Toast.makeText (getApplicationContext (), getString (R.string.Login_failed), Toast.LENGTH_SHORT).show ();
                                }
                            });
                            L.i ("环信登录失败", s);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
    }

    //保存用户信息到本地
    private void saveUserInfo(LoginBean bean) {
        // Each value comes from the login response and is stored under a fixed preference key.
        // Other screens read these keys, so renaming a key breaks them.
        SPUtil.putBoolean (this, "isLogin", true);                    //登录状态
        SPUtil.putString (this, "userLocation", bean.getUserinfo ().getLocation ());                        //用户地址
        // Key "userId" holds the user token, not an id; ManageCircleActivity reads this key as its
        // userToken request parameter.
        SPUtil.putString (this, "userId", bean.getUserToken ());                             //用户
        SPUtil.putString (this, "userName", bean.getUserinfo ().getNickname ());                      //用户名
        SPUtil.putString (this, "userPhone", bean.getUserinfo ().getPhone ());                     //手机号
        SPUtil.putString (this, "userIntro", bean.getUserinfo ().getIntro ());                       //简介
        SPUtil.putString (this, "userSex", bean.getUserinfo ().getSex ());                    //性别
        SPUtil.putString (this, "userPic", bean.getUserinfo ().getHeadimgurl ());           //头像地址
        SPUtil.putString (this, "userBirthday", bean.getUserinfo ().getBirthday ());                  //生日
        // "eu_id" holds the uuid, which is also the chat login name used in LoginEaseUI.
        SPUtil.putString (this, "eu_id", bean.getUserinfo ().getUuid ());                         //Userid
        SPUtil.putString (this, "password", bean.getUserinfo ().getPassword ());                         //密码
    }

    /*
    * 电话号码验证
    * */
    public static boolean isMobileNO(String mobiles) {
        // The pattern needs a 3-digit prefix from the listed ranges followed by exactly 8 digits,
        // 11 in all, matching the 11-character input filter. For example, "138" plus eight digits
        // matches, while "146" plus eight digits fails because the 14 range only allows 5 or 7 as
        // the third digit.
        Pattern p = Pattern.compile (
                "^(13[0-9]|14[57]|15[0-35-9]|17[01356-8]|18[0-9])[0-9]{8}$");
        Matcher m = p.matcher (mobiles);
        return m.matches ();
    }

    //初始化控件
    private void initView() {
        //微信
        wxTv = (TextView) findViewById (R.id.tv_activity_login_wx);
        //登录
        loginBt = (Button) findViewById (R.id.bt_activity_login_phone);
        //阅读
        agreementTv = (TextView) findViewById (R.id.tv_activity_login_read);
        //获取验证码
        codeBt = (Button) findViewById (R.id.bt_activity_login_code);
        //手机号输入框
        phoneEt = (EditText) findViewById (R.id.et_activity_login_phone);
        //验证码输入框
        verityEt = (EditText) findViewById (R.id.et_activity_login_verification_code);
        //复选框
        agreeBox = (CheckBox) findViewById (R.id.cb_activity_login);


        //限制输入手机号为11位
        phoneEt.setFilters (new InputFilter[]{new InputFilter.LengthFilter (11)});
        //验证码倒计时
        time = new TimeCount (60000, 1000);
    }

    /**
     * The created api object is stored in a static field, so any later WeChat request, here or
     * elsewhere, goes through this registration.
     */
    private void regToWx() {
        MyConstants.wx_api = WXAPIFactory.createWXAPI (this, "YOUR_WECHAT_APP_ID", true);
        MyConstants.wx_api.registerApp ("YOUR_WECHAT_APP_ID");
    }

    /**
     * As an inner class it updates the activity's codeBt directly. It is created once in initView
     * with 60000 ms total and 1000 ms ticks.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super (millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The button becomes clickable again only here, at the end of the full countdown.
            codeBt.setText ("重新获取验证码");
            codeBt.setClickable (true);
            codeBt.setBackgroundColor (Color.parseColor ("#2ce4d5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            codeBt.setBackgroundColor (Color.parseColor ("#2ce4d5"));
            codeBt.setClickable (false);
            // Integer division floors the remaining time. For example, 59999 ms gives "(59)", so
            // the first label shows 59 rather than 60.
            codeBt.setText ("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }

}
