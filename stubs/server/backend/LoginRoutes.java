// Part of the backend replacement: sign-in, sign-out, the info pages and feedback.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

class LoginRoutes {

    /** Codes a phone may ask for in a day, and how long a code holds. */
    static final int ASKS_A_DAY = 5;
    static final long CODE_LIFE = 5 * 60 * 1000;
    /** The WeChat account behind the WeChat stand-in's codes (it stands for one account). */
    static final String WECHAT_OPENID = "wx-openid-1";

    static void register(Backend backend) {
        final State state = backend.state;
        final Random random = new Random();

        backend.route("login", "getCode", r -> {
            String phone = r.p("phoneNum");
            if (!phone.matches("1[0-9]{10}")) {
                return State.answer("40002");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            State.Sms sms = state.sms.get(phone);
            if (sms == null || !today.equals(sms.day)) {
                sms = new State.Sms();
                sms.day = today;
                state.sms.put(phone, sms);
            }
            if (sms.asks >= ASKS_A_DAY) {
                return State.answer("40001");
            }
            sms.asks++;
            // The code is only kept in the state for Login to compare; no text message goes out,
            // unlike the server this imitates, whose sign-in code has to reach the phone by SMS.
            sms.code = String.format("%06d", random.nextInt(1000000));
            sms.sent = System.currentTimeMillis();
            return State.answer("200");
        });

        // "777": no such code was sent to this phone; "40000": it has expired; "30000": the account is signed in. A code signs in once.
        backend.route("login", "Login", r -> {
            String phone = r.p("phoneNum");
            State.Sms sms = state.sms.get(phone);
            if (sms == null || sms.code == null || !sms.code.equals(r.p("verify"))) {
                return State.answer("777");
            }
            if (System.currentTimeMillis() - sms.sent > CODE_LIFE) {
                return State.answer("40000");
            }
            State.User user = null;
            for (State.User u : state.users.values()) {
                if (phone.equals(u.phone)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser(state, "趣友" + phone.substring(phone.length() - 4));
                user.phone = phone;
            }
            if (user.token == null) {
                sms.code = null;
            }
            return signIn(user, r.p("phoneModel"));
        });

        // "777": the WeChat code is unknown or was used before; "30000": the account is signed in.
        backend.route("login", "getAccess", r -> {
            String code = r.p("code");
            // The code is checked only for its form and its first use, with no call to WeChat; in
            // WeChat's own login the server exchanges the code with WeChat for the user's openid.
            if (!code.matches("[0-9a-f]{32}") || !state.wxCodes.add(code)) {
                return State.answer("777");
            }
            State.User user = null;
            for (State.User u : state.users.values()) {
                if (WECHAT_OPENID.equals(u.openid)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser(state, "微信用户");
                user.openid = WECHAT_OPENID;
            }
            return signIn(user, r.p("phoneModel"));
        });

        backend.route("login", "logOff", r -> {
            State.User user = state.user(r);
            if (user == null) {
                return State.answer("40004");
            }
            user.token = null;
            return State.answer("200");
        });

        backend.route("info", "agreement", r -> State.html("用户注册协议",
                "欢迎使用趣呀呀。注册即表示您同意遵守本协议:文明发言,不发布违法、侵权或骚扰他人的内容;"
                        + "您的手机号仅用于登录验证,我们不会向第三方提供您的个人信息。"));
        backend.route("info", "help", r -> State.html("帮助中心",
                "如何登录:输入手机号获取验证码,或使用微信登录。",
                "如何加入圈子:在圈子页点击加入。", "如何反馈:在 设置 - 意见反馈 中告诉我们。"));
        backend.route("info", "copyright", r -> State.html("版权信息",
                "趣呀呀 版权所有。用户发布的内容版权归作者所有,转载请注明出处。"));

        backend.route("info", "feedback", r -> {
            State.User user = state.user(r);
            if (user == null || r.p("content").trim().isEmpty()) {
                return State.answer("40004");
            }
            state.feedback.add(State.map("user", user.id, "content", r.p("content")));
            return State.answer("200");
        });
    }

    private static State.User newUser(State state, String nickname) {
        State.User user = new State.User();
        user.id = state.nextId();
        user.uuid = "im" + user.id;
        user.password = UUID.randomUUID().toString().substring(0, 8);
        user.nickname = nickname;
        state.users.put(user.id, user);
        return user;
    }

    /** Signs the user in with a fresh token, unless the account is signed in already. */
    private static Object signIn(State.User user, String phoneModel) {
        if (user.token != null) {
            return State.answer("30000");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.phoneModel = phoneModel;
        return State.map("code", "200", "userToken", user.token, "userinfo", State.map("uuid", user.uuid,
                "password", user.password, "location", user.location, "nickname", user.nickname, "phone", user.phone,
                "intro", user.intro, "sex", user.sex, "headimgurl", user.headimgurl, "birthday", user.birthday));
    }
}
