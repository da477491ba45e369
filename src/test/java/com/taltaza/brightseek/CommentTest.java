/*
 * Robolectric tests for a post's comment tab, the write screen for comments and replies, and the
 * all-replies screen, run against the in-memory backend in AppTest. Each test seeds users, a
 * circle, a post and comments straight into backend.state, then opens ECDetailActivity with
 * PostTest's shared helpers. It drives the screens with clicks and load-more calls and waits with
 * idleUntil for each asynchronous answer. Finally it checks both the shown rows and what the
 * backend stored. seed runs before every test, so me, author and circle are always set when a test
 * starts.
 */
package com.taltaza.brightseek;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaza.brightseek.activity.AllReplyActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.WriteRecommendActivity;
import com.taltaza.brightseek.fragment.ECRecomFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.State;

import static com.taltaza.brightseek.PostTest.later;
import static com.taltaza.brightseek.PostTest.loadMore;
import static com.taltaza.brightseek.PostTest.open;
import static com.taltaza.brightseek.PostTest.row;
import static com.taltaza.brightseek.PostTest.rowText;
import static com.taltaza.brightseek.PostTest.settle;
import static com.taltaza.brightseek.PostTest.tab;
import static com.taltaza.brightseek.PostTest.tabTitle;
import static com.taltaza.brightseek.PostTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments on a post's page, writing a comment or a reply, and all replies of a comment. */
public class CommentTest extends AppTest {

    /**
     * Reset by seed before each test; me is the signed-in reader and author owns the circle and
     * every seeded post.
     */
    State.User me, author;
    State.Circle circle;

    @Before
    public void seed() {
        // The reader's name is what the reply screen later puts in its title ("回复读者").
        me = signedIn("读者");
        author = user("作者");
        circle = circle(author, "养宠圈");
    }

    /**
     * Writes a comment into backend.state without going through the app. When to is null it is a
     * top-level comment; otherwise parent and toUid point at to's id and author, which makes it a
     * reply. Ids come from backend.state.nextId and the time from State.now.
     */
    State.Comment comment(State.Post post, State.User by, String text, State.Comment to) {
        State.Comment c = new State.Comment();
        c.cid = backend.state.nextId();
        c.nid = post.nid;
        c.uid = by.id;
        c.parent = to == null ? null : to.cid;
        c.toUid = to == null ? null : to.uid;
        c.content = text;
        c.time = State.now();
        backend.state.comments.put(c.cid, c);
        return c;
    }

    /**
     * The right title-bar text is the send action on both WriteRecommendActivity and
     * AllReplyActivity.
     */
    static void send(android.app.Activity screen) {
        screen.findViewById(R.id.tv_titlebar_name_right).performClick();
    }

