/*
 * Covers publishing recommendations and needs in a circle, and the tag chooser. fromCircle opens
 * the circle page, its floating menu and the chosen button; the test then fills title, content,
 * tags and images, and publishAndShow taps publish, follows back to the circle page and returns
 * the new post's row for checks. backend.state confirms what was saved. Results from the tag,
 * picker and preview screens are delivered by hand with receiveResult, using codes 1004 and 1005
 * and the picker's extra keys. The last two tests cover refusals: empty fields, a non-member, and
 * the tag screen's limit of four and its behaviour when the tag list cannot load.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.taltaza.brightseek.activity.AddRcomTabActivity;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.LoginActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.activity.NeedActivity;
import com.taltaza.brightseek.activity.RecommendActivity;
import com.taltaza.brightseek.bean.AddRcomTabBean;
import com.taltaza.brightseek.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTest {

    /** Opens the circle's page, its publish menu, and the post (or need) button there. */
    private static <T extends Activity> T fromCircle(State.Circle circle, int button, Class<T> screen) {
        // The circle is passed by its gid, the same extra that publishAndShow later checks on the
        // page it returns to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("gid", circle.gid);
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        final View menu = page.findViewById(R.id.fb_activity_detail_menu);
        // The menu button becomes visible only after the circle's answer arrives. Opening it must
        // then show the requested button before that button is tapped.
        idleUntil(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        assertEquals(View.VISIBLE, page.findViewById(button).getVisibility());
        page.findViewById(button).performClick();
        return follow(page, screen);
    }

    /** Publishes, follows back to the circle's page and answers the newest post's row there. */
    private static View publishAndShow(Activity screen, State.Circle circle) {
        // Publishing finishes the screen and starts the circle page for the same gid.
        screen.findViewById(R.id.tv_titlebar_name_right).performClick();
        CircleDetailActivity page = follow(screen, CircleDetailActivity.class);
        assertEquals(circle.gid, page.getIntent().getStringExtra("gid"));
        assertTrue(screen.isFinishing());
        final ListView list = (ListView) page.findViewById(R.id.can_content_view);
        // The page's list holds two rows once loaded. Row 1 is returned as the new post, as the
        // callers' title and tag checks show.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list.getAdapter().getView(1, null, list);
    }

    /** Opens the tag screen from the post screen, taps these tags and confirms, handing the result back. */
    private static void chooseTags(RecommendActivity post, String... names) {
        // This row opens the tag screen for a result. The chosen tags return through confirm.
        post.findViewById(R.id.ll_activity_need_tab).performClick();
        AddRcomTabActivity tabs = follow(post, AddRcomTabActivity.class);
        tap(tabs, names);
        confirm(post, tabs);
    }

    private static void tap(AddRcomTabActivity tabs, String... names) {
        final GridView grid = (GridView) tabs.findViewById(R.id.gv_activity_add_tab);
        // Chips are read as grid children, so every adapter item must be laid out as a child
        // before any tap.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        // Each name is compared with every chip, and a name with no match taps nothing and raises
        // no error. Calling it with no names only waits for the grid to fill.
        for (String name : names) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView chip = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item_activity_add_tab);
                if (chip.getText().toString().equals(name)) {
                    chip.performClick();
                }
            }
        }
    }

    private static void confirm(Activity caller, Activity tabs) {
        tabs.findViewById(R.id.tv_titlebar_name_right).performClick();
        // Same hand-over as the profile tests, except that it does not wait for the tag screen to
        // finish.
        shadowOf(caller).receiveResult(tabs.getIntent(), shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
    }

    private static Intent started(final Activity from, Class<?> expected) {
        // peek leaves the intent queued so the following get still returns it, and it is then
        // checked by component class name.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void write(Activity screen, String title, String content) {
        ((EditText) screen.findViewById(R.id.et_activity_need_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_activity_need_content)).setText(content);
    }

    private static void toastIs(final String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Small image files, as the picker hands them back. */
    private static ArrayList<ImageItem> images(String... names) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        // Each name becomes an 8 by 8 red PNG in the cache directory, wrapped in an ImageItem with
        // only path set.
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.path = file.getPath();
            items.add(item);
        }
        return items;
    }

    @Test
    public void memberPostsARecommendationWithTagsAndImages() throws Exception {
        State.User me = signedIn("小明");
        State.Circle circle = circle(user("圈主"), "露营圈");
        // Joining the circle makes this user a member, which the other tests show publishing
        // needs.
        circle.members.add(me.id);
        RecommendActivity post = fromCircle(circle, R.id.fb_activity_detail_recommend, RecommendActivity.class);

        post.findViewById(R.id.ll_activity_need_tab).performClick();
        AddRcomTabActivity tabs = follow(post, AddRcomTabActivity.class);
        // One existing tag is chosen, then a new one is typed and added. The grid grows from six
        // to seven once the backend saves it.
        tap(tabs, "攻略");
        ((EditText) tabs.findViewById(R.id.et_activity_add_tab)).setText("露营装备");
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        final GridView grid = (GridView) tabs.findViewById(R.id.gv_activity_add_tab);
        idleUntil(() -> grid.getAdapter().getCount() == 7);
        confirm(post, tabs);
        // The post screen then lists two tags: the chosen one and the new one.
        assertEquals(2, ((GridView) post.findViewById(R.id.gv_activity_need)).getAdapter().getCount());

        final RecyclerView pics = (RecyclerView) post.findViewById(R.id.recyclerView);
        // The picture list starts with one child, the add tile.
        idleUntil(() -> pics.getChildCount() == 1);
        pics.getChildAt(0).performClick();
        Intent pick = started(post, ImageGridActivity.class);
        shadowOf(post).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", images("a", "b", "c")));
        // Three images plus the add tile make four children. The images come before the tile, so
        // child 2 is the third image and the preview opens at position 2.
        idleUntil(() -> pics.getChildCount() == 4);
        pics.getChildAt(2).performClick();
        Intent preview = started(post, ImagePreviewDelActivity.class);
        assertEquals(2, preview.getIntExtra("selected_image_position", -1));
        List<?> shown = (List<?>) preview.getSerializableExtra("extra_image_items");
        assertEquals(3, shown.size());
        // Dropping the third image and returning the list with code 1005 leaves two images plus
        // the tile.
        shown.remove(2);
        shadowOf(post).receiveResult(preview, 1005, new Intent().putExtra("extra_image_items", new ArrayList<>(shown)));
        idleUntil(() -> pics.getChildCount() == 3);

        // The padded title checks that surrounding spaces are trimmed before sending.
        write(post, " 周末去哪露营 ", "求推荐营地");
        View row = publishAndShow(post, circle);
        assertEquals("周末去哪露营", ((TextView) row.findViewById(R.id.tv_item_fragment_find_title)).getText().toString());
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_item_fragment_find_tab)).getAdapter().getCount());
        // This marker view is hidden on a type "2" post, while the need test below shows it on
        // type "1".
        assertEquals(View.GONE, row.findViewById(R.id.iv_item_fragment_find_tj).getVisibility());

        // The saved post carries the circle, the author, type "2" and the trimmed title.
        State.Post saved = backend.state.livePosts().get(0);
        assertEquals(Arrays.asList(circle.gid, me.id, "2", "周末去哪露营", "求推荐营地"),
                Arrays.asList(saved.gid, saved.uid, saved.articleType, saved.title, saved.content));
        State.Label added = backend.state.labels.get(backend.state.labels.size() - 1);
        assertEquals(Arrays.asList("露营装备", me.id), Arrays.asList(added.name, added.uid));
        // The news item lists the chosen tag, lid 3, before the new label.
        assertEquals("[{lid=3, name=攻略}, {lid=" + added.lid + ", name=露营装备}]",
                backend.state.news(saved, me).get("label").toString());
        assertEquals(2, saved.pics.size());
        // Every picture URL, with the backend's /img/ prefix removed, names a stored image.
        for (String url : saved.pics) {
            assertTrue(backend.state.images.containsKey(url.substring((backend.url() + "/img/").length())));
        }
    }

    @Test
    public void memberPostsANeed() {
        // signed in through the app, which sends the phone's model
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Logs in through WeChat, which leads to MainActivity. The user is then taken as the first
        // value of the backend's users.
        login.findViewById(R.id.tv_activity_login_wx).performClick();
        follow(follow(login, WXEntryActivity.class), MainActivity.class);
        State.User me = backend.state.users.values().iterator().next();
        State.Circle circle = circle(me, "问答圈");
        NeedActivity need = fromCircle(circle, R.id.fb_activity_detail_need, NeedActivity.class);
        assertEquals("发需求", ((TextView) need.findViewById(R.id.tv_titlebar_name)).getText().toString());
        chooseTags(need, "求助");
        write(need, "哪里能修相机", "老式胶片机");
        View row = publishAndShow(need, circle);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_fragment_find_tj).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_item_fragment_find_tongwen).getVisibility());
        // The row names the device model that the login sent.
        assertEquals("来自" + Build.MODEL, ((TextView) row.findViewById(R.id.tv_item_fragment_find_phonetype)).getText().toString());

        State.Post saved = backend.state.livePosts().get(0);
        // A need is type "1", and the chosen tag 求助 is stored as lid 2.
        assertEquals(Arrays.asList("1", "哪里能修相机", Arrays.asList("2")), Arrays.asList(saved.articleType, saved.title, saved.labels));
        assertTrue(saved.pics.isEmpty());
    }

    @Test
    public void publishRefusesEmptyFieldsAndNonMembers() throws Exception {
        State.User me = signedIn("路人");
        State.Circle circle = circle(user("圈主"), "别人的圈");
        // a non-member can't reach the screen from the circle's page: open it as that page would
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("gid", circle.gid);
        // Built directly with the circle's gid, as the comment above explains.
        RecommendActivity post = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        TextView publish = (TextView) post.findViewById(R.id.tv_titlebar_name_right);
        // The checks run in order, blank title, then blank content, then no tags, and each has its
        // own toast, read at once.
        write(post, "  ", "内容");
        publish.performClick();
        assertEquals("请输入标题哦", ShadowToast.getTextOfLatestToast());
        write(post, "标题", " ");
        publish.performClick();
        assertEquals("请输入内容哦", ShadowToast.getTextOfLatestToast());
        write(post, "标题", "内容");
        publish.performClick();
        assertEquals("请添加标签哦", ShadowToast.getTextOfLatestToast());

        chooseTags(post, "吐槽");
        final RecyclerView pics = (RecyclerView) post.findViewById(R.id.recyclerView);
        idleUntil(() -> pics.getChildCount() == 1);
        pics.getChildAt(0).performClick();
        // The picker's answer gives the post one image.
        shadowOf(post).receiveResult(started(post, ImageGridActivity.class), 1004, new Intent().putExtra("extra_result_items", images("a")));
        publish.performClick();
        // Publishing as a non-member ends in the failure toast. The button is enabled again, the
        // screen stays open and no post is stored.
        toastIs(post.getString(R.string.http_faile_link));
        assertTrue(publish.isEnabled());
        assertFalse(post.isFinishing());
        assertTrue(backend.state.posts.isEmpty());

        // the image removed after the failure is not sent with the next try
        idleUntil(() -> pics.getChildCount() == 2);
        pics.getChildAt(0).performClick();
        // The preview hands back an empty list, which removes the only image.
        shadowOf(post).receiveResult(started(post, ImagePreviewDelActivity.class), 1005, new Intent().putExtra("extra_image_items", new ArrayList<ImageItem>()));
        // Joining the circle lets the next publish succeed and return to the circle page.
        circle.members.add(me.id);
        publish.performClick();
        follow(post, CircleDetailActivity.class);
        assertTrue(backend.state.livePosts().get(0).pics.isEmpty());
    }

    @Test
    public void tagScreenShowsChosenTagsOnceAndTakesAtMostFour() {
        signedIn("小明");
        // One selected tag, lid 3, handed in under recomType as the post screen would.
        AddRcomTabBean.LabelBean chosen = new AddRcomTabBean.LabelBean();
        chosen.setLid("3");
        chosen.setName("攻略");
        chosen.setSelected(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRcomTabActivity.class)
                .putParcelableArrayListExtra("recomType", new ArrayList<>(Arrays.asList(chosen)));
        AddRcomTabActivity tabs = Robolectric.buildActivity(AddRcomTabActivity.class, intent).setup().get();
        // With no names, tap only waits for the grid to fill.
        tap(tabs);
        // Six tags: the handed-in tag appears once, not again beside the list's own lid 3.
        assertEquals(6, ((GridView) tabs.findViewById(R.id.gv_activity_add_tab)).getAdapter().getCount());

        EditText name = (EditText) tabs.findViewById(R.id.et_activity_add_tab);
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        // An empty name is refused at once. A duplicate name is refused after a wait, and the
        // backend's label count stays at six.
        assertEquals("输入不能为空哦", ShadowToast.getTextOfLatestToast());
        name.setText("攻略");
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        toastIs("不能重复添加哦");
        assertEquals(6, backend.state.labels.size());

        // With 攻略 already chosen, three taps reach four tags, so tapping the fifth, 吐槽, brings the
        // limit toast.
        tap(tabs, "好物推荐", "求助", "测评", "吐槽");
        assertEquals("最多添加4个标签哦", ShadowToast.getTextOfLatestToast());
        name.setText("旅行");
        // Adding a new tag is refused too once four are chosen.
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        toastIs("最多能添加4个标签哦");

        tabs.findViewById(R.id.tv_titlebar_name_right).performClick();
        List<AddRcomTabBean.LabelBean> result = shadowOf(tabs).getResultIntent().getParcelableArrayListExtra("recomType");
        List<String> names = new ArrayList<>();
        for (AddRcomTabBean.LabelBean label : result) {
            names.add(label.getName());
        }
        // Confirm returns the four chosen tags, with the handed-in tag first.
        assertEquals(Arrays.asList("攻略", "好物推荐", "求助", "测评"), names);

        // without the tag list, confirm leaves the chosen tags as they were, and a new tag joins them
        intent.putParcelableArrayListExtra("recomType", new ArrayList<>(Arrays.asList(chosen)));
        // Port 1 on loopback refuses connections, so the tag list fails to load.
        System.setProperty("app.server", "http://127.0.0.1:1");
        AddRcomTabActivity offline = Robolectric.buildActivity(AddRcomTabActivity.class, intent).setup().get();
        toastIs(offline.getString(R.string.http_error_link));
        // Without a tag list, confirm finishes with RESULT_CANCELED, so the caller keeps its tags.
        offline.findViewById(R.id.tv_titlebar_name_right).performClick();
        assertTrue(offline.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(offline).getResultCode());
        // Clearing the toasts makes the next wait prove a new error from the second screen.
        ShadowToast.reset();
        tabs = Robolectric.buildActivity(AddRcomTabActivity.class, intent).setup().get();
        toastIs(tabs.getString(R.string.http_error_link));
        // The server is restored after the list load fails, so the add request reaches the
        // backend.
        System.setProperty("app.server", backend.url());
        ((EditText) tabs.findViewById(R.id.et_activity_add_tab)).setText("露营装备");
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        GridView grid = (GridView) tabs.findViewById(R.id.gv_activity_add_tab);
        // The grid then holds the handed-in tag and the new one.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        tabs.findViewById(R.id.tv_titlebar_name_right).performClick();
        result = shadowOf(tabs).getResultIntent().getParcelableArrayListExtra("recomType");
        // The result keeps the handed-in tag and adds 露营装备 after it, two tags in all.
        assertEquals("露营装备", result.get(1).getName());
        assertEquals(2, result.size());
    }
}
