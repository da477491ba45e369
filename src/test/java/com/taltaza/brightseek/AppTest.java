package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import backend.Backend;
import backend.State;
import com.taltaza.brightseek.util.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh backend replacement per test, the app pointed at it, and ways to follow its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    /** Requests that the app sent over plain HTTP, before the setting points them at the backend. */
    private final List<String> cleartext = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        System.setProperty("app.server", backend.url());
        OkHttpClient.Builder client = OkHttpUtils.getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            if (!chain.request().isHttps()) {
                cleartext.add(chain.request().url().toString());
            }
            return chain.proceed(chain.request());
        });
        OkHttpUtils.initClient(client.build());
    }

    @After
    public void stopBackend() {
        backend.stop();
        assertEquals(Collections.emptyList(), cleartext);
    }

    /** A user made on the server and signed in on the device, as a finished sign-in leaves them. */
    protected State.User signedIn(String nickname) {
        State.User user = user(nickname);
        user.token = "token" + user.id;
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.putBoolean(context, "isFirst", false);
        SPUtil.putBoolean(context, "isLogin", true);
        SPUtil.putString(context, "userId", user.token);
        SPUtil.putString(context, "userName", nickname);
        SPUtil.putString(context, "eu_id", user.uuid);
        com.taltaza.brightseek.easeUtil.DemoHelper.getInstance().setCurrentUserName(user.uuid);
        return user;
    }

    /** A user made on the server only. */
    protected State.User user(String nickname) {
        State.User user = new State.User();
        user.id = backend.state.nextId();
        user.uuid = "im" + user.id;
        user.password = "pw" + user.id;
        user.nickname = nickname;
        backend.state.users.put(user.id, user);
        return user;
    }

    /** A circle on the server, owned by {@code owner}. */
    protected State.Circle circle(State.User owner, String name) {
        State.Circle circle = new State.Circle();
        circle.gid = backend.state.nextId();
        circle.name = name;
        circle.intro = name + "的简介";
        circle.ownerId = owner.id;
        circle.time = State.now();
        circle.members.add(owner.id);
        backend.state.circles.put(circle.gid, circle);
        return circle;
    }

    /** A post on the server; articleType "1" a need, "2" a post. */
    protected State.Post post(State.User author, State.Circle circle, String title, String articleType) {
        State.Post post = new State.Post();
        post.nid = backend.state.nextId();
        post.gid = circle.gid;
        post.uid = author.id;
        post.title = title;
        post.content = title + "的内容";
        post.articleType = articleType;
        post.time = State.now();
        backend.state.posts.put(post.nid, post);
        return post;
    }

    /** Idles the main looper until the condition holds (network answers arrive there), failing after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the activity that {@code from} starts, checks its class and brings it up. */
    public static <T extends Activity> T follow(final Activity from, Class<T> expected) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The text of the latest toast, CustomToast's own view included. */
    public static String latestToast() {
        assertNotNull("no toast", ShadowToast.getLatestToast());
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.tvCheckoutWay);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