    @Test
    public void commentsByTimeAndHeatLoadMoreAndLikeOnce() throws Exception {
        State.Post post = post(author, circle, "猫粮", "2");
        State.Comment[] c = new State.Comment[12];
        for (int i = 0; i < 12; i++) {
            c[i] = comment(post, user("网友" + i), "评论" + i, null);
        }
        backend.state.users.get(c[10].uid).headimgurl = PeopleTest.picture(backend, "fan.png");
        c[3].likes.add(author.id);
        comment(post, author, "同意", c[11]);
        comment(post, me, "我也是", c[11]);
        comment(post, me, "路过", c[10]);
        ECDetailActivity page = open(post);
        // The tab counts only top-level comments: 15 comments are stored, but the title shows 12.
        assertEquals("评论 12", tabTitle(page, 0));
        RecyclerView list = tab(page, ECRecomFragment.class);
        // The first page is ten comments behind a header row at position 0, so 11 items, newest
        // first; that is why "评论11" sits at position 1.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("评论11", rowText(list, 1, R.id.tv_item_fragment_ec_recom));
        assertEquals("共2条回复»", rowText(list, 1, R.id.tv_item_fragment_ec_recom_all));
        // rows that hid their replies (none) or their second reply (one) show them when bound to a comment with two;
        // one's avatar does not stay for a commenter without one
        RecyclerView.ViewHolder one = list.findViewHolderForAdapterPosition(2), none = list.findViewHolderForAdapterPosition(3);
        // Position 2 holds c[10], with one reply, so its second reply line is hidden. Position 3
        // holds c[9], with no replies, so its whole reply block is hidden.
        assertEquals(View.GONE, one.itemView.findViewById(R.id.tv_item_fragment_ec_recom_2).getVisibility());
        assertEquals(View.GONE, none.itemView.findViewById(R.id.ll_item_activity_ec_recom).getVisibility());
        PeopleTest.recycled(one.itemView, () -> list.getAdapter().bindViewHolder(one, 1), R.id.riv_item_fragment_ec_recom);
        list.getAdapter().bindViewHolder(none, 1);
        assertEquals(View.VISIBLE, one.itemView.findViewById(R.id.tv_item_fragment_ec_recom_2).getVisibility());
        assertEquals(View.VISIBLE, none.itemView.findViewById(R.id.ll_item_activity_ec_recom).getVisibility());

        // The 12 comments page as ten and then two, so the first load-more gives 11 + 2 = 13
        // items. The second finds nothing, stays at 13 and shows the 没有更多数据啦 toast.
        loadMore(page, ECRecomFragment.class, 13);
        loadMore(page, ECRecomFragment.class, 13);
        idleUntil(() -> "没有更多数据啦".equals(toast()));
        // after a refresh load-more starts again at page 2
        PostTest.refresh(page);
        // The refresh drops the list back to its first page of 11 items. The next load-more then
        // reaches 13 again, which shows paging restarted.
        idleUntil(() -> tab(page, ECRecomFragment.class).getAdapter().getItemCount() == 11);
        loadMore(page, ECRecomFragment.class, 13);

        RecyclerView hot = tab(page, ECRecomFragment.class);
        // The header's toggle switches to heat order. c[3], already liked once, moves to position
        // 1 and the list reloads its first page.
        row(hot, 0).findViewById(R.id.iv_fragment_ec_recom_display_base).performClick();
        idleUntil(() -> hot.getAdapter().getItemCount() == 11 && rowText(hot, 1, R.id.tv_item_fragment_ec_recom).equals("评论3"));
        loadMore(page, ECRecomFragment.class, 13);

        // The author already liked c[3], so the first tap raises the count from 1 to 2. The second
        // tap is refused, and the backend still holds exactly two likes.
        row(hot, 1).findViewById(R.id.tv_item_fragment_ec_recom_dz_num).performClick();
        idleUntil(() -> "已点赞".equals(toast()));
        assertEquals("2", rowText(hot, 1, R.id.tv_item_fragment_ec_recom_dz_num));
        row(hot, 1).findViewById(R.id.tv_item_fragment_ec_recom_dz_num).performClick();
        idleUntil(() -> "已经赞过啦,不能再点啦".equals(toast()));
        assertEquals(2, c[3].likes.size());
    }

    @Test
    public void writesACommentThenRepliesToIt() {
        State.Post post = post(author, circle, "狗粮", "2");
        ECDetailActivity page = open(post);
        page.findViewById(R.id.ll_item_activity_ec_detail_pl).performClick();
        WriteRecommendActivity write = follow(page, WriteRecommendActivity.class);
        assertEquals("写评论", ((TextView) write.findViewById(R.id.tv_titlebar_name)).getText().toString());
        EditText text = (EditText) write.findViewById(R.id.et_activity_recommend_write);
        // A whitespace-only comment is not sent: the write screen stays open.
        text.setText("   ");
        send(write);
        settle();
        assertFalse(write.isFinishing());
        text.setText("推荐这款");
        send(write);
        idleUntil(() -> shadowOf(write).peekNextStartedActivity() != null);
        // A successful send finishes the write screen and opens a fresh detail page of the same
        // post.
        ECDetailActivity shown = PostTest.laidOutFirst(() -> follow(write, ECDetailActivity.class));
        assertTrue(write.isFinishing());
        State.Comment saved = backend.state.comments.values().iterator().next();
        assertEquals(me.id, saved.uid);
        RecyclerView list = tab(shown, ECRecomFragment.class);
        // Two items: the header row plus the one new comment.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("推荐这款", rowText(list, 1, R.id.tv_item_fragment_ec_recom));

        // The reply icon opens the write screen addressed to the comment's author, here the reader
        // themself.
        row(list, 1).findViewById(R.id.iv_item_fragment_ec_recom_replay).performClick();
        WriteRecommendActivity reply = follow(shown, WriteRecommendActivity.class);
        assertEquals("回复读者", ((TextView) reply.findViewById(R.id.tv_titlebar_name)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_activity_recommend_write)).setText("哪里买");
        send(reply);
        idleUntil(reply::isFinishing);
        assertEquals(2, backend.state.comments.size());
        State.Comment answer = backend.state.comments.values().toArray(new State.Comment[0])[1];
        // The reply's parent is the saved comment, and its toUid is the reader, because they
        // replied to their own comment.
        assertEquals(saved.cid, answer.parent);
        assertEquals(me.id, answer.toUid);
    }

