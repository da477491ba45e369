/*
 * Tests the circle screens: the home feed in MainActivity's CircleFragment, a circle's detail page
 * and intro, sharing, failure messages, and rebinding of recycled rows. Each test seeds backend
 * State with AppTest helpers, builds activities with Robolectric, then waits with idleUntil
 * because answers arrive on the main looper. The static helpers here are reused by CircleListTest.
 * Failure paths are driven by setting a user's server-side token to "expired", so it no longer
 * matches the one stored on the device, or by pointing the app at the unreachable localhost port
 * 1.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.CircleIntroActivity;
import com.taltaza.brightseek.activity.CircleListActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.JoinCircleActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.ManageCircleActivity;
import com.taltaza.brightseek.activity.MemberActivity;
import com.taltaza.brightseek.activity.MoreActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.activity.SetCircleActivity;
import com.taltaza.brightseek.activity.SingleChatActivity;
import com.taltaza.brightseek.activity.TextEditorActivity;
import com.taltaza.brightseek.activity.WebViewActivity;
import com.taltaza.brightseek.fragment.CircleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CircleTest extends AppTest {

    /** Waits for the next activity {@code from} starts and checks its class and one extra. */
    static void assertStarts(Activity from, Class<?> expected, String key, String value) {
        // The started intent is taken, not peeked, so the next call checks the activity started
        // after this one. A null key skips the extra check.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }

    static boolean toasted(String text) {
        // The null guard comes first because latestToast asserts that a toast exists, which would
        // fail inside idleUntil instead of letting it keep waiting.
        return ShadowToast.getLatestToast() != null && text.equals(latestToast());
    }

    /** Lets the screens' delayed refresh and load-more runs fire. */
    static void later() {
        // Advancing the looper's clock by 1.6 s runs every post delayed by at most that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    static int rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.can_content_view);
        // This returns -1 while no adapter is set, kept apart from an empty list's 0. Header views
        // are subtracted, so a header plus 10 posts counts as 10.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void homeShowsBannersHotCirclesPostsAndDrawerCounts() {
        // Amy owns one circle, is a member of food, and is both member and manager of run.
        State.User amy = signedIn("amy");
        State.User bob = user("bob");
        State.Circle own = circle(amy, "摄影圈");
        State.Circle food = circle(bob, "美食圈");
        food.members.add(amy.id);
        State.Circle run = circle(bob, "跑步圈");
        run.members.add(amy.id);
        run.managers.add(amy.id);
        State.Post newest = null;
        // Twelve posts page as 10 and then 2; newest is the last one made.
        for (int i = 0; i < 12; i++) {
            newest = post(bob, food, "帖子" + i, "2");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> rows(main) == 10);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_item_head_wheel)).getAdapter().getCount());
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_item_fragment_head_circle);
        // Four hot items are expected, three circles plus the entry that opens MoreActivity below.
        assertEquals(4, hot.getAdapter().getItemCount());
        ListView drawer = (ListView) main.findViewById(R.id.lv_fragment_circle_drawer);
        // Drawer rows 1 to 3 are own, joined and managed circles, with counts 1, 2 (food and run)
        // and 1.
        for (int i = 1; i <= 3; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(i == 2 ? "2" : "1", ((TextView) row.findViewById(R.id.tv_item_fragment_circle_drawer_num)).getText());
        }

        CircleFragment home = (CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main);
        // Paging goes 10, then 12, then the end toast, and the refresh resets to the first 10.
        home.onLoadMore();
        later();
        idleUntil(() -> rows(main) == 12);
        home.onLoadMore();
        later();
        idleUntil(() -> toasted("没有数据啦"));
        ((CanRefreshLayout) main.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> rows(main) == 10);

        ListView list = (ListView) main.findViewById(R.id.can_content_view);
        // Position 0 is the list header and starts nothing. Position 1 opens the newest post, so
        // posts are listed newest first.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).peekNextStartedActivity());
        list.performItemClick(null, 1, 0);
        assertStarts(main, ECDetailActivity.class, "contentId", newest.nid);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertStarts(main, CircleDetailActivity.class, "gid", food.gid);
        hot.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertStarts(main, MoreActivity.class, null, null);
        ((ViewPager) main.findViewById(R.id.vp_item_head_wheel)).getChildAt(0).performClick();
        // The first banner opens the help page on the backend's address.
        assertStarts(main, WebViewActivity.class, "url", backend.url() + "/php/qy/?m=Home&c=info&a=help");
        main.findViewById(R.id.tb_fragment_circle).findViewById(R.id.iv_titlebar_name_right).performClick();
        assertStarts(main, SearchActivity.class, "SearchType", "Main");
        Class<?>[] lists = {SetCircleActivity.class, JoinCircleActivity.class, ManageCircleActivity.class};
        // Drawer row i maps to lists[i - 1].
        for (int i = 1; i <= 3; i++) {
            drawer.performItemClick(null, i, 0);
            assertStarts(main, lists[i - 1], null, null);
        }
    }

    @Test
    public void outsiderJoinsCircleThenSeesItsPagesAndLoadsMore() {
        State.User amy = signedIn("amy");
        State.User bob = user("bob");
        State.Circle food = circle(bob, "美食圈");
        food.notice = "文明发言";
        // Both circles share category "1", so the intro's related-circles section lists the hotpot
        // circle.
        food.cates.add("1");
        State.Circle hotpot = circle(bob, "火锅圈");
        hotpot.cates.add("1");
        for (int i = 0; i < 12; i++) {
            // Only the first three posts are marked choice, which is what the select filter shows
            // later.
            post(bob, food, "帖子" + i, "2").choice = i < 3;
        }
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> rows(page) == 10);
        assertEquals("美食圈", text(page, R.id.tv_item_circle_detail_head_circle_name));
        // Only the owner is a member so far.
        assertEquals("人数  1", text(page, R.id.tv_item_circle_detail_head_people));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fb_activity_detail_menu_join).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_item_circle_detail_head_menu).getVisibility());

        ((ListView) page.findViewById(R.id.can_content_view)).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        idleUntil(() -> page.findViewById(R.id.fb_activity_detail_menu).getVisibility() == View.VISIBLE);
        assertTrue(food.members.contains(amy.id));
        assertEquals("人数  2", text(page, R.id.tv_item_circle_detail_head_people));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_item_circle_detail_head_Operation_tool).getVisibility());
        // A joined member sees the operation tool but not the manage entry.
        assertEquals(View.GONE, page.findViewById(R.id.iv_item_circle_detail_head_manage_circle).getVisibility());

        page.onLoadMore();
        later();
        idleUntil(() -> rows(page) == 12);
        page.onLoadMore();
        later();
        idleUntil(() -> toasted("没有更多数据了"));
        click(page, R.id.tv_item_circle_detail_head_select);
        // The count is checked right after the click, with no wait, so the filter applies to rows
        // already loaded.
        assertEquals(3, rows(page));
        ListView list = (ListView) page.findViewById(R.id.can_content_view);
        // The current adapter is kept so the wait below can tell when the refresh has replaced it.
        // The filtered count of 3 must hold after that.
        Object shown = list.getAdapter();
        ((CanRefreshLayout) page.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> list.getAdapter() != shown);
        assertEquals(3, rows(page));

        click(page, R.id.iv_item_circle_dtail_head_member);
        // A plain member opens the member list with identity "3", and a manager with "2", as
        // checked in ownerAndManagerSeeTheirEntries.
        assertStarts(page, MemberActivity.class, "identity", "3");
        click(page, R.id.ll_item_circle_detail_head_notice);
        // For a non-owner, the notice entry starts nothing.
        assertNull(shadowOf(page).peekNextStartedActivity());
        click(page, R.id.ll_item_circle_detail_head_introduce);
        CircleIntroActivity intro = follow(page, CircleIntroActivity.class);
        idleUntil(() -> ((ListView) intro.findViewById(R.id.lv_activity_circle_intro)).getAdapter() != null);
        assertEquals("12条发布", text(intro, R.id.tv_activity_circle_intro_publish));
        ListView sections = (ListView) intro.findViewById(R.id.lv_activity_circle_intro);
        // The intro's first three sections are category, managers and related circles. Section 0's
        // first cell uses a different text view id than the other two.
        String[] firsts = {"美食", "bob", "火锅圈"};
        for (int i = 0; i < 3; i++) {
            GridView grid = (GridView) sections.getAdapter().getView(i, null, sections).findViewById(R.id.gv_item_activity_circle_intro);
            View cell = grid.getAdapter().getView(0, null, grid);
            TextView name = (TextView) cell.findViewById(i == 0 ? R.id.tv_item_activity_circle_intro_class : R.id.tv_item_activity_circle_intro_name);
            assertEquals(firsts[i], name.getText().toString());
        }
    }

    @Test
    public void recycledRowsDropTheLastCirclePictureOrAvatar() throws Exception {
        signedIn("amy");
        State.User bob = user("bob"), cat = user("cat");
        // Only bob and the hotpot circle get pictures, so in each pair below one item has an image
        // and the other has none.
        bob.headimgurl = PeopleTest.picture(backend, "bob.png");
        State.Circle food = circle(bob, "美食圈"), hotpot = circle(bob, "火锅圈"), tea = circle(cat, "茶圈");
        food.members.add(cat.id);
        food.managers.add(cat.id);
        hotpot.pic = PeopleTest.picture(backend, "hotpot.png");
        for (State.Circle c : new State.Circle[]{food, hotpot, tea}) {
            c.cates.add("1");
        }
        post(cat, food, "猫的帖子", "2");
        post(bob, food, "鲍勃的帖子", "2");
        // the intro's managers (bob, cat) and related circles (火锅圈, 茶圈)
        CircleIntroActivity intro = Robolectric.buildActivity(CircleIntroActivity.class, new Intent().putExtra("gid", food.gid)).setup().get();
        ListView sections = (ListView) intro.findViewById(R.id.lv_activity_circle_intro);
        idleUntil(() -> sections.getAdapter() != null);
        // Sections 1 and 2 hold the managers and the related circles. Cell 0 is passed back as the
        // convert view for position 1.
        for (int i = 1; i < 3; i++) {
            GridView grid = (GridView) sections.getAdapter().getView(i, null, sections).findViewById(R.id.gv_item_activity_circle_intro);
            View cell = grid.getAdapter().getView(0, null, grid);
            PeopleTest.recycled(cell, () -> grid.getAdapter().getView(1, cell, grid), R.id.riv_item_activity_circle_intro_image);
        }
        CircleListActivity list = Robolectric.buildActivity(CircleListActivity.class,
                new Intent().putExtra("cid", "1").putExtra("title", "美食")).setup().get();
        // All three circles are in category "1".
        idleUntil(() -> rows(list) == 3);
        PeopleTest.recycled((ListView) list.findViewById(R.id.can_content_view), 1, 2, R.id.riv_item_circle_rv_pic);
        // home: hot circles (美食圈, 火锅圈, 茶圈) and posts (bob's, cat's)
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> rows(main) == 2);
        PeopleTest.recycled((ListView) main.findViewById(R.id.can_content_view), 1, 2, R.id.iv_item_fragment_find_userimg);
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.rv_item_fragment_head_circle);
        RecyclerView.ViewHolder shown = hot.findViewHolderForAdapterPosition(1);
        // The holder shown for position 1 is bound again with position 2's item.
        PeopleTest.recycled(shown.itemView, () -> hot.getAdapter().bindViewHolder(shown, 2), R.id.riv_item_head_hrv);
    }

    @Test
    public void ownerAndManagerSeeTheirEntries() {
        // Bob owns an empty circle, so the page settles at zero rows.
        State.User bob = signedIn("bob");
        State.Circle food = circle(bob, "美食圈");
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> rows(page) == 0);
        // The owner sees the manage entry rather than the operation tool, and the notice opens the
        // text editor.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_item_circle_detail_head_manage_circle).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_item_circle_detail_head_Operation_tool).getVisibility());
        click(page, R.id.ll_item_circle_detail_head_notice);
        assertStarts(page, TextEditorActivity.class, null, null);

        // Signing in again overwrites the stored device user with cat.
        State.User cat = signedIn("cat");
        food.members.add(cat.id);
        food.managers.add(cat.id);
        CircleDetailActivity managed = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> rows(managed) == 0);
        assertEquals(View.VISIBLE, managed.findViewById(R.id.iv_item_circle_detail_head_Operation_tool).getVisibility());
        click(managed, R.id.iv_item_circle_dtail_head_member);
        assertStarts(managed, MemberActivity.class, "identity", "2");
    }

    @Test
    public void shareCircleOffersPlatformsAndLinksToItsPage() throws Exception {
        State.User amy = signedIn("amy");
        State.Circle food = circle(amy, "美食圈");
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> rows(page) == 0);
        page.findViewById(R.id.tb_activity_circle_detail).findViewById(R.id.iv_titlebar_name_right).performClick();
        // The title bar's right button opens a list dialog of platforms, and item 2 reports
        // success.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(2);
        assertEquals("分享成功", latestToast());
        // The page's private url field is read reflectively and fetched from the backend, which
        // serves a page headed with the circle's name.
        String link = ReflectionHelpers.getField(page, "url");
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>美食圈</h1>"));
        }
    }

    @Test
    public void failuresShowTheScreensMessages() {
        // The device keeps the token signedIn stored, while the server now expects "expired", so
        // requests fail with the busy message.
        signedIn("amy").token = "expired";
        State.Circle food = circle(user("bob"), "美食圈");
        String busy = RuntimeEnvironment.getApplication().getString(R.string.http_faile_link);
        Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> toasted(busy));
        // Resetting the toasts stops the next wait from matching this old toast.
        ShadowToast.reset();

        State.User cat = signedIn("cat");
        // A blacklisted user's join fails with the busy message and leaves them out of the
        // members.
        food.blacklist.add(cat.id);
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> rows(page) == 0);
        click(page, R.id.fb_activity_detail_menu_join);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        idleUntil(() -> toasted(busy));
        assertFalse(food.members.contains(cat.id));

        // share and more rows wait for the page; a refresh that fails keeps the page's circle
        State.User dan = signedIn("dan");
        food.members.add(dan.id);
        post(dan, food, "第一帖", "2");
        System.setProperty("app.server", "http://127.0.0.1:1");
        CircleDetailActivity joined = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("gid", food.gid)).setup().get();
        idleUntil(() -> toasted(joined.getString(R.string.http_error_link)));
        assertEquals(View.GONE, joined.findViewById(R.id.balloon_view).getVisibility());
        System.setProperty("app.server", backend.url());
        PeopleTest.pull(joined.findViewById(R.id.can_content_view), true);
        joined.findViewById(R.id.tb_activity_circle_detail).findViewById(R.id.iv_titlebar_name_right).performClick();
        ((CanRefreshLayout) joined.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> rows(joined) == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // Expiring dan's token makes this second refresh fail. The header still holds the circle,
        // so the group-chat entry opens "group" plus its gid.
        dan.token = "expired";
        ((CanRefreshLayout) joined.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> toasted(busy));
        click(joined, R.id.iv_item_circle_detail_head_ql);
        assertStarts(joined, SingleChatActivity.class, "userId", "group" + food.gid);
    }

    @Test
    public void homeEndsAFailedLoadMoreAndDropsAFailureThatComesAfterItCloses() {
        State.User amy = signedIn("amy");
        State.Circle food = circle(user("bob"), "美食圈");
        for (int i = 0; i < 12; i++) {
            post(amy, food, "帖子" + i, "2");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleUntil(() -> rows(main) == 10);
        // The server-side token change makes the load-more that the drag starts fail. The footer
        // must be hidden afterwards.
        amy.token = "expired";
        FeedTest.drag((ListView) main.findViewById(R.id.can_content_view), true);
        idleUntil(() -> toasted(main.getString(R.string.http_faile_link)));
        assertEquals(View.GONE, main.findViewById(R.id.can_refresh_footer).getVisibility());

        // the user leaves while a refresh is out, and it fails
        backend.stop();
        ((CircleFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main)).getData();
        // The activity is destroyed while that request is still out. PostTest.settle then runs
        // what is left, so its failure lands after the screen has closed.
        controller.pause().stop().destroy();
        PostTest.settle();
    }
}
