/*
 * Robolectric tests for the discover feed in MainActivity and the screens its rows lead to. They
 * cover paging, refresh and filters, like and same-question toggles, and the row menu (follow,
 * collect, report, delete). They also cover a circle owner's select and pin actions, plus the
 * report and pin screens. Every test seeds the in-memory backend, opens a screen, drives it with
 * clicks or simulated drags, waits with idleUntil, and checks both the list's beans and
 * backend.state. The static helpers find views and beans through the feed's layout and adapter.
 * drag and the explicit looper idles let the app's delayed refresh and load-more calls run before
 * the checks.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.ImageActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.ReportActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.activity.StickActivity;
import com.taltaza.brightseek.activity.TabCircleActivity;
import com.taltaza.brightseek.activity.WriteRecommendActivity;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.fragment.FindFragment;
import com.taltaza.brightseek.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.State;

import static com.taltaza.brightseek.PeopleTest.click;
import static com.taltaza.brightseek.PeopleTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTest {

    /** MainActivity with its 发现 tab chosen, once the feed has shown. */
    static ListView discover(MainActivity main) {
        main.findViewById(R.id.rb_activity_main_find).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main) instanceof FindFragment);
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main).getView().findViewById(R.id.can_content_view);
        idleUntil(() -> list.getAdapter() != null && (list.getCount() == 0 || list.getChildCount() > 0));
        return list;
    }

    /** An icon of the feed's title bar. */
    static View titleIcon(ListView list, int id) {
        // Climbs from the list through its parents until one contains the title bar
        // tb_fragment_find, then looks the icon up there. The title bar sits beside the list
        // rather than inside it.
        View page = list;
        while (page.findViewById(R.id.tb_fragment_find) == null) {
            page = (View) page.getParent();
        }
        return page.findViewById(id);
    }

    static List<NewsBean> rows(ListView list) {
        // The adapter is wrapped in a HeaderViewListAdapter when the list has header or footer
        // views. Unwrapping reaches the app adapter and its bean list.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((FindFragmentLVAdapter) adapter).getNewsBean();
    }

    static String titles(ListView list) {
        // Joins titles with commas in list order, e.g. "露营攻略,求推荐营地"; an empty list gives "".
        StringBuilder titles = new StringBuilder();
        for (NewsBean news : rows(list)) {
            titles.append(titles.length() == 0 ? "" : ",").append(news.getTitle());
        }
        return titles.toString();
    }

    /** Opens the row's bottom menu. */
    static Dialog menu(View row) {
        // Asserts the bottom menu actually opened, so each later check is about a showing dialog.
        click(row, R.id.iv_item_fragment_find_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Which of the menu's entries show. */
    static String shown(Dialog menu) {
        // ids and names run in parallel. Only visible entries add their name, so "关注收藏举报" means
        // follow, collect and report show, and top, select and delete are hidden.
        StringBuilder shown = new StringBuilder();
        int[] ids = {R.id.ll_dialog_make_top_menu_add_attention, R.id.tv_dialog_make_top_menu_collection, R.id.tv_dialog_make_top_menu_top,
                R.id.tv_dialog_make_top_menu_select, R.id.tv_dialog_make_top_menu_report, R.id.tv_dialog_make_top_menu_delete};
        String[] names = {"关注", "收藏", "置顶", "精选", "举报", "删除"};
        for (int i = 0; i < ids.length; i++) {
            shown.append(menu.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "");
        }
        return shown.toString();
    }

    static void toastIs(String text) {
        idleUntil(() -> ShadowToast.getLatestToast() != null && text.equals(latestToast()));
    }

    /** A finger drag on the refresh layout (up: load more at the end; down: refresh at the top), then the app's delay. */
    static void drag(ListView list, boolean up) {
        // The drag goes to the refresh layout, which is the list's parent.
        View layout = (View) list.getParent();
        // Jumps to the last or first row first, so the layout sees the list at the matching end.
        list.setSelection(up ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, from = layout.getHeight() / 2f, step = up ? -100 : 100;
        // Four events 10 ms apart, all at the horizontal centre. For up, the finger moves from
        // half height to 100 and then 200 px above it, and lifts at that point (Math.min caps the
        // offset at two steps). Down moves the same distances the other way.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, from + Math.min(i, 2) * step, 0));
        }
        // The 1600 ms idle covers the app's delay before it reloads or loads more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    static Intent started(Activity from, Class<?> expected) {
        // Pops the next started intent, so repeated calls each check a new launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void discoverFeedPagesByOrderRefreshesAndOpensSearch() {
        signedIn("小明");
        State.User li = user("小李");
        State.Circle circle = circle(li, "露营圈");
        for (int i = 1; i <= 12; i++) {
            post(li, circle, "帖子" + i, "2");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = discover(main);
        assertEquals("帖子12,帖子11,帖子10,帖子9,帖子8,帖子7,帖子6,帖子5,帖子4,帖子3", titles(list));
        assertEquals("来自  露营圈  圈子", ((TextView) row(list, 0).findViewById(R.id.tv_item_fragment_find_circlename)).getText().toString());

        drag(list, true);
        idleUntil(() -> list.getCount() == 12);
        assertEquals("帖子2", rows(list).get(10).getTitle());
        drag(list, true);
        toastIs("没有更多数据了");

        post(li, circle, "新帖", "2");
        // After a new post, a refresh resets the list to a first page of ten, with the new post on
        // top.
        drag(list, false);
        idleUntil(() -> list.getCount() == 10 && "新帖".equals(rows(list).get(0).getTitle()));

        // Tapping a row opens its post by contentId. The left title icon opens search with
        // SearchType "Find".
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(rows(list).get(0).getContentid(), started(main, ECDetailActivity.class).getStringExtra("contentId"));
        titleIcon(list, R.id.iv_titlebar_name_left).performClick();
        assertEquals("Find", started(main, SearchActivity.class).getStringExtra("SearchType"));
    }

    @Test
    public void filterShowsNeedsPostsAndFollowsPagedWithTheirEmptyCodes() {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        State.Circle circle = circle(li, "露营圈");
        // The post seeded with type "1" is the one that appears under the need filter, and "2"
        // under the intro filter.
        post(li, circle, "求推荐营地", "1");
        post(user("小王"), circle, "露营攻略", "2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = discover(main);
        assertEquals("露营攻略,求推荐营地", titles(list));

        int[] ids = {R.id.tv_dialog_find_need, R.id.tv_dialog_find_intro, R.id.tv_dialog_find_attention};
        String[] expected = {"求推荐营地", "露营攻略", ""};
        for (int i = 0; i < ids.length; i++) {
            // Each pass opens the filter popup, picks one entry, and waits until the popup closes
            // and the list shows the expected titles. The follow filter ends empty and shows
            // 暂无关注信息.
            titleIcon(list, R.id.iv_titlebar_name_right).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(ids[i]).performClick();
            String titles = expected[i];
            idleUntil(() -> !popup.isShowing() && titles.equals(titles(list)));
        }
        toastIs("暂无关注信息");

        // Once the reader follows 小李, a refresh under the follow filter shows only 小李's post. The
        // next page is empty and shows 没有更多信息了.
        backend.state.followsOf(me.id).add(li.id);
        drag(list, false);
        idleUntil(() -> "求推荐营地".equals(titles(list)));
        drag(list, true);
        toastIs("没有更多信息了");
    }

    @Test
    public void rowLikesAsksTheSameQuestionFollowsCollectsAndDeletes() {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        State.Circle circle = circle(li, "露营圈");
        State.Post need = post(li, circle, "求推荐营地", "1");
        State.Post tip = post(li, circle, "露营攻略", "2");
        State.Post mine = post(me, circle, "我的游记", "2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Newest first, the rows are 我的游记 (0), 露营攻略 (1) and 求推荐营地 (2).
        ListView list = discover(main);

        // Each toggle is tapped twice: the first tap adds the reader to the post's likes or
        // commons and shows a count of 1, the second removes them again.
        click(row(list, 1), R.id.ll_item_fragment_find_dianzan);
        toastIs("已点赞");
        assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.tv_item_fragment_find_dianzan)).getText().toString());
        assertTrue(tip.likes.contains(me.id));
        click(row(list, 1), R.id.ll_item_fragment_find_dianzan);
        toastIs("已取消点赞");
        assertTrue(tip.likes.isEmpty());

        click(row(list, 2), R.id.ll_item_fragment_find_tongwen);
        toastIs("已同问");
        assertEquals("1", ((TextView) row(list, 2).findViewById(R.id.tv_item_fragment_find_tongwen)).getText().toString());
        assertTrue(need.commons.contains(me.id));
        click(row(list, 2), R.id.ll_item_fragment_find_tongwen);
        toastIs("已取消同问");
        assertTrue(need.commons.isEmpty());

        Dialog menu = menu(row(list, 1));
        // For another user's post that the reader neither follows nor collected, the menu offers
        // 关注收藏举报.
        assertEquals("关注收藏举报", shown(menu));
        menu.findViewById(R.id.ll_dialog_make_top_menu_add_attention).performClick();
        toastIs("已关注");
        assertTrue(backend.state.followsOf(me.id).contains(li.id));
        menu(row(list, 1)).findViewById(R.id.tv_dialog_make_top_menu_collection).performClick();
        toastIs("已收藏");
        assertTrue(tip.collects.contains(me.id));

        // After the follow and collect, the refresh brings the follow flag back as "1". That hides
        // 关注 and 收藏, leaving 举报 alone.
        drag(list, false);
        idleUntil(() -> "1".equals(rows(list).get(1).getFollow()));
        assertEquals("举报", shown(menu(row(list, 1))));
        menu = menu(row(list, 0));
        // The reader's own post offers delete instead of follow. Deleting removes the row and
        // marks the post deleted in the backend.
        assertEquals("收藏举报删除", shown(menu));
        menu.findViewById(R.id.tv_dialog_make_top_menu_delete).performClick();
        toastIs("已删除");
        assertEquals("露营攻略,求推荐营地", titles(list));
        assertTrue(mine.deleted);
    }

    @Test
    public void rowRefusalsFromTheServerShow() {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        State.Circle circle = circle(li, "露营圈");
        State.Post need = post(li, circle, "求推荐营地", "1");
        State.Post mine = post(me, circle, "我的游记", "2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = discover(main);

        // The backend already counts the reader as asking, but the row still shows 0, so the tap
        // asks to add. The server refuses with 已经同问过了 and the count stays at 0.
        need.commons.add(me.id);
        click(row(list, 1), R.id.ll_item_fragment_find_tongwen);
        toastIs("已经同问过了");
        assertEquals("0", ((TextView) row(list, 1).findViewById(R.id.tv_item_fragment_find_tongwen)).getText().toString());
        // After a refresh the row shows 1. With the backend set cleared, a tap now asks to remove,
        // and the server refuses with 已经取消同问.
        drag(list, false);
        idleUntil(() -> "1".equals(rows(list).get(1).getCommon()));
        need.commons.clear();
        click(row(list, 1), R.id.ll_item_fragment_find_tongwen);
        toastIs("已经取消同问");

        // A post deleted on the backend makes the like fail with the http_faile_link text and the
        // delete fail with 删除失败. Both rows stay.
        mine.deleted = true;
        click(row(list, 0), R.id.ll_item_fragment_find_dianzan);
        toastIs(main.getString(R.string.http_faile_link));
        menu(row(list, 0)).findViewById(R.id.tv_dialog_make_top_menu_delete).performClick();
        toastIs("删除失败");
        assertEquals(2, list.getCount());
    }

    @Test
    public void aFirstRequestThatFailsSaysSo() {
        signedIn("小明");
        // Points the app at a local address so its requests fail. Both the main screen and the 发现
        // tab must then show the http_error_link toast and hide balloon_view.
        System.setProperty("app.server", "http://127.0.0.1:1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        toastIs(main.getString(R.string.http_error_link));
        assertEquals(View.GONE, main.findViewById(R.id.balloon_view).getVisibility());
        ShadowToast.reset();
        main.findViewById(R.id.rb_activity_main_find).performClick();
        toastIs(main.getString(R.string.http_error_link));
        View page = main.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main).getView();
        assertEquals(View.GONE, page.findViewById(R.id.balloon_view).getVisibility());
    }

    @Test
    public void rowOpensPicturesAuthorCircleCommentsAndTagsWhoseMenuHidesTopAndSelect() {
        State.User me = signedIn("小明");
        State.Circle circle = circle(user("小李"), "露营圈");
        State.Post post = post(me, circle, "露营攻略", "2");
        // Two pictures and the label "3" make the row show two thumbnails and one tag.
        post.pics.addAll(Arrays.asList(backend.url() + "/img/a.jpg", backend.url() + "/img/b.jpg"));
        post.labels.add("3");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = discover(main);
        View row = row(list, 0);

        android.support.v7.widget.RecyclerView pics = row.findViewById(R.id.rv_item_fragment_find);
        idleUntil(() -> pics.getChildCount() == 2);
        // Tapping the second thumbnail passes the whole picture list and opens the viewer at index
        // 1.
        pics.getChildAt(1).performClick();
        ImageActivity image = follow(main, ImageActivity.class);
        assertEquals(post.pics, image.getIntent().getStringArrayListExtra("imageUrl"));
        assertEquals(1, ((ViewPager) image.findViewById(R.id.vp_activity_image)).getCurrentItem());

        // The avatar, circle name and comment entry each open their screen with the post's user
        // id, circle id or post id.
        click(row, R.id.iv_item_fragment_find_userimg);
        assertEquals(me.id, started(main, PersonCircleActivity.class).getStringExtra("sendUid"));
        click(row, R.id.tv_item_fragment_find_circlename);
        assertEquals(circle.gid, started(main, CircleDetailActivity.class).getStringExtra("gid"));
        click(row, R.id.tv_item_fragment_find_pinglun);
        assertEquals(post.nid, started(main, WriteRecommendActivity.class).getStringExtra("nid"));

        GridView tags = row.findViewById(R.id.gv_item_fragment_find_tab);
        idleUntil(() -> tags.getChildCount() == 1);
        // Label "3" shows as 攻略 and opens TabCircleActivity with both the id and the name. There
        // the reader's own post, in a circle owned by someone else, offers no top or select.
        tags.getChildAt(0).findViewById(R.id.tv_item_activity_circle_intro_class).performClick();
        Intent tag = shadowOf(main).peekNextStartedActivity();
        assertEquals(Arrays.asList("3", "攻略"), Arrays.asList(tag.getStringExtra("cid"), tag.getStringExtra("className")));
        TabCircleActivity tabPage = follow(main, TabCircleActivity.class);
        ListView tagged = tabPage.findViewById(R.id.can_content_view);
        idleUntil(() -> tagged.getAdapter() != null);
        assertEquals("收藏举报删除", shown(menu(row(tagged, 0))));
    }

    @Test
    public void reportNeedsAReason() {
        State.User me = signedIn("小明");
        // The circle is the reader's own but the post is 小李's. The report screen loads the post's
        // title and author name.
        State.Post post = post(user("小李"), circle(me, "露营圈"), "露营攻略", "2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = discover(main);
        menu(row(list, 0)).findViewById(R.id.tv_dialog_make_top_menu_report).performClick();
        ReportActivity report = follow(main, ReportActivity.class);
        TextView title = report.findViewById(R.id.tv_activity_report_articel_title);
        idleUntil(() -> "露营攻略".equals(title.getText().toString()));
        assertEquals("小李", ((TextView) report.findViewById(R.id.tv_activity_report_author_name)).getText().toString());

        // Sending with no reason checked is refused.
        report.findViewById(R.id.tv_titlebar_name_right).performClick();
        toastIs("请至少填写一个原因哦");
        GridView reasons = report.findViewById(R.id.gv_activity_report);
        ((CheckBox) reasons.getChildAt(5).findViewById(R.id.cb_item_activity_report)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_activity_report)).setText("广告");
        report.findViewById(R.id.tv_titlebar_name_right).performClick();
        idleUntil(report::isFinishing);
        Map<String, Object> saved = backend.state.reports.get(0);
        assertEquals(Arrays.asList(post.nid, me.id, "违规", "广告"), Arrays.asList(saved.get("nid"), saved.get("uid"), saved.get("value"), saved.get("reason")));
    }

    /** The circle page of its owner, with its posts shown. */
    static ListView circlePage(CircleDetailActivity page) {
        // Waits until the list has at least one post bean, not merely an adapter.
        ListView list = page.findViewById(R.id.can_content_view);
        idleUntil(() -> list.getAdapter() != null && !rows(list).isEmpty());
        return list;
    }

    @Test
    public void ownerSelectsAPostAndRemovesItFromTheSelection() {
        // As circle owner the reader sees all six menu entries on another user's post. Position 1
        // is the first post, because the page's head sits at position 0.
        State.User me = signedIn("圈主");
        State.Circle circle = circle(me, "露营圈");
        State.Post post = post(user("小李"), circle, "露营攻略", "2");
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("gid", circle.gid)).setup().get();
        ListView list = circlePage(page);
        Dialog menu = menu(row(list, 1));
        assertEquals("关注收藏置顶精选举报删除", shown(menu));
        menu.findViewById(R.id.tv_dialog_make_top_menu_select).performClick();
        idleUntil(() -> !menu.isShowing());
        assertTrue(post.choice);
        // Lets the app's delayed refresh run, after which the post comes back with isspec "1" and
        // 精选 drops out of its menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        idleUntil(() -> "1".equals(rows(list).get(0).getIsspec()));
        assertEquals("关注收藏置顶举报删除", shown(menu(row(list, 1))));
        // The head's select filter narrows the list to selected posts. Deleting there only removes
        // the post from the selection: choice turns false and the post is not deleted.
        page.findViewById(R.id.tv_item_circle_detail_head_select).performClick();
        assertEquals("露营攻略", titles(list));
        menu(row(list, 1)).findViewById(R.id.tv_dialog_make_top_menu_delete).performClick();
        toastIs("已删除");
        assertFalse(post.choice);
        assertFalse(post.deleted);
    }

    @Test
    public void pinRequestIsRecordedWhenFreeAndUnpaidWhenItCosts() {
        State.User me = signedIn("圈主");
        State.Circle circle = circle(me, "露营圈");
        State.Post post = post(me, circle, "露营攻略", "2");
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("gid", circle.gid)).setup().get();
        // 置顶 opens StickActivity with the post's nid and the circle's gid.
        menu(row(circlePage(page), 1)).findViewById(R.id.tv_dialog_make_top_menu_top).performClick();
        Intent intent = shadowOf(page).peekNextStartedActivity();
        assertEquals(Arrays.asList(post.nid, circle.gid), Arrays.asList(intent.getStringExtra("nid"), intent.getStringExtra("gid")));
        StickActivity stick = follow(page, StickActivity.class);
        GridView hours = stick.findViewById(R.id.gv_activity_stick);
        idleUntil(() -> hours.getChildCount() > 2);

        stick.findViewById(R.id.tv_activity_stick_pay).performClick();
        toastIs("置顶时间不能为空哦");
        hours.getChildAt(1).findViewById(R.id.tv_fragment_date).performClick();
        // Asks the adapter to rebuild position 2 into the view of the tapped cell at position 1.
        // The text colour must come back to #4a4a4a, so the tapped highlight does not carry over.
        TextView recycled = (TextView) hours.getAdapter().getView(2, hours.getChildAt(1), hours);
        assertEquals(Color.parseColor("#4a4a4a"), recycled.getCurrentTextColor());
        stick.findViewById(R.id.tv_activity_stick_pay).performClick();
        toastIs("置顶成功");
        assertTrue(stick.isFinishing());
        State.Pin pin = backend.state.pins.values().iterator().next();
        // A free pin is stored with the reader, one hour "10:00", value "0" and status "0", and
        // the screen finishes.
        assertEquals(Arrays.asList(post.nid, circle.gid, me.id, "10:00", "0", "0"),
                Arrays.asList(pin.nid, pin.gid, pin.uid, pin.hours, pin.value, pin.status));

        // Once the circle's topValue is "5" the pin costs money. Paying does not finish the
        // screen, the pay button is enabled again, and no second pin is stored.
        circle.topValue = "5";
        StickActivity paid = Robolectric.buildActivity(StickActivity.class, intent).setup().get();
        GridView paidHours = paid.findViewById(R.id.gv_activity_stick);
        idleUntil(() -> paidHours.getChildCount() > 2);
        paidHours.getChildAt(2).findViewById(R.id.tv_fragment_date).performClick();
        View pay = paid.findViewById(R.id.tv_activity_stick_pay);
        pay.performClick();
        idleUntil(pay::isEnabled);
        assertFalse(paid.isFinishing());
        assertEquals(1, backend.state.pins.size());
    }

    /** Opens the pin screen of {@code post}, taps in turn an hour cell (its index), a date (-1 - its index) or a view (its id), pays and answers the pin sent. */
    State.Pin pin(State.Post post, int... taps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickActivity.class).putExtra("nid", post.nid).putExtra("gid", post.gid);
        StickActivity stick = Robolectric.buildActivity(StickActivity.class, intent).setup().get();
        GridView hours = stick.findViewById(R.id.gv_activity_stick);
        RecyclerView dates = stick.findViewById(R.id.rv_activity_stick);
        idleUntil(() -> hours.getChildCount() > 2 && dates.getChildCount() > 1);
        // Each tap is dispatched by its value. A negative value picks a date cell at -1 - tap, so
        // -2 is the second date. A value under 100 picks that hour cell. Any other value is taken
        // as a view id.
        for (int tap : taps) {
            View view = tap < 0 ? dates.getChildAt(-1 - tap) : tap < 100 ? hours.getChildAt(tap).findViewById(R.id.tv_fragment_date) : stick.findViewById(tap);
            view.performClick();
            // A short idle after each tap lets the screen update its tabs and grid before the next
            // tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        stick.findViewById(R.id.tv_activity_stick_pay).performClick();
        idleUntil(stick::isFinishing);
        // Returns the first pin in backend.state.pins.
        return backend.state.pins.values().iterator().next();
    }

    @Test
    public void pinHoursStayWithTheirDateAndTab() {
        State.User me = signedIn("圈主");
        State.Post post = post(me, circle(me, "露营圈"), "露营攻略", "2");
        // Index 0 of DateUtil.get7hasYear is the first date the pin screen offers.
        String today = DateUtil.get7hasYear().get(0);
        // 10:00, then the day tab that is already shown
        State.Pin pin = pin(post, 1, R.id.ll_activity_stick_day);
        // Tapping the day tab that is already shown keeps the one picked hour on today.
        assertEquals(Arrays.asList(today, "10:00"), Arrays.asList(pin.dates, pin.hours));
        // 10:00 and night 01:00 today, then tomorrow's night tab
        pin = pin(post, 1, R.id.ll_activity_stick_night, 0, -2, R.id.ll_activity_stick_night);
        // Switching to tomorrow's night tab after picking hours today leaves them on today: both
        // hours stay recorded against today's date.
        assertEquals(Arrays.asList(today, "10:00,1:00"), Arrays.asList(pin.dates, pin.hours));
    }
}
