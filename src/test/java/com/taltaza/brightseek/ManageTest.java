/*
 * Tests a circle owner's management screens and a member's own pin requests against the test
 * backend. The screens covered are renaming, intro, notice and avatar edits, the log, pin review
 * and pricing, member promotion and demotion, the blacklist and ad review. The owner and circle
 * fields are set by manage() or directly by a test, and pin() attaches its posts and pins to that
 * circle. Lists page ten rows at a time. Most tests check the first ten rows, the eleventh after
 * one more load and a no-more toast after another.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.taltaza.brightseek.activity.ADCheckActivity;
import com.taltaza.brightseek.activity.AuditToolActivity;
import com.taltaza.brightseek.activity.BlackLinkActivity;
import com.taltaza.brightseek.activity.ChargesTopActivity;
import com.taltaza.brightseek.activity.CircleImageActivity;
import com.taltaza.brightseek.activity.CircleMangerActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.ManagerLogActivity;
import com.taltaza.brightseek.activity.MemberActivity;
import com.taltaza.brightseek.activity.MyAuditActivity;
import com.taltaza.brightseek.activity.NoPassActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.TextEditorActivity;
import com.taltaza.brightseek.bean.CircleDetailBean;
import com.taltaza.brightseek.bean.MemberBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.State;

import static com.taltaza.brightseek.CircleTest.assertStarts;
import static com.taltaza.brightseek.CircleTest.later;
import static com.taltaza.brightseek.CreateCircleTest.back;
import static com.taltaza.brightseek.CreateCircleTest.loadMore;
import static com.taltaza.brightseek.CreateCircleTest.pickImage;
import static com.taltaza.brightseek.CreateCircleTest.save;
import static com.taltaza.brightseek.CreateCircleTest.toastShows;
import static com.taltaza.brightseek.CreateCircleTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageTest extends AppTest {

    State.User owner;
    State.Circle circle;

    /** The signed-in owner's management screen, opened with the extras the circle's page passes. */
    CircleMangerActivity manage() {
        owner = signedIn("圈主");
        circle = circle(owner, "读书会");
        // Points the circle's picture at the backend's /img/ path, so the screen has an address to
        // load.
        circle.pic = backend.url() + "/img/none.jpg";
        Bundle extras = new Bundle();
        Gson gson = new Gson();
        extras.putParcelable("grpinfo", gson.fromJson(gson.toJson(backend.state.grpinfo(circle, owner)), CircleDetailBean.GrpinfoBean.class));
        extras.putString("notice", "");
        extras.putString("gid", circle.gid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMangerActivity.class).putExtras(extras);
        return Robolectric.buildActivity(CircleMangerActivity.class, intent).setup().get();
    }

    /**
     * Rows 0 to 5 open, as the tests use them, the notice editor, the log, pin review, pin price,
     * the blacklist and ad review. The row number is passed as both position and id.
     */
    static void menu(CircleMangerActivity screen, int row) {
        ((ListView) screen.findViewById(R.id.lv_activity_manager_circle)).performItemClick(null, row, row);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Taps the positive button of the most recent dialog, so it must follow the tap that opened
     * that dialog.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
    }

    /**
     * Waits until the adapter holds exactly rows items and at least one child is laid out, so
     * getChildAt(0) is usable. A count that never matches keeps it waiting.
     */
    static ListView list(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.can_content_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * Each pin gets its own post in circle. dates, hours and value are fixed, so a row reads
     * 2024-03-07 9,10. Status 0 is waiting, 1 passed and 2 rejected, as the tests assert.
     */
    State.Pin pin(State.User by, String title, String status) {
        State.Pin pin = new State.Pin();
        pin.tid = backend.state.nextId();
        pin.nid = post(by, circle, title, "2").nid;
        pin.gid = circle.gid;
        pin.uid = by.id;
        pin.dates = "2024-03-07";
        pin.hours = "9,10";
        pin.value = "3";
        pin.time = State.now();
        pin.status = status;
        backend.state.pins.put(pin.tid, pin);
        return pin;
    }

    /**
     * Opens the editor that the last tap started, types and saves, and returns the editor so a
     * test can retry or go back.
     */
    TextEditorActivity edit(CircleMangerActivity screen, String text) {
        TextEditorActivity editor = follow(screen, TextEditorActivity.class);
        type(editor, R.id.et_activity_editor_text, text);
        save(editor);
        return editor;
    }

    @Test
    public void ownerRenamesEditsIntroFirstNoticeAndAvatarAndReadsTheLog() throws Exception {
        CircleMangerActivity screen = manage();
        // A second circle of the owner takes the name 桌游会, so a rename to it is refused as taken.
        circle(owner, "桌游会");
        screen.findViewById(R.id.ll_activitya_manager_circle_name).performClick();
        // A blank name is refused first, then the taken name, and 读书社 finally saves.
        TextEditorActivity editor = edit(screen, " ");
        assertEquals("圈名不能为空哦", latestToast());
        type(editor, R.id.et_activity_editor_text, "桌游会");
        save(editor);
        toastShows("圈名已被占用");
        type(editor, R.id.et_activity_editor_text, "读书社");
        save(editor);
        back(screen, editor);
        assertEquals("读书社", text(screen, R.id.tv_activity_manager_circle_name));

        screen.findViewById(R.id.ll_activitya_manager_circle_intro).performClick();
        back(screen, edit(screen, "每周读一本书"));
        assertEquals("每周读一本书", text(screen, R.id.tv_activity_manager_circle_intro));

        menu(screen, 0);
        editor = edit(screen, "周六见");
        assertEquals("编辑公告", text(editor, R.id.tv_titlebar_name));
        back(screen, editor);

        screen.findViewById(R.id.rl_activitya_manager_circle_imag).performClick();
        CircleImageActivity image = follow(screen, CircleImageActivity.class);
        image.findViewById(R.id.iv_tb_activity_image_head_change).performClick();
        pickImage(image);
        image.findViewById(R.id.tv_tb_activity_image_head_save).performClick();
        back(screen, image);
        assertEquals("读书社", circle.name);
        assertEquals("每周读一本书", circle.intro);
        assertEquals("周六见", circle.notice);
        // The uploaded image's file name, the part of pic after the last slash, must be a key in
        // the backend's images.
        assertTrue(backend.state.images.containsKey(circle.pic.substring(circle.pic.lastIndexOf('/') + 1)));

        // Seven old entries plus those the edits above added make eleven: ten on the first page,
        // one after loading more, then none. Row 0 is the avatar change, the last edit, and row 1
        // the notice, so entries run newest first.
        for (int i = 0; i < 7; i++) {
            circle.logs.add(State.map("time", "2024-03-0" + (i + 1), "content", "旧记录" + i, "state", "1"));
        }
        menu(screen, 1);
        ManagerLogActivity log = follow(screen, ManagerLogActivity.class);
        ListView rows = list(log, 10);
        assertEquals("圈主更换了圈子头像", text(rows.getChildAt(0), R.id.tv_item_activity_log_manager_opera));
        assertEquals("圈主发布了公告", text(rows.getChildAt(1), R.id.tv_item_activity_log_manager_opera));
        loadMore(log);
        list(log, 11);
        loadMore(log);
        toastShows("没有更多信息了");
    }

    @Test
    public void ownerPassesAndRejectsPinRequests() throws Exception {
        CircleMangerActivity screen = manage();
        State.User fan = user("小红");
        // Eleven waiting pins in all: first, second, 帖子2 with a picture, and 帖子3 to 帖子10.
        State.Pin first = pin(fan, "帖子0", "0");
        State.Pin second = pin(fan, "帖子1", "0");
        backend.state.posts.get(pin(fan, "帖子2", "0").nid).pics.add(PeopleTest.picture(backend, "pin.png"));
        for (int i = 3; i < 11; i++) {
            pin(fan, "帖子" + i, "0");
        }
        menu(screen, 2);
        // The review screen is built from the very intent the menu started.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuditToolActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AuditToolActivity> controller = Robolectric.buildActivity(AuditToolActivity.class, open).setup();
        AuditToolActivity audit = controller.get();
        ListView rows = list(audit, 10);
        assertEquals("置顶时间: 2024-03-07 9,10", text(rows.getChildAt(0), R.id.tv_item_activity_tool_audit_article_time));
        loadMore(audit);
        list(audit, 11);
        loadMore(audit);
        toastShows("没有更多信息了");

        rows.performItemClick(null, 0, 0);
        // Tapping row 0 opens the detail of the first pin's post, passing its nid as contentId.
        assertEquals(first.nid, shadowOf(audit).getNextStartedActivity().getStringExtra("contentId"));
        // Passing the first pin and confirming drops the list to ten rows and sets its status to
        // 1.
        rows.getChildAt(0).findViewById(R.id.tv_item_activity_tool_audit_pass).performClick();
        confirm();
        list(audit, 10);
        assertEquals("1", first.status);

        rows.getChildAt(0).findViewById(R.id.tv_item_activity_tool_audit_nopass).performClick();
        NoPassActivity noPass = follow(audit, NoPassActivity.class);
        // Saving without a reason is refused. With one, the page finishes, the status becomes 2
        // and the reason is stored.
        save(noPass);
        assertEquals("请填写驳回原因哦", latestToast());
        type(noPass, R.id.et_activity_no_pass, "内容不符");
        save(noPass);
        idleUntil(noPass::isFinishing);
        assertEquals("已驳回", latestToast());
        assertEquals("2", second.status);
        assertEquals("内容不符", second.reason);
        // 11 − 1 passed − 1 rejected + 2 new = 11 waiting, so the reload shows ten and one more
        // load again reaches eleven.
        pin(fan, "帖子11", "0");
        pin(fan, "帖子12", "0");
        Object shown = rows.getAdapter();
        // Taking the activity through stop and restart makes it reload; waiting for a different
        // adapter proves the list was rebuilt.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> rows.getAdapter() != shown);
        list(audit, 10);
        PeopleTest.recycled(rows, 0, 1, R.id.iv_item_activity_tool_audit_article_pic);
        // the refresh starts paging again: the next load brings page 2
        loadMore(audit);
        list(audit, 11);
    }

    @Test
    public void ownerPromotesAndDemotesMembersPageByPage() throws Exception {
        owner = signedIn("圈主");
        circle = circle(owner, "读书会");
        // 老王 is both member and manager, so the header counts two with the owner.
        State.User manager = user("老王");
        circle.members.add(manager.id);
        circle.managers.add(manager.id);
        for (int i = 0; i < 11; i++) {
            State.User member = user("成员" + i);
            member.headimgurl = i == 0 ? PeopleTest.picture(backend, "member.png") : "";
            circle.members.add(member.id);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra("gid", circle.gid).putExtra("identity", "1");
        // Pointing app.server at port 1 of the local host makes requests fail, so the error toast
        // shows and manage is tapped with no data loaded. The next line restores the backend
        // address.
        System.setProperty("app.server", "http://127.0.0.1:1");
        MemberActivity offline = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        toastShows(offline.getString(R.string.http_error_link));
        offline.findViewById(R.id.tv_activity_member_manage).performClick();
        System.setProperty("app.server", backend.url());
        MemberActivity members = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        ListView rows = list(members, 11);
        // Row 0 is the header with the owner's name, the count of owner and managers, 2, and the
        // 11 plain members.
        View head = rows.getChildAt(0);
        assertEquals("圈主", text(head, R.id.tv_item_activity_member_head_name));
        assertEquals("圈主、管理员(2)", text(head, R.id.tv_item_activity_member_head_manager_num));
        assertEquals("圈内成员(11)", text(head, R.id.tv_item_activity_member_head_people_num));
        View member = rows.getChildAt(1);
        // Rebuilding position 2 into row 1's view must show that row's own picture; only 成员0 has
        // one.
        PeopleTest.recycled(member, () -> rows.getAdapter().getView(2, member, rows), R.id.riv_item_activity_member_pic);
        loadMore(members);
        list(members, 12);
        loadMore(members);
        toastShows("没有更多数据了");

        members.findViewById(R.id.tv_activity_member_manage).performClick();
        // The member that row 1's promote button is expected to promote.
        String promoted = circle.members.get(2);
        rows.getChildAt(1).findViewById(R.id.iv_item_activity_member_promotion).performClick();
        confirm();
        ListView managers = head.findViewById(R.id.lv_activity_member_head);
        // The header's manager list then has two rows, 老王 and the promoted member.
        idleUntil(() -> managers.getAdapter().getCount() == 2 && managers.getChildCount() == 2);
        assertTrue(circle.managers.contains(promoted));
        View promotedRow = managers.getChildAt(1);
        PeopleTest.recycled(promotedRow, () -> managers.getAdapter().getView(0, promotedRow, managers), R.id.riv_item_activity_member_pic);
        // Demoting row 0, 老王, removes him from the circle's managers.
        managers.getChildAt(0).findViewById(R.id.iv_item_activity_member_upload).performClick();
        confirm();
        idleUntil(() -> !circle.managers.contains(manager.id));
        list(members, 11);
        members.findViewById(R.id.tv_activity_member_manage).performClick();
        // Advances the main looper 50 ms at a time and runs the row's scroll step until the row
        // has moved sideways.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows.getChildAt(1).computeScroll();
            return rows.getChildAt(1).getScrollX() != 0;
        });

        // Removing this row's member on the server makes the promotion fail with the link-failure
        // toast. Only the member promoted earlier stays a manager.
        circle.members.remove(((MemberBean.PeopleBean) rows.getAdapter().getItem(1)).getUid());
        rows.getChildAt(1).findViewById(R.id.iv_item_activity_member_promotion).performClick();
        confirm();
        toastShows(members.getString(R.string.http_faile_link));
        assertEquals(1, circle.managers.size());

        // a refresh that fails keeps the owner shown above the list
        owner.token = "expired";
        ((CanRefreshLayout) members.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> ReflectionHelpers.getField(members, "peopleBean") == null);
        head.findViewById(R.id.ll_item_activity_member_head).performClick();
        assertStarts(members, PersonCircleActivity.class, "sendUid", owner.id);
    }

    @Test
    public void myPinRequestsShowTheirOutcomeAndDeleteOnceDecided() throws Exception {
        // Signed in as 小红, who is not the circle's owner.
        owner = signedIn("小红");
        circle = circle(user("圈主"), "读书会");
        Robolectric.setupActivity(MyAuditActivity.class);
        // With no pins yet, the page shows the empty toast.
        toastShows("暂无审核列表");
        // 8 passed + 1 waiting + 2 rejected = 11, so ten rows, one more after loading, then none.
        // The last created, rejected without a reason, is row 0; the one with a reason is row 1
        // and the waiting one row 2.
        for (int i = 0; i < 8; i++) {
            pin(owner, "帖子" + i, "1");
        }
        pin(owner, "等待的", "0");
        State.Pin rejected = pin(owner, "驳回的", "2");
        rejected.reason = "图片不清楚";
        backend.state.posts.get(pin(owner, "没写原因的", "2").nid).pics.add(PeopleTest.picture(backend, "pin.png"));
        MyAuditActivity audit = Robolectric.setupActivity(MyAuditActivity.class);
        ListView rows = list(audit, 10);
        loadMore(audit);
        list(audit, 11);
        loadMore(audit);
        toastShows("没有更多信息了");

        // Row 0 has no reason, so the fixed no-reason toast shows; row 1's reason appears in a
        // dialog instead.
        rows.getChildAt(0).findViewById(R.id.tv_item_activity_my_audit_bottom).performClick();
        assertEquals("这个圈主太任性没有填写原因", latestToast());
        rows.getChildAt(1).findViewById(R.id.tv_item_activity_my_audit_bottom).performClick();
        assertEquals("图片不清楚", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_reason_content));
        // A waiting request cannot be deleted. The rejected one can, which leaves ten rows and
        // sets deleted.
        rows.getChildAt(2).findViewById(R.id.iv_item_activity_my_audit_delete).performClick();
        confirm();
        toastShows("圈主还未处理暂时不能删除哦");
        rows.getChildAt(1).findViewById(R.id.iv_item_activity_my_audit_delete).performClick();
        confirm();
        list(audit, 10);
        assertTrue(rejected.deleted);
        PeopleTest.recycled(rows, 0, 1, R.id.iv_item_activity_my_audit_article_pic);
    }

    @Test
    public void ownerMenuOpensPinPriceBlacklistAndAdReview() throws Exception {
        CircleMangerActivity screen = manage();
        circle.topValue = "2";
        // Eleven blacklisted users, only 黑3 with a picture, so the list pages as ten plus one.
        for (int i = 0; i < 11; i++) {
            State.User black = user("黑" + i);
            black.headimgurl = i == 3 ? PeopleTest.picture(backend, "black3.png") : "";
            circle.blacklist.add(black.id);
        }
        menu(screen, 3);
        ChargesTopActivity price = follow(screen, ChargesTopActivity.class);
        // The price screen must first show the stored 2; a blank amount is then refused and 5 is
        // saved.
        idleUntil(() -> "2".equals(text(price, R.id.et_activity_charges_top_money)));
        price.findViewById(R.id.tv_activity_charges_top_change).performClick();
        type(price, R.id.et_activity_charges_top_money, "");
        save(price);
        assertEquals("请输入置顶金额哦", latestToast());
        type(price, R.id.et_activity_charges_top_money, "5");
        save(price);
        idleUntil(price::isFinishing);
        assertEquals("5", circle.topValue);

        menu(screen, 4);
        BlackLinkActivity black = follow(screen, BlackLinkActivity.class);
        ListView rows = list(black, 10);
        loadMore(black);
        list(black, 11);
        loadMore(black);
        toastShows("没有更多信息啦");
        // The first blacklist entry is the one row 0 shows; cancelling it leaves ten rows.
        String first = circle.blacklist.iterator().next();
        rows.getChildAt(0).findViewById(R.id.iv_item_activity_black_link_cancel).performClick();
        list(black, 10);
        assertTrue(!circle.blacklist.contains(first));
        int name = R.id.tv_item_activity_black_link_name;
        // After the two taps, the name that was third must head the list.
        String third = text(rows.getChildAt(2), name);
        PeopleTest.tapTwo(rows, R.id.iv_item_activity_black_link_cancel, () -> circle.blacklist.size() == 9);
        list(black, 8);
        assertEquals(third, text(PeopleTest.row(rows, 0), name));
        PeopleTest.recycled(rows, 0, 1, R.id.riv_item_activity_black_link_pic);

        menu(screen, 5);
        ADCheckActivity ads = follow(screen, ADCheckActivity.class);
        assertEquals(8, ((ListView) ads.findViewById(R.id.lv_activity_ad_check)).getAdapter().getCount());
    }
}
