/*
 * Handles WeChat's login callback and turns a successful authorisation into a full app login.
 * WeChat starts this activity, and handleIntent passes the result to onResp. On a successful
 * SendAuth response, the auth code is posted to the server's getAccess endpoint. A "200" reply
 * logs in to the Easemob chat client with the returned uuid and password. If that succeeds, the
 * profile is saved, the chat user is cached and loaded, the push nickname is set, the sign-in is
 * recorded and MainActivity opens. Error paths toast or log, and most of them finish the activity.
 */
package com.taltaza.brightseek.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.MainActivity;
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
import com.hyphenate.chat.EMPushConfigs;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Random;

import okhttp3.Call;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Holds the auth code from the last successful SendAuth response; it is sent as the "code"
     * parameter.
     */
    private String code;
    /**
     * Set to true just before the chat login starts, and nothing in this class resets it, so
     * onError shows its toast whenever that login fails.
     */
    private boolean progressShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // If the static WeChat handle was never set, the intent is not handled and the activity
        // stays open.
        if (MyConstants.wx_api != null) {
            MyConstants.wx_api.handleIntent(getIntent(), this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                L.i("WXTest", "onResp OK");
                // Other successful response types fall through to break without finish(), so the
                // activity remains open.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                    code = newResp.code;

                    // Sends the WeChat auth code with an empty authStatus and the device model;
                    // the reply carries the userToken and chat credentials.
                    OkHttpUtils
                            .post()//需要登录得到userToken
                            .url(MyConstants.HOST_HTTP_QY + "php/qy/?m=Home&c=login&a=getAccess")
                            .addParams("code", code)
                            .addParams("authStatus", "")
                            .addParams("phoneModel", SystemUtil.getSystemModel())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    L.i("微信登录错误", e.toString());
                                    Toast.makeText(WXEntryActivity.this, "小主请检查网络连接哦", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    L.i("微信登录", "response received");
                                    final LoginBean bean = JsonUtil.parseJsonToBean(response, LoginBean.class);
                                    // Comparing from the literal side means a null code falls
                                    // through to the final "server busy" branch instead of
                                    // throwing.
                                    if ("200".equals(bean.getCode())) {

                                        LoginEaseUI(bean);

                                    } else if ("30000".equals(bean.getCode())) {
                                        Toast.makeText(WXEntryActivity.this, "您的账号已经登录过啦", Toast.LENGTH_SHORT).show();
                                        finish();

                                    } else if ("777".equals(bean.getCode())) {
                                        Toast.makeText(WXEntryActivity.this, "没登上请再试一次哦", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(WXEntryActivity.this, "服务器繁忙请稍后再试哦", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }


                                }


                            });

                    L.i("WXTest", "onResp code = " + code);
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                L.i("WXTest", "onResp ERR_USER_CANCEL ");
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                L.i("WXTest", "onResp ERR_AUTH_DENIED");
                finish();
                break;

            default:
                L.i("WXTest", "onResp default errCode " + baseResp.errCode);
                finish();
                break;
        }
    }

    /*
    * 环信登录
    * */
    private void LoginEaseUI(final LoginBean bean) {
        // With no network it returns without finishing, so this activity stays on screen.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        progressShow = true;
        // Closes the local database before the current user name changes to the uuid returned by
        // the server.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName(bean.getUserinfo().getUuid());

        final long start = System.currentTimeMillis();
        EMClient.getInstance().login(bean.getUserinfo().getUuid(), bean.getUserinfo().getPassword(), new EMCallBack() {

            // saveUserInfo must run first, because the nickname and avatar are read back from
            // SPUtil just after.
            @Override
            public void onSuccess() {
                //存储用户信息
                saveUserInfo(bean);

                Random random = new Random();
                String userId = EMClient.getInstance().getCurrentUser();
                String nickName = SPUtil.getString(WXEntryActivity.this, MyConstants.USER_NICK_NAME, "");
                String avatarUrl = SPUtil.getString(WXEntryActivity.this, MyConstants.USER_PIC, "");

                // The same id, nickname and avatar go to both the local user cache and
                // UserWebManager, so chat screens can show this user.
                UserCacheManager.save(userId, nickName, avatarUrl);
                UserWebManager.createUser(userId, nickName, avatarUrl);
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                try {
                    // A HyphenateException while fetching the push configs is only printed, and
                    // login continues.
                    EMPushConfigs pushConfigs = EMClient.getInstance().pushManager().getPushConfigsFromServer();

                    pushConfigs.getDisplayNickname();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // update current user's display name for push notifications
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        nickName);
                if (!updatenick) {
                    L.e("LoginActivity", "update current user nick fail");
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                L.i("环信登录成功", "成功");
                // Records the sign-in with the stored nickname as the profile id.
                MobclickAgent.onProfileSignIn("微信登录", SPUtil.getString(WXEntryActivity.this, MyConstants.USER_NICK_NAME, ""));

                Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing after starting MainActivity keeps Back from returning to this callback
                // screen.
                finish();

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {

                // The toast is posted with runOnUiThread because this callback is not guaranteed
                // to run on the main thread. The activity is not finished here.
                if (progressShow) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                    L.i("环信登录失败", message);
                }
            }
        });
    }

    /**
     * Marks the user as logged in and copies the profile, userToken and chat uuid and password
     * into SPUtil under the MyConstants keys.
     */
    private void saveUserInfo(LoginBean bean) {

        SPUtil.putBoolean(this, MyConstants.IS_LOGIN, true);

        SPUtil.putString(this, MyConstants.USER_LOCATION, bean.getUserinfo().getLocation());
        SPUtil.putString(this, MyConstants.USER_TOKEN, bean.getUserToken());
        SPUtil.putString(this, MyConstants.USER_NICK_NAME, bean.getUserinfo().getNickname());
        SPUtil.putString(this, MyConstants.USER_PHONE, bean.getUserinfo().getPhone());
        SPUtil.putString(this, MyConstants.USER_INTRO, bean.getUserinfo().getIntro());
        SPUtil.putString(this, MyConstants.USER_SEX, bean.getUserinfo().getSex());
        SPUtil.putString(this, MyConstants.USER_PIC, bean.getUserinfo().getHeadimgurl());
        SPUtil.putString(this, MyConstants.USER_BIRTHDAY, bean.getUserinfo().getBirthday());

        SPUtil.putString(this, MyConstants.EU_ID, bean.getUserinfo().getUuid());
        SPUtil.putString(this, MyConstants.EU_PSWD, bean.getUserinfo().getPassword());
    }
}
