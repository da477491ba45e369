/*
 * A single Robolectric test walks the create-circle screen through each refusal in turn: missing
 * name, empty name, missing intro, missing category, missing picture and a taken name. It ends
 * with a successful create and checks the circle stored in the backend. Sub-screens (name input,
 * category picker, image picker) never return results by themselves under Robolectric, so back and
 * pickImage hand each result to the creating screen by hand. loadMore stands in for the refresh
 * layout's pull-up and then idles the main looper for a second.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.lzy.imagepicker.bean.ImageItem;
import com.taltaza.brightseek.activity.AddTabActivity;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.CreatCircleActivity;
import com.taltaza.brightseek.activity.InputCirleNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateCircleTest extends AppTest {

    /** Taps the title bar's right text (save, create, done). */
    static void save(Activity screen) {
        screen.findViewById(R.id.tv_titlebar_name_right).performClick();
    }

    /**
     * Sets an EditText's text directly instead of typing key by key.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for an asynchronous toast, since latestToast alone would read too early for server
     * answers.
     */
    static void toastShows(String text) {
        idleUntil(() -> ShadowToast.getLatestToast() != null && text.equals(latestToast()));
    }

    /** Hands the result that {@code callee} finished with back to {@code caller}. */
    static void back(Activity caller, Activity callee) {
        // Result code and data are read from the finished callee's shadow. The callee's own start
        // intent identifies the request being answered.
        idleUntil(callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** After the picture row was tapped: picks 相册 and hands back a small image as the picker answers. */
    static void pickImage(Activity screen) throws Exception {
        // The dialog's content holds a root layout whose first child is the option list. Position
        // 1 is the 相册 entry.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 1, 1);
        // Pops the picker intent the screen just started, so the answer goes to that request.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        File file = new File(screen.getCacheDir(), "pic.png");
        // Writes a real 8×8 PNG so the app has an actual file to read and upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        shadowOf(screen).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Arrays.asList(item))));
    }

    /** Pulls up for more, as the list's refresh layout calls the screen. */
    static void loadMore(CanRefreshLayout.OnLoadMoreListener screen) {
        screen.onLoadMore();
        // The idle lets the app's delayed load-more work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Opens the name screen from the create screen, enters the name, saves, and returns the
     * result.
     */
    static void enterName(CreatCircleActivity create, String name) {
        create.findViewById(R.id.ll_activity_creatcircle_circle_name).performClick();
        InputCirleNameActivity input = follow(create, InputCirleNameActivity.class);
        type(input, R.id.et_activity_editor_text, name);
        save(input);
        back(create, input);
    }

    @Test
    public void createsACircleRefusingEachMissingPart() throws Exception {
        State.User me = signedIn("小明");
        circle(user("小红"), "读书会");
        // 读书会 already exists under another owner, so the first full save later fails with 圈名已被占用.
        CreatCircleActivity create = Robolectric.setupActivity(CreatCircleActivity.class);
        save(create);
        assertEquals("请添加圈名", latestToast());
        create.findViewById(R.id.ll_activity_creatcircle_circle_name).performClick();
        InputCirleNameActivity input = follow(create, InputCirleNameActivity.class);
        save(input);
        assertEquals("圈名不能为空哦", latestToast());
        enterName(create, "读书会");
        save(create);
        assertEquals("请添加简介", latestToast());
        type(create, R.id.et_activity_creatcircle_intro, "一起读书");
        save(create);
        assertEquals("请添加分类", latestToast());

        RecyclerView types = create.findViewById(R.id.rv_activity_creatcircle);
        // Before any category is chosen, the category row holds a single cell, which opens
        // AddTabActivity.
        idleUntil(() -> types.getChildCount() == 1);
        types.getChildAt(0).performClick();
        AddTabActivity tabs = follow(create, AddTabActivity.class);
        GridView grid = tabs.findViewById(R.id.gv_activity_add_tab);
        idleUntil(() -> grid.getChildCount() > 0);
        // Picks the first preset category, then adds a custom one. The input field empties once
        // the custom one has been added.
        grid.getChildAt(0).findViewById(R.id.tv_item_activity_add_tab).performClick();
        type(tabs, R.id.et_activity_add_tab, "桌游");
        tabs.findViewById(R.id.tv_activity_add_tab_add).performClick();
        idleUntil(() -> ((EditText) tabs.findViewById(R.id.et_activity_add_tab)).length() == 0);
        save(tabs);
        back(create, tabs);
        save(create);
        assertEquals("请添加圈图片", latestToast());

        create.findViewById(R.id.rl_activity_creat_circle_pic).performClick();
        pickImage(create);
        save(create);
        toastShows("圈名已被占用");
        enterName(create, "桌游会");
        save(create);
        idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent page = shadowOf(create).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(create.isFinishing());
        State.Circle made = backend.state.circles.get(page.getStringExtra("gid"));
        assertEquals("桌游会", made.name);
        assertEquals("一起读书", made.intro);
        assertEquals(me.id, made.ownerId);
        // The custom 桌游 is stored as a new category under its own id. The circle lists the first
        // preset's id "1" followed by that new id.
        String added = backend.state.addedCategories.keySet().iterator().next();
        assertEquals("桌游", backend.state.addedCategories.get(added));
        assertEquals(Arrays.asList("1", added), made.cates);
        // The last path segment of the circle's picture URL must be a key of the backend's stored
        // images, which shows the picked file was uploaded.
        assertTrue(backend.state.images.containsKey(made.pic.substring(made.pic.lastIndexOf('/') + 1)));
    }
}