    @Test
    public void allRepliesLoadMoreByTimeAndHeatLikeOnceAndReply() throws Exception {
        State.Post post = post(author, circle, "猫砂", "2");
        State.Comment top = comment(post, author, "用豆腐砂", null), liked = null;
        for (int i = 0; i < 12; i++) {
            State.Comment r = comment(post, user("回复者" + i), "回复" + i, top);
            liked = i == 5 ? r : liked;
        }
        backend.state.users.get(liked.uid).headimgurl = PeopleTest.picture(backend, "fan.png");
        liked.likes.add(author.id);
        ECDetailActivity page = open(post);
        RecyclerView comments = tab(page, ECRecomFragment.class);
        // Position 1 is the sole top-level comment; tapping its reply block opens AllReplyActivity
        // for it.
        row(comments, 1).findViewById(R.id.ll_item_activity_ec_recom).performClick();
        AllReplyActivity all = follow(page, AllReplyActivity.class);
        assertEquals("12条回复", ((TextView) all.findViewById(R.id.tv_titlebar_name)).getText().toString());
        ListView list = (ListView) all.findViewById(R.id.can_content_view);
        // As on the comment tab, the first page is ten replies plus one leading item, so 11 items,
        // and the 12 replies split as ten and two. The first pull-up gives 13 and the second ends
        // with the 没有更多数据了 toast.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals("用豆腐砂", ((TextView) all.findViewById(R.id.tv_item_activity_reply_head_recom)).getText().toString());
        pullUp(all, () -> list.getAdapter().getCount() == 13);
        pullUp(all, () -> "没有更多数据了".equals(toast()));

        all.findViewById(R.id.iv_item_activity_reply_head_recom).performClick();
        // The head's toggle sorts by heat, so "回复5" moves to position 1.
        idleUntil(() -> reply(list, 1).equals("回复5"));
        PeopleTest.recycled(list, 1, 2, R.id.riv_item_activity_reply_pic);
        pullUp(all, () -> list.getAdapter().getCount() == 13);

        // getView with a null convertView builds a fresh row for position 1. Both taps go to that
        // one view.
        View likeFirst = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_activity_reply_likenum);
        likeFirst.performClick();
        idleUntil(() -> "已点赞".equals(toast()));
        likeFirst.performClick();
        idleUntil(() -> "已经赞过啦,不能再点啦".equals(toast()));
        assertEquals(2, liked.likes.size());

        // Sending with empty text is refused: the screen stays open and the count stays at 13 (one
        // comment plus 12 replies).
        EditText text = (EditText) all.findViewById(R.id.et_activity_reply);
        send(all);
        settle();
        assertFalse(all.isFinishing());
        assertEquals(13, backend.state.comments.size());
        text.setText("谢谢分享");
        send(all);
        idleUntil(all::isFinishing);
        assertEquals(14, backend.state.comments.size());
    }

    @Test
    public void anAnswerThatComesAfterThePageClosesIsDropped() {
        State.Post post = post(author, circle, "鱼缸", "2");
        for (int i = 0; i < 10; i++) {
            comment(post, author, "评论" + i, null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECDetailActivity.class).putExtra("contentId", post.nid);
        ActivityController<ECDetailActivity> controller = PostTest.laidOutFirst(() -> Robolectric.buildActivity(ECDetailActivity.class, intent).setup());
        idleUntil(() -> tab(controller.get(), ECRecomFragment.class).getAdapter().getItemCount() == 11);
        ((ECRecomFragment) PostTest.fragment(controller.get(), ECRecomFragment.class)).getLoadData();
        controller.pause().stop().destroy();
        settle();
    }

    /**
     * Calls onLoadMore directly, as the pull-up gesture would, then lets time pass with later and
     * waits until then holds.
     */
    static void pullUp(AllReplyActivity all, Callable<Boolean> then) {
        all.onLoadMore();
        later(1000);
        idleUntil(then);
    }

    /**
     * Builds a new row view for the position and reads its reply text, independent of which rows
     * are laid out.
     */
    static String reply(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_item_activity_reply)).getText().toString();
    }
}
