/*
 * Drives the post detail screen under Robolectric against the backend's in-memory state. Each test
 * seeds users, a circle and posts, opens ECDetailActivity with the post's nid as the contentId
 * extra, and waits for views or the latest toast to reflect the server's answers. The static
 * helpers act on the screen and then run the main looper, either for a fixed span that matches the
 * screen's delayed work or until a condition holds. open depends on laidOutFirst so the tab
 * fragments exist before the post's answer arrives. tab, loadMore and row then read those
 * fragments' lists.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.fragment.ECDZFragment;
import com.taltaza.brightseek.fragment.ECRecomFragment;
import com.taltaza.brightseek.fragment.ECTransmitFragment;
import com.taltaza.brightseek.util.SPUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A post's page: the post, similar posts, refresh, likers and same-question users, the errors it shows. */
public class PostTest extends AppTest {

    /**
     * me is the signed-in reader whose likes and same-question taps the backend records. author
     * owns circle, and every post made in these tests goes into that circle.
     */
    State.User me, author;
    State.Circle circle;

    /**
     * Runs before every test, so each test starts with a freshly signed-in reader, a fresh author
     * and a fresh circle.
     */
    @Before
    public void seed() {
        me = signedIn("读者");
        author = user("作者");
        circle = circle(author, "养宠圈");
    }

