package com.taltaza.brightseek;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.hyphenate.chat.EMClient;
import com.taltaza.brightseek.activity.LoginActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.SettingActivity;
import com.taltaza.brightseek.activity.SettingAdviceActivity;
import com.taltaza.brightseek.activity.WebViewActivity;
import com.taltaza.brightseek.activity.WelcomActivity;
import com.taltaza.brightseek.fragment.CircleFragment;
import com.taltaza.brightseek.fragment.FindFragment;
import com.taltaza.brightseek.fragment.MineFragment;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * A well-formed mobile number; the format rule is tested with 12345678901, which is refused.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void phoneSignInMakesTheUserAndOpensTheFourTabs() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        askCode(login, PHONE);
        // The code the backend recorded for the number is typed back, as a user would from the
        // SMS.
        text(login, R.id.et_activity_login_verification_code, backend.state.sms.get(PHONE).code);
        login.findViewById(R.id.bt_activity_login_phone).performClick();
        MainActivity main = follow(login, MainActivity.class);
        // The login screen finishes itself once the main screen opens.
        assertTrue(login.isFinishing());
        // The first stored user must carry the phone number, which shows that sign-in created it.
        State.User user = backend.state.users.values().iterator().next();
        assertEquals(PHONE, user.phone);
        // The token is kept under the key userId and the nickname under userName.
        assertEquals(user.token, SPUtil.getString(main, "userId", ""));
        assertEquals(user.nickname, SPUtil.getString(main, "userName", ""));
        assertEquals(user.uuid, EMClient.getInstance().getCurrentUser());
        assertTrue(SPUtil.getBoolean(main, "isLogin", false));

        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_activity_main);
        String[] names = {"首页", "发现", "消息", "我的"};
        Class<?>[] pages = {CircleFragment.class, FindFragment.class, MainActivity.InformationFragment.class, MineFragment.class};
        assertEquals(4, tabs.getChildCount());
        // Going from the last tab to the first means each click moves away from the tab shown just
        // before.
        for (int i = 3; i >= 0; i--) {
            Button tab = (Button) tabs.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            final Class<?> page = pages[i];
            // Waits until at least one fragment is visible and every visible one is the tab's
            // page. A visible fragment of another type fails the check at once, and with none
            // visible shown stays false.
            idleUntil(() -> {
                boolean shown = false;
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (!fragment.isHidden() && !(shown = page.isInstance(fragment))) {
                        return false;
                    }
                }
                return shown;
            });
        }
    }

    @Test
    public void codeAndSignInRules() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Button codeBt = (Button) login.findViewById(R.id.bt_activity_login_code);
        // With an empty number the code button only toasts; 12345678901 then fails the format
        // check.
        codeBt.performClick();
        assertEquals("手机号码不能为空哦", latestToast());
        text(login, R.id.et_activity_login_phone, "12345678901");
        codeBt.performClick();
        assertEquals("手机号格式错啦", latestToast());
        askCode(login, PHONE);
        String code = backend.state.sms.get(PHONE).code;

        login.findViewById(R.id.bt_activity_login_phone).performClick();
        assertEquals("输入验证码才可以登录哦", latestToast());
        // Any six digits other than the real code will do; 111111 is used only if the real code is
        // 000000.
        text(login, R.id.et_activity_login_verification_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_activity_login_phone).performClick();
        toastShows("验证码不正确呢");
        text(login, R.id.et_activity_login_verification_code, code);
        ((CheckBox) login.findViewById(R.id.cb_activity_login)).setChecked(false);
        login.findViewById(R.id.bt_activity_login_phone).performClick();
        assertEquals("请先同意《用户注册协议》哦", latestToast());
        ((CheckBox) login.findViewById(R.id.cb_activity_login)).setChecked(true);

        // the account is signed in on another device
        State.User other = user("老用户");
        other.phone = PHONE;
        other.token = "elsewhere";
        login.findViewById(R.id.bt_activity_login_phone).performClick();
        toastShows("您的账号已经登录过啦");
        other.token = null;
        // the code has outlived its 5 minutes
        backend.state.sms.get(PHONE).sent -= 6 * 60 * 1000;
        login.findViewById(R.id.bt_activity_login_phone).performClick();
        toastShows("验证码过期啦请重新获取");
        // The refused attempts gave the existing user no token.
        assertNull(other.token);

        // a new code once the countdown is over, until the day's asks are used up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", codeBt.getText().toString());
        // Setting the day's ask count to 5 makes the next ask refused with the too-many toast.
        backend.state.sms.get(PHONE).asks = 5;
        codeBt.performClick();
        toastShows("今天发送次数太多啦,明天再试吧!");
    }

    @Test
    public void weChatSignInKeepsOneUserPerAccount() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // WeChat sign-in goes from login through WXEntryActivity to main, and the entry screen
        // then finishes.
        login.findViewById(R.id.tv_activity_login_wx).performClick();
        WXEntryActivity wx = follow(login, WXEntryActivity.class);
        MainActivity main = follow(wx, MainActivity.class);
        assertTrue(wx.isFinishing());
        assertEquals(1, backend.state.users.size());
        State.User user = backend.state.users.values().iterator().next();
        assertEquals(user.token, SPUtil.getString(main, "userId", ""));
        assertEquals(user.nickname, SPUtil.getString(main, "userName", ""));
        assertTrue(SPUtil.getBoolean(main, "isLogin", false));

        // the same WeChat code a second time
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, wx.getIntent()).setup().get();
        // Replaying the same intent reuses its WeChat code, which the backend refuses; the entry
        // screen still finishes.
        toastShows("没登上请再试一次哦");
        assertTrue(again.isFinishing());
        // a new code of the same WeChat account, which is signed in
        login.findViewById(R.id.tv_activity_login_wx).performClick();
        WXEntryActivity signedInAlready = follow(login, WXEntryActivity.class);
        toastShows("您的账号已经登录过啦");
        assertTrue(signedInAlready.isFinishing());
        assertEquals(1, backend.state.users.size());
    }

    @Test
    public void agreementHelpAndCopyrightPages() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_activity_login_read).performClick();
        assertPage(follow(login, WebViewActivity.class), "agreement", "用户注册协议");
        signedIn("小红");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.tv_activity_setting_help).performClick();
        assertPage(follow(setting, WebViewActivity.class), "help", "帮助中心");
        setting.findViewById(R.id.tv_activity_setting_copyright).performClick();
        assertPage(follow(setting, WebViewActivity.class), "copyright", "版权信息");
    }

    @Test
    public void feedbackIsStored() {
        State.User user = signedIn("小红");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.tv_activity_setting_advice).performClick();
        SettingAdviceActivity advice = follow(setting, SettingAdviceActivity.class);
        advice.findViewById(R.id.tv_activity_setting_advice_upload).performClick();
        assertEquals("请输入您的意见哦", latestToast());
        // The spaces around the text are trimmed before storing, as the last check shows.
        text(advice, R.id.et_activity_setting_advice_content, " 希望加个夜间模式 ");
        String token = user.token;
        // Without the token the upload fails with the link-failure toast and the page stays open.
        // Restoring it lets the upload succeed and the page finish.
        user.token = null;
        advice.findViewById(R.id.tv_activity_setting_advice_upload).performClick();
        toastShows(advice.getString(R.string.http_faile_link));
        user.token = token;
        advice.findViewById(R.id.tv_activity_setting_advice_upload).performClick();
        idleUntil(advice::isFinishing);
        // Feedback must hold exactly one entry, with the user id and the trimmed content.
        assertEquals(Collections.singletonList(State.map("user", user.id, "content", "希望加个夜间模式")), backend.state.feedback);
    }

    @Test
    public void signedInStartOpensMainAndSignOutLeadsToLogin() {
        State.User user = signedIn("小明");
        // A signed-in start goes from the welcome screen straight to main.
        MainActivity main = follow(Robolectric.setupActivity(WelcomActivity.class), MainActivity.class);
        main.findViewById(R.id.rb_activity_main_mine).performClick();
        idleUntil(() -> main.findViewById(R.id.tb_fragment_mine) != null);
        main.findViewById(R.id.tb_fragment_mine).findViewById(R.id.tv_titlebar_name_right).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.tv_activity_setting_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a token the server no longer knows
        String token = user.token;
        // A token the server does not know makes sign-out fail with the busy toast, and the dialog
        // stays open.
        user.token = "stale";
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        toastShows("服务器繁忙请稍后再试哦");
        assertTrue(dialog.isShowing());
        user.token = token;
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        int flags = follow(setting, LoginActivity.class).getIntent().getFlags();
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags are also set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, flags & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // After sign-out the server token is cleared, isLogin is false and settings finishes.
        assertNull(user.token);
        assertFalse(SPUtil.getBoolean(setting, "isLogin", true));
        assertTrue(setting.isFinishing());
    }

    private static void text(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Types the number, asks for a code, then waits until the backend's sms map has an entry for
     * it so the code can be read.
     */
    private void askCode(LoginActivity login, String phone) {
        text(login, R.id.et_activity_login_phone, phone);
        login.findViewById(R.id.bt_activity_login_code).performClick();
        idleUntil(() -> backend.state.sms.containsKey(phone));
    }

    /**
     * Polls because the toast follows an asynchronous reply; latestToast is read only once some
     * toast exists.
     */
    private static void toastShows(String text) {
        idleUntil(() -> ShadowToast.getLatestToast() != null && text.equals(latestToast()));
    }

    /**
     * The web view must load the fixed server address. The same path is then fetched from the test
     * backend by swapping the host, and the page must contain the heading.
     */
    private void assertPage(WebViewActivity page, String a, String heading) throws Exception {
        String url = "https://www.app-server.example/php/qy/?m=Home&c=info&a=" + a;
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_activity_web_view)).getLastLoadedUrl());
        try (InputStream in = new URL(url.replace("https://www.app-server.example", backend.url())).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
        }
    }
}
