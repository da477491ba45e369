/*
 * Robolectric tests that drive the app's people screens against an in-process backend: the person
 * page, follow and fan lists, the 我的 tab with its drawer, collections, wallet and search. Each
 * test first seeds the backend's State (users, follows, circles, posts, pins, images), then opens
 * a screen, advances the main looper until the wanted view state appears, and asserts on both the
 * views and the backend data the app changed. The static helpers open screens with one string
 * extra, read joined texts, bring list rows on screen, pull refresh layouts with synthetic touch
 * events and check that recycled rows drop their Picasso pictures.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.MineAttentionActivity;
import com.taltaza.brightseek.activity.MineBeanActivity;
import com.taltaza.brightseek.activity.MineCancerActivity;
import com.taltaza.brightseek.activity.MineFansActivity;
import com.taltaza.brightseek.activity.MyCollectActivity;
import com.taltaza.brightseek.activity.MyWalletActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.activity.SearchResultActivity;
import com.taltaza.brightseek.activity.SettingActivity;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.fragment.MineFragment;
import com.taltaza.brightseek.fragment.NewsFragment;
import com.taltaza.brightseek.fragment.PersonCircleDispFragment;
import com.taltaza.brightseek.util.SPUtil;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.State;

import static com.taltaza.brightseek.CircleTest.assertStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTest {

    /**
     * Builds the activity with an intent that carries one string extra and runs setup (create,
     * start, resume); it returns at once, so callers wait for any loaded data themselves.
     */
    static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A person's page once its posts tab shows. */
    static PersonCircleActivity person(State.User user) {
        PersonCircleActivity page = open(PersonCircleActivity.class, "sendUid", user.id);
        // The page holds two views with id can_content_view, an outer scroll view and the posts
        // tab's list, so the search is narrowed to the fragment frame to wait for the inner one.
        idleUntil(() -> page.findViewById(R.id.fl_activity_circle_person).findViewById(R.id.can_content_view) != null);
        return page;
    }

    /**
     * Joins the texts of the given TextViews with one space and no leading space, so ids showing
     * "小李" and "爱露营" give "小李 爱露营"; an id that is not a TextView fails the cast.
     */
    static String texts(View root, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) root.findViewById(id)).getText());
        }
        return texts.toString();
    }

    static String texts(Activity screen, int... ids) {
        return texts(screen.getWindow().getDecorView(), ids);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void toastIs(String text) {
        idleUntil(() -> ShadowToast.getLatestToast() != null && text.equals(latestToast()));
        ShadowToast.reset();
    }

    /**
     * Selecting a row does not lay it out at once, so each try advances the looper 20 ms until the
     * position falls inside the visible children; the child index is the offset from the first
     * visible row, e.g. position 5 with first visible 3 gives child 2.
     */
    static View row(ListView list, int position) {
        list.setSelection(position);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return position >= list.getFirstVisiblePosition() && position - list.getFirstVisiblePosition() < list.getChildCount();
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A drag on the refresh layout around {@code content} (up: load more at the end; down: refresh at the top), then the app's delay. */
    static void pull(View content, boolean up) {
        // The refresh layout is taken to be the direct parent of the scrolled content.
        View layout = (View) content.getParent();
        // The content is moved to its end (up) or start (down) first, because a pull only triggers
        // at that edge.
        if (content instanceof ListView) {
            ((ListView) content).setSelection(up ? ((ListView) content).getCount() - 1 : 0);
        } else {
            content.scrollTo(0, up ? 100000 : 0);
        }
        // Lets the selection or scroll settle before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The finger starts mid-layout and moves 100 px per event, upward (negative) to load more,
        // downward to refresh.
        float x = layout.getWidth() / 2f, from = layout.getHeight() / 2f, step = up ? -100 : 100;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 10 ms apart and Math.min holds the release at the last move's place: with
            // height 800 pulling up, y runs 400, 300, 200, 200.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, from + Math.min(i, 2) * step, 0));
        }
        // Covers the app's delay after release, so the next page or refresh has been requested
        // when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** A small picture that the backend serves. */
    static String picture(Backend backend, String name) throws Exception {
        // Encodes an 8 by 8 RGB image as PNG bytes; the backend serves them under /img/ plus the
        // name, and the returned URL can be put on users or posts.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        backend.state.images.put(name, png.toByteArray());
        return backend.url() + "/img/" + name;
    }

    /** Binds row {@code from}'s view to row {@code to}, as a list does when it recycles a view: see below. */
    static void recycled(ListView list, int from, int to, int... ids) {
        View view = row(list, from);
        // Passing the old view as the convert view makes the adapter rebind that same view for row
        // to, as a list does on scroll.
        recycled(view, () -> list.getAdapter().getView(to, view, list), ids);
    }

    /** Once Picasso has drawn the pictures {@code ids} of {@code view}, binds it to another row: none of them may stay. */
    static void recycled(View view, Runnable bind, int... ids) {
        // The pictures drawn before the rebind are kept so they can be compared by identity
        // afterwards.
        Drawable[] loaded = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ImageView image = view.findViewById(ids[i]);
            // Each image is polled in 50 ms looper steps until Picasso has set its own drawable
            // type, matched by simple class name.
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            });
            loaded[i] = image.getDrawable();
        }
        bind.run();
        for (int i = 0; i < ids.length; i++) {
            // After rebinding, each image must hold something other than the old picture: a
            // placeholder, nothing, or the new row's picture all pass.
            assertNotSame(loaded[i], ((ImageView) view.findViewById(ids[i])).getDrawable());
        }
    }

    /** Taps {@code id} on the first two rows shown, the second tap once the backend has answered the first but before
     * the app has handled that answer (it waits its turn on the main looper). */
    static void tapTwo(ListView list, int id, Callable<Boolean> firstAnswered) throws Exception {
        // The second row is captured before the first tap, because handling that tap can remove
        // row 0 and shift the children.
        View second = list.getChildAt(1);
        click(list.getChildAt(0), id);
        // Polls up to 500 times at 10 ms, about five seconds, until the backend shows the first
        // change while the app's reply handling still waits on the main looper; on timeout the
        // second tap goes ahead anyway.
        for (int i = 0; i < 500 && !(firstAnswered.call() && !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        click(second, id);
    }

    static ListView list(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.can_content_view);
        // The count is the ListView's own, which includes any header or footer views.
        idleUntil(() -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    /** MainActivity's 我的 tab (its drawer layout) once the nickname shows. */
    static DrawerLayout mineTab(MainActivity main, String nickname) {
        // Clicking the 我的 radio button swaps in the tab; the nickname check waits until its
        // profile request has been answered.
        click(main.getWindow().getDecorView(), R.id.rb_activity_main_mine);
        idleUntil(() -> main.findViewById(R.id.tv_fragment_mine_uesername) != null
                && nickname.equals(texts(main, R.id.tv_fragment_mine_uesername)));
        // The drawer layout is the toolbar's grandparent.
        return (DrawerLayout) main.findViewById(R.id.tb_fragment_mine).getParent().getParent();
    }

    /**
     * Stores a pin for the post under a fresh id, copying the post's nid, gid and uid so it
     * attaches to that post and its circle; value and status are kept as the strings the backend
     * returns.
     */
    void pin(State.Post post, String value, String status) {
        State.Pin pin = new State.Pin();
        pin.tid = backend.state.nextId();
        pin.nid = post.nid;
        pin.gid = post.gid;
        pin.uid = post.uid;
        pin.value = value;
        pin.status = status;
        backend.state.pins.put(pin.tid, pin);
    }

    /**
     * Returns the ids the user follows; tests add to this set to seed follows and read it to check
     * what the app changed.
     */
    Set<String> follows(State.User user) {
        return backend.state.followsOf(user.id);
    }

    @Test
    public void personPageFollowsAndUnfollowsAndPagesPostsAndCircles() {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        li.intro = "爱露营";
        State.Circle camp = circle(li, "露营圈");
        for (int i = 1; i <= 11; i++) {
            // Each of 小李's posts is liked by 小明, which gives the like count of 11; with 露营圈 and
            // the 11 extra circles he owns 12.
            post(li, camp, "帖子" + i, "2").likes.add(me.id);
            circle(li, "圈" + i);
        }
        follows(li).add(me.id);
        PersonCircleActivity page = person(li);
        View root = page.getWindow().getDecorView();
        int add = R.id.tv_activity_circle_person_add_attention;
        // 小李 follows one user (小明), has no fans yet, and his 11 posts carry one like each.
        assertEquals("小李 爱露营 1 0 11 关注", texts(root, R.id.tv_activity_circle_person_author_name, R.id.tv_activity_circle_person_intro,
                R.id.tv_activity_circle_person_attention, R.id.tv_activity_circle_person_fans, R.id.tv_activity_circle_person_like, add));
        click(root, add);
        toastIs("已关注");
        assertTrue(follows(me).contains(li.id));
        click(root, add);
        toastIs("已取消关注");
        assertEquals("关注", texts(root, add));
        assertFalse(follows(me).contains(li.id));

        View scroll = page.findViewById(R.id.can_content_view);
        ListView news = page.findViewById(R.id.fl_activity_circle_person).findViewById(R.id.can_content_view);
        // The first page holds 10 of the 11 posts; the first pull up loads the last one and the
        // second finds nothing more.
        assertEquals(10, news.getCount());
        pull(scroll, true);
        idleUntil(() -> news.getCount() == 11);
        pull(scroll, true);
        toastIs("没有数据啦");

        click(root, R.id.rb_activity_circle_person_qz);
        idleUntil(() -> page.findViewById(R.id.lv_fragment_disp_circle_person) != null);
        ListView circles = page.findViewById(R.id.lv_fragment_disp_circle_person);
        // Circles page the same way: 10, then all 12.
        assertEquals(10, circles.getCount());
        pull(scroll, true);
        idleUntil(() -> circles.getCount() == 12);
        pull(scroll, true);
        toastIs("没有数据啦");
    }

    @Test
    public void ownerFollowsFansBackAndUnfollowsFromTheirListsOthersSeeNoButtons() {
        State.User me = signedIn("小明");
        State.User wang = user("小王");
        follows(me).add(wang.id);
        for (int i = 1; i <= 11; i++) {
            follows(user("粉丝" + i)).add(me.id);
        }
        PersonCircleActivity page = person(me);
        click(page.getWindow().getDecorView(), R.id.ll_activity_circle_person_fensi);
        // 11 fans against a page size of 10 leave 10 rows at first.
        ListView fans = list(follow(page, MineBeanActivity.class), 10);
        int icon = R.id.iv_item_activity_mine_cancer, name = R.id.tv_item_activity_mine_cancer_name;
        assertEquals("粉丝1", texts(row(fans, 0), name));
        click(row(fans, 0), icon);
        toastIs("已关注");
        // 粉丝1 is the first user created after 小王, so with ids handed out in sequence its id is one
        // past his.
        State.User fan = backend.state.users.get(String.valueOf(Long.parseLong(wang.id) + 1));
        assertTrue(follows(me).contains(fan.id));
        click(row(fans, 0), icon);
        // Tapping a fan already followed back does not follow twice; the app answers with its own
        // toast.
        toastIs("已经关注过啦");
        pull(fans, true);
        idleUntil(() -> fans.getCount() == 11);
        pull(fans, true);
        toastIs("没有更多数据了");
        // A pull down refreshes from the first page, dropping the row the earlier pull added, and
        // paging works again after it.
        pull(fans, false);
        idleUntil(() -> fans.getCount() == 10);
        pull(fans, true);
        idleUntil(() -> fans.getCount() == 11);

        click(page.getWindow().getDecorView(), R.id.ll_activity_circle_person_cancer);
        // 小明 now follows 小王 and 粉丝1, hence two rows.
        ListView followed = list(follow(page, MineCancerActivity.class), 2);
        assertEquals("小王", texts(row(followed, 0), name));
        click(row(followed, 0), icon);
        toastIs("已取消关注");
        assertEquals(1, followed.getCount());
        assertFalse(follows(me).contains(wang.id));

        ListView theirs = list(open(MineCancerActivity.class, "sendUid", fan.id), 1);
        // Viewing another user's follow list hides the follow button on each row.
        assertEquals(View.GONE, row(theirs, 0).findViewById(icon).getVisibility());
    }

    @Test
    public void unfollowingTwoRowsQuicklyRemovesThoseTwoAndRecycledRowsDropAvatars() throws Exception {
        State.User me = signedIn("小明");
        int icon = R.id.iv_item_activity_mine_cancer, name = R.id.tv_item_activity_mine_cancer_name;
        for (Class<? extends Activity> type : Arrays.asList(MineAttentionActivity.class, MineCancerActivity.class)) {
            for (String nickname : Arrays.asList("甲", "乙", "丙", "丁")) {
                State.User user = user(nickname);
                // Only 丙 gets an avatar URL, so the recycle check below has exactly one picture to
                // watch.
                user.headimgurl = "丙".equals(nickname) ? picture(backend, "bing.png") : "";
                follows(me).add(user.id);
            }
            ListView list = list(open(type, "sendUid", me.id), 4);
            String third = texts(row(list, 2), name);
            // The first two rows are unfollowed back to back, the second tap landing while the
            // first reply is still queued, so removals must not shift onto the wrong row.
            tapTwo(list, icon, () -> follows(me).size() == 3);
            idleUntil(() -> follows(me).size() == 2 && list.getCount() == 2);
            // With 甲 and 乙 gone, the row that was third moves to the top.
            assertEquals(third, texts(row(list, 0), name));
            recycled(list, 0, 1, R.id.riv_item_activity_mine_cancer);
            // Clearing the follows lets the second screen type start from the same four-row case,
            // with four newly created users.
            follows(me).clear();
        }
    }

    @Test
    public void meTabShowsCountsOpensDrawerSettingsOwnPageAndMyFollowsAndFans() {
        State.User me = signedIn("小明");
        me.intro = "你好";
        State.User li = user("小李"), wang = user("小王");
        State.Circle camp = circle(li, "露营圈");
        post(me, camp, "我的帖子", "2").likes.addAll(Arrays.asList(li.id, wang.id));
        post(li, camp, "他的帖子", "2").collects.add(me.id);
        follows(me).add(li.id);
        follows(wang).add(me.id);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        DrawerLayout tab = mineTab(main, "小明");
        // Counts expected: 1 followed (小李), 1 fan (小王), 1 collected post, and 2 likes on 小明's
        // post.
        assertEquals("你好 1 1 1 2", texts(tab, R.id.tv_fragment_mine_intro, R.id.tv_fragment_mine_attention,
                R.id.tv_fragment_mine_fans, R.id.tv_fragment_mine_collection, R.id.tv_fragment_mine_like));

        click(tab.findViewById(R.id.tb_fragment_mine), R.id.iv_titlebar_name_left);
        // The drawer animates by scrolling, so each try advances the looper and calls
        // computeScroll until it reports open.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            tab.computeScroll();
            return tab.isDrawerOpen(GravityCompat.START);
        });
        click(tab.findViewById(R.id.tb_fragment_mine), R.id.tv_titlebar_name_right);
        follow(main, SettingActivity.class);
        click(tab, R.id.ll_fragment_mine_to_person);
        assertEquals(me.id, follow(main, PersonCircleActivity.class).getIntent().getStringExtra("sendUid"));

        int icon = R.id.iv_item_activity_mine_cancer;
        click(tab, R.id.ll_fragment_mine_notice);
        ListView followed = list(follow(main, MineAttentionActivity.class), 1);
        assertEquals("小李", texts(row(followed, 0), R.id.tv_item_activity_mine_cancer_name));
        click(row(followed, 0), icon);
        toastIs("已取消关注");
        assertEquals(0, followed.getCount());
        assertTrue(follows(me).isEmpty());
        // Pausing and resuming the main screen makes the tab reload, so its follow count drops to
        // 0.
        home.pause().resume();
        idleUntil(() -> "0".equals(texts(tab, R.id.tv_fragment_mine_attention)));

        click(tab, R.id.ll_fragment_mine_fensi);
        ListView fans = list(follow(main, MineFansActivity.class), 1);
        click(row(fans, 0), icon);
        toastIs("已关注");
        assertTrue(follows(me).contains(wang.id));
        // With 小王 no longer following, the fans list comes back empty and the app shows its
        // no-more-data toast.
        follows(wang).clear();
        click(tab, R.id.ll_fragment_mine_fensi);
        follow(main, MineFansActivity.class);
        toastIs("没有更多数据了");
    }

    @Test
    public void myCollectionsPageAndRemoveAndWalletSumsPassedPins() throws Exception {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        li.headimgurl = picture(backend, "li.png");
        State.Circle mine = circle(me, "我的圈"), his = circle(li, "他的圈");
        for (int i = 1; i <= 11; i++) {
            // The tenth collected post is 小明's own, the rest are 小李's; only the newest one has a
            // picture.
            State.Post post = post(i == 10 ? me : li, his, "收藏" + i, "2");
            post.collects.add(me.id);
            if (i == 11) {
                post.pics.add(picture(backend, "post.png"));
            }
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView menu = mineTab(main, "小明").findViewById(R.id.lv_fragment_mine);
        // Menu position 0 opens the collections screen and position 1 the wallet.
        menu.performItemClick(null, 0, 0);
        ListView list = list(follow(main, MyCollectActivity.class), 10);
        // The newest collection comes first, so row 0 is 收藏11 by 小李.
        assertEquals("收藏11 小李", texts(row(list, 0), R.id.tv_item_activity_my_collect_article_title,
                R.id.tv_item_activity_my_collection_author_name));
        recycled(list, 0, 1, R.id.iv_item_activity_my_collect_article_pic, R.id.riv_item_activity_my_collection_author_pic);
        pull(list, true);
        idleUntil(() -> list.getCount() == 11);
        pull(list, true);
        toastIs("没有更多数据了");
        click(row(list, 10), R.id.iv_popup_my_collect_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除该帖子吗?", texts(dialog.getWindow().getDecorView(), R.id.tv_dialog_circle_detail));
        click(dialog.getWindow().getDecorView(), R.id.tv_dialog_positive);
        idleUntil(() -> list.getCount() == 10 && !dialog.isShowing());
        // The removal reaches the backend: the collected post at index 10 of the live posts no
        // longer lists 小明.
        assertFalse(backend.state.livePosts().get(10).collects.contains(me.id));

        // Pins passed on my circle are income, on my post elsewhere spending; a waiting pin counts for nothing.
        pin(post(li, mine, "置顶", "2"), "5", "1");
        pin(post(me, his, "置顶", "2"), "2", "1");
        pin(post(li, mine, "置顶", "2"), "9", "0");
        menu.performItemClick(null, 1, 0);
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        idleUntil(() -> !texts(wallet, R.id.tv_activity_my_wallet_name).isEmpty());
        // Passed pins give income 5 on 小明's circle and spending 2 on his post in 小李's circle; the
        // waiting pin of 9 is ignored, so the balance is 5 - 2 = 3, and a user without an intro
        // shows 暂无简介.
        assertEquals("3 ¥ +5 -2 小明 暂无简介", texts(wallet, R.id.tv_activity_my_wallet_balance, R.id.tv_activity_my_wallet_top_income,
                R.id.tv_activity_my_wallet_top_expenditure, R.id.tv_activity_my_wallet_name, R.id.tv_activity_my_wallet_intro));
    }

    @Test
    public void searchFindsCirclesAndPostsPagesKeepsHistoryAndRefusesEmpty() {
        signedIn("小明");
        State.User li = user("小李");
        State.Circle camp = circle(li, "露营圈");
        circle(li, "钓鱼圈");
        for (int i = 1; i <= 11; i++) {
            post(li, camp, "露营" + i, "2");
        }
        post(li, camp, "钓鱼", "2");
        SearchActivity search = open(SearchActivity.class, "SearchType", "Find");
        // Searching with an empty box is refused with a toast and opens nothing.
        click(search.getWindow().getDecorView(), R.id.tv_activiti_search_back);
        toastIs("请输入想搜索的内容");
        ((EditText) search.findViewById(R.id.et_activity_search)).setText(" 露营 ");
        click(search.getWindow().getDecorView(), R.id.tv_activiti_search_back);
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        // The query is trimmed before it is saved in the Find history, so " 露营 " is stored as
        // "露营".
        assertEquals(Arrays.asList("露营"), SPUtil.getDataList(search, "Find"));
        ListView circles = result.findViewById(R.id.lv_activity_search_result_head);
        ListView news = list(result, 11);
        FindFragmentLVAdapter rows = (FindFragmentLVAdapter) ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter();
        // Only 露营圈 matches, while 11 posts contain 露营 and the post titled 钓鱼 does not.
        assertEquals(1, circles.getCount());
        assertEquals("露营圈 露营11", texts(row(circles, 0), R.id.tv_item_circle_rv_title) + " " + rows.getNewsBean().get(0).getTitle());
        news.performItemClick(null, 0, 0);
        // Clicking list position 0 starts no other screen.
        assertNull(shadowOf(result).peekNextStartedActivity());
        pull(news, true);
        idleUntil(() -> rows.getCount() == 11);
        pull(news, true);
        toastIs("没有更多信息啦");

        open(SearchResultActivity.class, "keywords", "火星");
        // A keyword with no circle or post shows the empty result toast.
        toastIs("暂无该圈子或文章,赶快创建一个吧!");
    }

    @Test
    public void unknownTokenOrPersonFailsAndEmptyCollectionsSaySo() {
        State.User me = signedIn("小明");
        // An extra the screen does not read leaves it with its default load, which finds no
        // collections for this user.
        open(MyCollectActivity.class, "none", "");
        toastIs("暂无收藏呢");
        // An unknown uid makes the profile request fail, and the app shows its generic failure
        // string.
        PersonCircleActivity nobody = open(PersonCircleActivity.class, "sendUid", "9999");
        toastIs(RuntimeEnvironment.getApplication().getString(R.string.http_faile_link));
        // without a profile the page offers no chat, tabs or more rows; its fans and follows lists still open
        nobody.findViewById(R.id.tv_activity_circle_person_chat).performClick();
        nobody.findViewById(R.id.rb_activity_circle_person_qz).performClick();
        nobody.findViewById(R.id.tv_activity_circle_person_add_attention).performClick();
        assertTrue(nobody.findViewById(R.id.tv_activity_circle_person_add_attention).isEnabled());
        pull(nobody.findViewById(R.id.can_content_view), true);
        // None of the clicks or the pull started a screen.
        assertNull(shadowOf(nobody).getNextStartedActivity());
        nobody.findViewById(R.id.ll_activity_circle_person_fensi).performClick();
        assertStarts(nobody, MineBeanActivity.class, "sendUid", "9999");
        nobody.findViewById(R.id.ll_activity_circle_person_cancer).performClick();
        assertStarts(nobody, MineCancerActivity.class, "sendUid", "9999");
        // Once the backend no longer accepts the stored token, even the user's own page fails the
        // same way.
        me.token = "expired";
        open(PersonCircleActivity.class, "sendUid", me.id);
        toastIs(RuntimeEnvironment.getApplication().getString(R.string.http_faile_link));
    }

    @Test
    public void answersThatComeAfterTheScreenClosesAreDropped() {
        State.User me = signedIn("小明");
        me.headimgurl = backend.url() + "/img/me.jpg";
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        mineTab(home.get(), "小明");
        // as in a fresh start where no picture has loaded yet
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ((MineFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fl_activity_main)).getData();
        // The screen is destroyed while the requests just started are still open; settling then
        // delivers their answers. The test asserts nothing: it passes when those late answers are
        // dropped without error.
        home.pause().stop().destroy();
        PostTest.settle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCircleActivity.class).putExtra("sendUid", user("小李").id);
        ActivityController<PersonCircleActivity> person = Robolectric.buildActivity(PersonCircleActivity.class, intent).setup();
        PersonCircleActivity page = person.get();
        idleUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_activity_circle_person) instanceof NewsFragment);
        ((NewsFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_activity_circle_person)).getLoadData();
        click(page.getWindow().getDecorView(), R.id.rb_activity_circle_person_qz);
        page.getSupportFragmentManager().executePendingTransactions();
        ((PersonCircleDispFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_activity_circle_person)).getLoadData();
        person.pause().stop().destroy();
        PostTest.settle();
    }
}