    /**
     * Builds and sets up the activity inside laidOutFirst, then waits until the title view shows
     * the post's title, which means the post's answer has been applied. For a deleted post or a
     * refused token the title never matches, so the error test builds the activity directly
     * instead of calling this.
     */
    static ECDetailActivity open(State.Post post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECDetailActivity.class).putExtra("contentId", post.nid);
        ECDetailActivity page = laidOutFirst(() -> Robolectric.buildActivity(ECDetailActivity.class, intent).setup().get());
        idleUntil(() -> text(page, R.id.tv_activity_ec_detail_title).equals(post.title));
        return page;
    }

    /**
     * Starts a post's page as a device does, where the start is one message and the first layout's sync barrier holds the
     * post's answer until the pager (which makes the tab fragments the answer's event feeds) is laid out.
     */
    static <T> T laidOutFirst(Callable<T> start) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier is hidden MessageQueue API, so it is reached by reflection. It returns a
        // token that removeSyncBarrier needs back, and while the barrier stands, synchronous
        // messages queued behind it wait.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        try {
            return start.call();
        } catch (Exception e) {
            // Wraps any checked exception from the callable, so callers need not declare one.
            throw new IllegalStateException(e);
        } finally {
            // Removed in finally so a failing start cannot leave the barrier up, which would stall
            // later synchronous messages on the main looper.
            ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        }
    }

    /** The latest toast's text, or "" when there is none. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : latestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screen's delayed work (refresh 1.5 s, load-more 1 s) run. */
    static void later(long ms) {
        // idleFor moves the paused looper's clock forward by ms and runs whatever comes due. A
        // value shorter than the screen's own delay would leave that work pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Fragment fragment(ECDetailActivity page, Class<? extends Fragment> type) {
        // Returns the first fragment of the type whose view exists. A fragment that is not created
        // yet gives null, which tab's wait treats as not ready.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /** The list of the page's tab of that type, once the post's event has filled it. */
    static RecyclerView tab(ECDetailActivity page, Class<? extends Fragment> type) {
        // A one-element array lets the lambda store the list it found, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        // Looks the fragment up again on every check, since the pager may create it while the
        // looper runs. The list counts as filled once its adapter is set.
        idleUntil(() -> fragment(page, type) != null
                && (list[0] = (RecyclerView) fragment(page, type).getView().findViewById(R.id.can_content_view)).getAdapter() != null);
        return list[0];
    }

    static String tabTitle(ECDetailActivity page, int i) {
        // Tab 0 is comments and tab 1 is likes or same-question. The tab text carries both the
        // label and the count that the tests compare, such as "点赞 12".
        return ((TabLayout) page.findViewById(R.id.id_stickynavlayout_indicator)).getTabAt(i).getText().toString();
    }

    /** Pulls up to load more on the page's tab of that type and waits until its list holds {@code rows} rows. */
    static void loadMore(ECDetailActivity page, Class<? extends Fragment> type, int rows) {
        ((CanRefreshLayout.OnLoadMoreListener) fragment(page, type)).onLoadMore();
        // Moves the clock past the screen's one-second load-more delay before waiting on the row
        // count.
        later(1000);
        // Calls tab again instead of keeping an old list, because a refresh may have replaced the
        // fragment's list.
        idleUntil(() -> tab(page, type).getAdapter().getItemCount() == rows);
    }

    /** Row {@code position} of the list, laid out now. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView only creates view holders once it is measured and laid out. A 480 by 4000
        // pixel box makes holders for the rows these tests read, at positions 0 and 1; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Idles the screen for half a second of real time, for an answer that changes nothing on it. */
    static void settle() {
        // The end time is fixed once, so the condition stays false until half a second of real
        // time has passed, and idleUntil keeps the looper running meanwhile.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void readsAPostThenASimilarOneAndRefreshes() throws Exception {
        // Three type "2" posts in the same circle. The cat post is the one opened; the fish and
        // dog posts fill its similar list.
        State.Post post = post(author, circle, "猫怎么养", "2");
        post.pics.add(backend.url() + "/img/cat.jpg");
        post.labels.add(backend.state.labels.get(0).lid);
        post.likes.add(user("甲").id);
        post(author, circle, "鱼怎么养", "2").pics.add(PeopleTest.picture(backend, "fish.png"));
        State.Post other = post(author, circle, "狗怎么养", "2");
        ECDetailActivity page = open(post);
        assertEquals("作者", text(page, R.id.tv_activity_ec_detail_author_name));
        assertEquals("猫怎么养的内容", text(page, R.id.tv_activity_ec_detail_content));
        // Opening the page counts one read on the server, so the read number shows 1.
        assertEquals("1", text(page, R.id.tv_activity_ec_detail_read_num));
        // The single picture added to the cat post gives a single row in the picture list.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.rv_activity_ec_detail)).getAdapter().getItemCount());
        GridView tags = (GridView) page.findViewById(R.id.gv_activity_ec_detail_tab);
        TextView tag = (TextView) tags.getAdapter().getView(0, null, tags).findViewById(R.id.tv_item_activity_circle_intro_class);
        assertEquals(backend.state.labels.get(0).name, tag.getText().toString());
        // No comments and one liker (甲), so tab 0 reads "评论 0" and tab 1 reads "点赞 1".
        assertEquals("评论 0", tabTitle(page, 0));
        assertEquals("点赞 1", tabTitle(page, 1));

        RecyclerView similar = (RecyclerView) page.findViewById(R.id.rv_activity_ec_detail_horz);
        // The similar list holds the other two posts, and the dog post, made last, sits at
        // position 0.
        assertEquals(2, similar.getAdapter().getItemCount());
        assertEquals("狗怎么养的内容", rowText(similar, 0, R.id.tv_item_activity_ec_detail_hrv_content));
        RecyclerView.ViewHolder fish = similar.findViewHolderForAdapterPosition(1);
        // Position 1 is the fish post, the only similar post with a picture. Rebinding its holder
        // to position 0 reuses that image view for the dog post, which has none.
        PeopleTest.recycled(fish.itemView, () -> similar.getAdapter().bindViewHolder(fish, 0), R.id.iv_item_activity_ec_detail_hrv);
        // Tapping a similar post reloads this page with that post after the 1.5 s delay. The title
        // change marks the new answer, and the dog post has no likers.
        row(similar, 0).performClick();
        later(1500);
        idleUntil(() -> text(page, R.id.tv_activity_ec_detail_title).equals("狗怎么养"));
        assertEquals("点赞 0", tabTitle(page, 1));

        // The refresh reloads the dog post and counts its second read (one from the tap, one from
        // the refresh). The cat post stays at one read because it was opened once.
        refresh(page);
        idleUntil(() -> text(page, R.id.tv_activity_ec_detail_read_num).equals("2"));
        assertEquals(1, post.reads);
        assertEquals(2, other.reads);
    }

    @Test
    public void likersAndSameQuestionUsersLoadMoreAfterARefreshToo() throws Exception {
        State.Post liked = post(author, circle, "晒猫", "2");
        State.Post need = post(author, circle, "求助", "1");
        // Twelve users each like one post and ask the same on the other, so both lists span two
        // pages of 10 and 2 rows.
        for (int i = 0; i < 12; i++) {
            State.User fan = user("粉丝" + i);
            // Only the last user, 粉丝11, has a picture; the other eleven have an empty head image
            // URL.
            fan.headimgurl = i == 11 ? PeopleTest.picture(backend, "fan.png") : "";
            liked.likes.add(fan.id);
            need.commons.add(fan.id);
        }
        ECDetailActivity page = open(liked);
        assertEquals("点赞 12", tabTitle(page, 1));
        RecyclerView likers = tab(page, ECDZFragment.class);
        assertEquals(10, likers.getAdapter().getItemCount());
        loadMore(page, ECDZFragment.class, 12);
        // A second load-more finds nothing further, keeps 12 rows, and brings the toast awaited
        // next.
        loadMore(page, ECDZFragment.class, 12);
        idleUntil(() -> "没有更多数据啦".equals(toast()));
        // a refresh starts the likers again from the first page, and load-more goes on from page 2
        refresh(page);
        // After the refresh the list holds the first page of 10 again, and the next load-more
        // reaches 12.
        idleUntil(() -> tab(page, ECDZFragment.class).getAdapter().getItemCount() == 10);
        loadMore(page, ECDZFragment.class, 12);

        ECDetailActivity needPage = open(need);
        assertEquals("同问 12", tabTitle(needPage, 1));
        RecyclerView askers = tab(needPage, ECTransmitFragment.class);
        assertEquals(10, askers.getAdapter().getItemCount());
        // The same-question list puts the user added last, 粉丝11, in row 0.
        assertEquals("粉丝11", rowText(askers, 0, R.id.tv_item_framgent_ec_dz_name));
        RecyclerView.ViewHolder first = askers.findViewHolderForAdapterPosition(0);
        // Rebinds row 0, which has a picture, to position 1, a user with an empty picture URL, so
        // the reused image view must follow the new user.
        PeopleTest.recycled(first.itemView, () -> askers.getAdapter().bindViewHolder(first, 1), R.id.riv_item_framgent_ec_dz_pic);
        loadMore(needPage, ECTransmitFragment.class, 12);
        loadMore(needPage, ECTransmitFragment.class, 12);
        idleUntil(() -> "没有更多数据啦".equals(toast()));
    }

    /** Tapping like (or same question) and waiting for the page to reload or for the toast of the code checked. */
    static void tapAndSee(ECDetailActivity page, int button, String tabTitle, String toast) {
        // The tab title and the toast must match together. A title that already equals the
        // expected one does not end the wait until the toast for this tap shows.
        page.findViewById(button).performClick();
        idleUntil(() -> tabTitle.equals(tabTitle(page, 1)) && toast.equals(toast()));
    }

    static void refresh(ECDetailActivity page) {
        // Calls the activity's refresh callback directly, then moves the clock past its 1.5 s
        // delay.
        page.onRefresh();
        later(1500);
    }

    @Test
    public void likesSharesAndAsksTheSameQuestion() {
        State.Post post = post(author, circle, "猫会游泳吗", "2");
        ECDetailActivity page = open(post);
        int like = R.id.ll_item_activity_ec_detail_dz;
        // Like and then unlike move the count between 1 and 0. Once me.id is put into likes behind
        // the screen's back, the screen still believes it has not liked, so its like request meets
        // the server's already-liked answer and the title stays at 0.
        tapAndSee(page, like, "点赞 1", "已点赞");
        tapAndSee(page, like, "点赞 0", "已取消点赞");
        post.likes.add(me.id);
        tapAndSee(page, like, "点赞 0", "已经点过赞了");
        refresh(page);
        idleUntil(() -> "点赞 1".equals(tabTitle(page, 1)));
        // Clearing likes reverses the case: after the refresh the screen believes it liked, so the
        // unlike request meets the already-unliked answer and the title keeps 1.
        post.likes.clear();
        tapAndSee(page, like, "点赞 1", "已经取消点赞");

        page.findViewById(R.id.iv_titlebar_name_right).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("分享：猫会游泳吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // clickOnItem(2) picks the third share choice, and its toast is checked right after the
        // click with no idling.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("分享成功", toast());

        // A type "1" post counts same-question users in tab 1, and the same four steps run against
        // commons in place of likes.
        State.Post need = post(author, circle, "求推荐猫砂", "1");
        ECDetailActivity needPage = open(need);
        int same = R.id.ll_item_activity_ec_detail_same;
        tapAndSee(needPage, same, "同问 1", "已同问");
        tapAndSee(needPage, same, "同问 0", "已取消同问");
        need.commons.add(me.id);
        tapAndSee(needPage, same, "同问 0", "已经同问过了");
        refresh(needPage);
        idleUntil(() -> "同问 1".equals(tabTitle(needPage, 1)));
        need.commons.clear();
        tapAndSee(needPage, same, "同问 1", "已经取消同问");
    }

    @Test
    public void anUnknownTokenOrAGonePostShowsTheLinkError() {
        // A deleted post brings the link error toast and records no read. Because nothing loaded,
        // taps on the circle link and on the author picture start no activity.
        State.Post post = post(author, circle, "已删", "2");
        post.deleted = true;
        String error = RuntimeEnvironment.getApplication().getString(R.string.http_error_link);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECDetailActivity.class).putExtra("contentId", post.nid);
        ECDetailActivity gone = Robolectric.buildActivity(ECDetailActivity.class, intent).setup().get();
        idleUntil(() -> error.equals(toast()));
        assertEquals(0, post.reads);
        gone.findViewById(R.id.tv_activity_ec_detail_to_person_circle).performClick();
        gone.findViewById(R.id.riv_activity_ec_detail_author_pic).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());

        post.deleted = false;
        // A stale userId makes the backend refuse the token, so the title stays empty.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "userId", "stale");
        // Clearing the toasts makes the wait prove a new error toast from this screen rather than
        // the earlier one.
        ShadowToast.reset();
        ECDetailActivity page = Robolectric.buildActivity(ECDetailActivity.class, intent).setup().get();
        idleUntil(() -> error.equals(toast()));
        assertEquals("", text(page, R.id.tv_activity_ec_detail_title));

        ShadowToast.reset();
        // Port 1 on loopback refuses connections, so the request fails outright, and the balloon
        // view must end up gone.
        System.setProperty("app.server", "http://127.0.0.1:1");
        ECDetailActivity offline = Robolectric.buildActivity(ECDetailActivity.class, intent).setup().get();
        idleUntil(() -> error.equals(toast()));
        assertEquals(View.GONE, offline.findViewById(R.id.balloon_view).getVisibility());
    }

}
