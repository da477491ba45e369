/*
 * Drives the chat screen, the inbox pages and the push-notification receiver against the test
 * backend and the chat SDK. The helpers seed backend state directly. comment() writes a comment or
 * a reply into the backend's comment map, and mark() sends a like or same-question request over
 * HTTP with the marking user's token. send() types and sends a chat line. Each test seeds state
 * first, then opens screens and checks rows, toasts, stored messages and started activities.
 */
package com.taltaza.brightseek;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.InforLikeActivity;
import com.taltaza.brightseek.activity.InforRecomActivity;
import com.taltaza.brightseek.activity.InforSameQActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.SingleChatActivity;
import com.taltaza.brightseek.activity.WelcomActivity;
import com.taltaza.brightseek.fragment.ECTransmitFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;

import backend.State;
import cn.jpush.android.api.JPushInterface;

import static com.taltaza.brightseek.PeopleTest.click;
import static com.taltaza.brightseek.PeopleTest.list;
import static com.taltaza.brightseek.PeopleTest.pull;
import static com.taltaza.brightseek.PeopleTest.row;
import static com.taltaza.brightseek.PeopleTest.texts;
import static com.taltaza.brightseek.PeopleTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InboxTest extends AppTest {

    /**
     * With under null the comment is top-level. Otherwise parent and toUid point at the comment
     * and author being answered, so a reply carries both ids. The id comes from the backend's
     * counter and the comment is stored under it, so each call adds a separate entry.
     */
    State.Comment comment(State.Post post, State.User by, State.Comment under, String content) {
        State.Comment comment = new State.Comment();
        comment.cid = backend.state.nextId();
        comment.nid = post.nid;
        comment.uid = by.id;
        comment.parent = under == null ? null : under.cid;
        comment.toUid = under == null ? null : under.uid;
        comment.content = content;
        comment.time = State.now();
        backend.state.comments.put(comment.cid, comment);
        return comment;
    }

    /** {@code by} likes the post, or asks its same question, from their own device. */
    void mark(State.User by, State.Post post, String a) throws Exception {
        by.token = "token" + by.id;
        // The token set above makes this request count as that user. The stream is opened and
        // closed unread, because only the request's effect on the backend matters.
        new URL(backend.url() + "/php/qy/?m=Home&c=news&a=" + a + "&nid=" + post.nid + "&userToken=" + by.token).openStream().close();
    }

    /**
     * Sets the input, taps send and returns the message list so callers can read its last row. The
     * list is returned even when the text was refused.
     */
    static ListView send(SingleChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_activity_single_chat)).setText(text);
        click(chat.getWindow().getDecorView(), R.id.tv_activity_single_chat_send);
        return chat.findViewById(R.id.lv_activity_single_chat);
    }

    @Test
    public void chatSendsToAPersonAndToACircleGroupAndRefusesEmpty() {
        signedIn("小明");
        State.User li = user("小李");
        PersonCircleActivity page = PeopleTest.person(li);
        click(page.getWindow().getDecorView(), R.id.tv_activity_circle_person_chat);
        SingleChatActivity chat = follow(page, SingleChatActivity.class);
        // A chat opened from a person's page carries that person's uuid and chat type 1, joined
        // here into one string such as "<uuid> 1".
        assertEquals(li.uuid + " 1", chat.getIntent().getStringExtra("userId") + " " + chat.getIntent().getIntExtra("chatType", 0));
        // A single space counts as empty: it raises the please-enter toast instead of sending.
        ListView lines = send(chat, " ");
        toastIs("请输入内容哦");
        send(chat, "你好");
        assertEquals("你好", texts(row(lines, lines.getCount() - 1), R.id.tv_item_single_chat));
        assertEquals("", texts(chat, R.id.et_activity_single_chat));
        // Every line in the list must match a message stored in the SDK conversation keyed by the
        // person's uuid, so the two counts agree.
        assertEquals(lines.getCount(), EMClient.getInstance().chatManager().getConversation(li.uuid).getAllMessages().size());

        // As a circle's page opens its group chat.
        Intent group = new Intent(page, SingleChatActivity.class).putExtra("chatType", 2).putExtra("userId", "group1");
        // chatType 2 with a group id is the group form; the group title and the GroupChat type of
        // the last stored message confirm it.
        SingleChatActivity groupChat = Robolectric.buildActivity(SingleChatActivity.class, group).setup().get();
        assertEquals("群聊", texts(groupChat, R.id.tv_titlebar_name));
        send(groupChat, "大家好");
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("group1").getAllMessages();
        assertEquals(EMMessage.ChatType.GroupChat, sent.get(sent.size() - 1).getChatType());
    }

    @Test
    public void inboxShowsCommentsRepliesLikesAndSameQuestionsOnMyPosts() throws Exception {
        State.User me = signedIn("小明");
        State.User li = user("小李");
        State.Circle camp = circle(li, "露营圈");
        State.Post mine = post(me, camp, "我的帖子", "2");
        State.Post need = post(me, camp, "我的需求", "1");
        comment(mine, li, null, "不错");
        // The inner call stores my reply 谢谢 first, and 小李's 客气 is then stored under it. So the
        // first comments row shows the reply, with my name and text above it.
        comment(mine, li, comment(mine, me, null, "谢谢"), "客气");
        mark(li, mine, "like");
        // Eleven users ask the same question, one more than a page of ten, so the list first shows
        // ten rows and needs one more load.
        for (int i = 1; i <= 11; i++) {
            mark(user("同问" + i), need, "common");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.rb_activity_main_information);
        // The information tab builds its list only after the click, so the test waits until the
        // list view exists.
        idleUntil(() -> main.findViewById(R.id.lv_activity_main_information) != null);
        ListView entries = main.findViewById(R.id.lv_activity_main_information);
        int name = R.id.tv_item_activity_info_recom_author_name, title = R.id.tv_item_activity_info_recom_article_title;
        // Positions 0, 1 and 2 of the inbox open the comments, likes and same-question pages in
        // turn.
        entries.performItemClick(null, 0, 0);
        ListView comments = list(follow(main, InforRecomActivity.class), 2);
        assertEquals("小李 客气 小明:  谢谢 我的帖子", texts(row(comments, 0), name, R.id.tv_item_activity_infor_recom,
                R.id.tv_item_activity_info_recom_above_name, R.id.tv_item_activity_info_recom_above, title));
        assertEquals("不错", texts(row(comments, 1), R.id.tv_item_activity_infor_recom));

        entries.performItemClick(null, 1, 0);
        ListView likes = list(follow(main, InforLikeActivity.class), 1);
        assertEquals("小李 我的帖子", texts(row(likes, 0), name, title));
        // Times must read year-month-day hour:minute:second, for example 2024-03-07 09:30:00.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        assertTrue(texts(row(likes, 0), R.id.tv_item_activity_info_recom_time).matches(time));

        entries.performItemClick(null, 2, 0);
        InforSameQActivity same = follow(main, InforSameQActivity.class);
        ListView marks = list(same, 10);
        // The newest mark, by 同问11, comes first.
        assertEquals("同问11 我的需求", texts(row(marks, 0), name, title));
        assertTrue(texts(row(marks, 0), R.id.tv_item_activity_info_recom_time).matches(time));
        click(row(marks, 0), R.id.ll_item_activity_infor_recom_to_content);
        assertEquals(need.nid, follow(same, ECDetailActivity.class).getIntent().getStringExtra("contentId"));
        // The post's detail tab shows the same time format for its marks.
        assertTrue(PostTest.rowText(PostTest.tab(PostTest.open(need), ECTransmitFragment.class), 0, R.id.tv_item_framgent_ec_dz_time).matches(time));
        // Pulling with true loads the next page: 10 rows become 11, and a further pull finds
        // nothing and shows the no-more toast. Pulling with false refreshes back to ten rows,
        // after which paging restarts and one load again reaches 11.
        pull(marks, true);
        idleUntil(() -> marks.getCount() == 11);
        pull(marks, true);
        toastIs("没有更多数据了");
        pull(marks, false);
        ListView refreshed = list(same, 10);
        pull(refreshed, true);
        idleUntil(() -> refreshed.getCount() == 11);
    }

    @Test
    public void eachNotificationRaisesTheBadgeAndOpeningOneClearsItAndStartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
        // Adding a receiver with a filter for the badge-update action means a query for that
        // action finds a receiver.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName());
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        // Looks up, by class name, the app's first receiver for the notification-received action,
        // so it can be built by reflection below.
        String receiver = app.getPackageManager().queryBroadcastReceivers(received, 0).get(0).activityInfo.name;

        // Each arrival raises the count by one (1, 2, 3). Opening a notification resets it to 0,
        // and the next arrival starts again at 1.
        int[] badges = {1, 2, 3, 0, 1};
        Intent[] broadcasts = {received, received, received, opened, received};
        for (int i = 0; i < broadcasts.length; i++) {
            // The system makes a new receiver for each broadcast.
            ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, broadcasts[i]);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // After each step, the last broadcast sent must carry the count in badge_count; -1
            // would mean the extra is absent.
            assertEquals(badges[i], sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
        }
        // Opening the notification also starts the welcome screen.
        assertEquals(WelcomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recycledInboxRowsShowTheirOwnPictures() throws Exception {
        State.User me = signedIn("小明");
        State.User li = user("小李"), wang = user("小王");
        // 小李 has an avatar and the post 有图 has a picture, while 小王 and 没图 have neither. Each page
        // therefore gets one row with images and one without, and a reused row must not keep the
        // other row's pictures.
        li.headimgurl = PeopleTest.picture(backend, "li.png");
        State.Circle camp = circle(li, "露营圈");
        State.Post bare = post(me, camp, "没图", "2"), shown = post(me, camp, "有图", "2");
        shown.pics.add(PeopleTest.picture(backend, "post.png"));
        comment(bare, wang, null, "一");
        comment(shown, li, null, "二");
        mark(wang, bare, "like");
        mark(li, shown, "like");
        int pic = R.id.iv_item_activity_info_recom_article_pic, avatar = R.id.riv_item_activity_info_recom_author_pic;
        PeopleTest.recycled(list(Robolectric.setupActivity(InforRecomActivity.class), 2), 0, 1, pic, avatar);
        PeopleTest.recycled(list(Robolectric.setupActivity(InforLikeActivity.class), 2), 0, 1, pic, avatar);
    }
}
