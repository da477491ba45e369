/*
 * Drives the profile edit screens reached from DrawerPersonActivity and checks each change on the
 * drawer's views, in the backend user record and, for some fields, in SPUtil preferences. Most
 * tests follow one pattern: open clicks a drawer row and follows the screen it starts, the test
 * edits fields and taps the title bar's right button through save, and back waits for that screen
 * to finish and replays its result into the drawer. The result has to be handed over by hand with
 * receiveResult. Location instead goes through three chained list screens and is read by
 * restarting the drawer, and the last test covers a refused token on both a save and a list load.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.taltaza.brightseek.activity.ChangeAreaActivity;
import com.taltaza.brightseek.activity.ChangeCityActivity;
import com.taltaza.brightseek.activity.ChangeIntroActivity;
import com.taltaza.brightseek.activity.ChangeNickActivity;
import com.taltaza.brightseek.activity.ChangeProvinceActivity;
import com.taltaza.brightseek.activity.ChangeSexActivity;
import com.taltaza.brightseek.activity.DrawerPersonActivity;
import com.taltaza.brightseek.activity.HeadImageActivity;
import com.taltaza.brightseek.activity.MainActivity;
import com.taltaza.brightseek.cache.UserCacheManager;
import com.taltaza.brightseek.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row on drawer, then hands off to follow to get the screen of the given class that
     * the click started.
     */
    private static <T extends Activity> T open(Activity drawer, int row, Class<T> screen) {
        drawer.findViewById(row).performClick();
        return follow(drawer, screen);
    }

    /** Waits for the screen to finish and hands its result back to the profile screen. */
    private static void back(Activity screen, Activity drawer) {
        idleUntil(screen::isFinishing);
        // receiveResult matches on the intent the drawer started, which is the finished screen's
        // own intent. The result code and data come from the screen's shadow.
        shadowOf(drawer).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.tv_titlebar_name_right).performClick();
    }

    /** Waits for the list screen's regions and picks the one named. */
    private static void pick(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_activity_change_location);
        // The adapter is set only once the region answer arrives, so the loop must wait for it.
        idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row afresh through getView to read its name, then clicks it with i as
            // both position and id. A name that is not found fails the test instead of returning
            // quietly.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_activity_change_province)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

    @Test
    public void changeNickAfterAnEmptyTry() {
        State.User me = signedIn("老王");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        PeopleTest.mineTab(main, "老王");
        // Switches to the home tab so that the drawer's information row can be reached.
        main.findViewById(R.id.rb_activity_main_home).performClick();
        DrawerPersonActivity drawer = open(main, R.id.ll_fragment_circle_drawer_information, DrawerPersonActivity.class);
        ChangeNickActivity nick = open(drawer, R.id.rl_activity_drawer_person_nick_name, ChangeNickActivity.class);
        EditText field = nick.findViewById(R.id.et_activity_change_nick);
        assertEquals("老王", field.getText().toString());
        // Whitespace alone counts as empty: the toast shows and the save button stays enabled for
        // another try.
        field.setText("  ");
        save(nick);
        assertEquals("输入昵称不能为空哦", latestToast());
        assertTrue(nick.findViewById(R.id.tv_titlebar_name_right).isEnabled());
        field.setText("小明");
        save(nick);
        // The new nick must reach the drawer, the backend user, and UserCacheManager under the
        // user's uuid.
        back(nick, drawer);
        assertEquals("小明", text(drawer, R.id.tv_activity_drawer_person_nick_name));
        assertEquals("小明", me.nickname);
        assertEquals("小明", UserCacheManager.get(me.uuid).nick);
        // back on the home tab, then the Me tab
        home.pause().resume();
        assertEquals("小明", text(main, R.id.tv_fragment_circle_Drawer_user_name));
        PeopleTest.mineTab(main, "小明");
    }

    @Test
    public void changeIntroAfterAnEmptyTry() {
        State.User me = signedIn("老王");
        DrawerPersonActivity drawer = Robolectric.setupActivity(DrawerPersonActivity.class);
        // This is the text shown while the user has no intro.
        assertEquals("请选择", text(drawer, R.id.tv_activity_drawer_person_intro));
        ChangeIntroActivity intro = open(drawer, R.id.rl_activity_drawer_person_intro, ChangeIntroActivity.class);
        EditText field = intro.findViewById(R.id.et_activity_change_nick);
        // Saves with the field left untouched, which is empty because the intro was never set.
        save(intro);
        assertEquals("输入简介不能为空哦", latestToast());
        assertTrue(intro.findViewById(R.id.tv_titlebar_name_right).isEnabled());
        field.setText("爱爬山");
        save(intro);
        back(intro, drawer);
        assertEquals("爱爬山", text(drawer, R.id.tv_activity_drawer_person_intro));
        assertEquals("爱爬山", me.intro);
    }

    @Test
    public void changeSexOnlyWhenChanged() {
        State.User me = signedIn("老王");
        // Server and local preferences both hold sex "0", shown as 男. Saving without a change
        // leaves the screen open with save still enabled.
        me.sex = "0";
        SPUtil.putString(RuntimeEnvironment.getApplication(), "userSex", "0");
        DrawerPersonActivity drawer = Robolectric.setupActivity(DrawerPersonActivity.class);
        assertEquals("男", text(drawer, R.id.tv_activity_drawer_person_sex));
        ChangeSexActivity sex = open(drawer, R.id.rl_activity_drawer_person_sex, ChangeSexActivity.class);
        save(sex);
        assertTrue(sex.findViewById(R.id.tv_titlebar_name_right).isEnabled());
        sex.findViewById(R.id.rb_activity_change_sex_woman).performClick();
        save(sex);
        back(sex, drawer);
        assertEquals("女", text(drawer, R.id.tv_activity_drawer_person_sex));
        // Choosing woman stores "1" on the server and shows 女.
        assertEquals("1", me.sex);
    }

    @Test
    public void setBirthday() {
        State.User me = signedIn("老王");
        DrawerPersonActivity drawer = Robolectric.setupActivity(DrawerPersonActivity.class);
        drawer.findViewById(R.id.rl_activity_drawer_person_birthday).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, and the stored string reads 1990-05-12.
        dialog.updateDate(1990, 4, 12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the preference, because the save finishes only after the server answers.
        idleUntil(() -> "1990-05-12".equals(SPUtil.getString(drawer, "userBirthday", "")));
        assertEquals("1990-05-12", text(drawer, R.id.tv_activity_drawer_person_birthday));
        assertEquals("1990-05-12", me.birthday);
    }

    @Test
    public void setLocationThroughThreeLists() {
        State.User me = signedIn("老王");
        ActivityController<DrawerPersonActivity> controller = Robolectric.buildActivity(DrawerPersonActivity.class).setup();
        DrawerPersonActivity drawer = controller.get();
        assertEquals("请选择(共三级呦)", text(drawer, R.id.tv_activity_drawer_person_location));
        ChangeProvinceActivity province = open(drawer, R.id.rl_activity_drawer_person_location, ChangeProvinceActivity.class);
        // The drawer is paused and stopped while the list screens cover it, as on a device.
        // Restarting and resuming it later makes it show the saved location.
        controller.pause().stop();
        pick(province, "广东省");
        // Each pick starts the next level's screen, from province to city to area.
        ChangeCityActivity city = follow(province, ChangeCityActivity.class);
        pick(city, "深圳市");
        ChangeAreaActivity area = follow(city, ChangeAreaActivity.class);
        pick(area, "南山区");
        // The area screen finishes itself after the third pick, and no result is handed back to
        // the drawer.
        idleUntil(area::isFinishing);
        controller.restart().resume();
        assertEquals("广东省-深圳市-南山区", text(drawer, R.id.tv_activity_drawer_person_location));
        assertEquals("广东省-深圳市-南山区", me.location);
    }

    @Test
    public void changeAvatar() throws Exception {
        State.User me = signedIn("老王");
        DrawerPersonActivity drawer = Robolectric.setupActivity(DrawerPersonActivity.class);
        HeadImageActivity head = open(drawer, R.id.rl_activity_drawer_person_user_pic, HeadImageActivity.class);
        head.findViewById(R.id.iv_tb_activity_image_head_change).performClick();
        // The change button opens a dialog of choices, and its ListView is found by walking the
        // dialog's view tree.
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Item 1 starts the image picker for a result, and that intent is kept to answer it.
        choices.performItemClick(null, 1, 1);
        Intent picker = shadowOf(head).getNextStartedActivityForResult().intent;
        File file = new File(head.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 PNG in the cache directory is used as the picked image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // 1004 and extra_result_items are the result code and extra key the picker answers with,
        // and the item carries only a path.
        shadowOf(head).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        head.findViewById(R.id.tv_tb_activity_image_head_save).performClick();
        back(head, drawer);
        // After the save, the drawer's stored picture URL equals the backend user's. That URL lies
        // under the backend's /img/ path, and its last segment names a stored image.
        assertEquals(me.headimgurl, SPUtil.getString(drawer, "userPic", ""));
        assertTrue(me.headimgurl.startsWith(backend.url() + "/img/"));
        assertTrue(backend.state.images.containsKey(me.headimgurl.substring(me.headimgurl.lastIndexOf('/') + 1)));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unknownTokenIsRefused() {
        State.User me = signedIn("老王");
        // Overwrites userId after signing in, so requests carry a token the backend does not know.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "userId", "stale");
        ChangeNickActivity nick = Robolectric.setupActivity(ChangeNickActivity.class);
        ((EditText) nick.findViewById(R.id.et_activity_change_nick)).setText("小明");
        save(nick);
        // Waits for exactly one toast. The save must leave the screen open, the button enabled and
        // the backend nickname unchanged.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("服务器繁忙请稍后再试哦", latestToast());
        assertFalse(nick.isFinishing());
        assertTrue(nick.findViewById(R.id.tv_titlebar_name_right).isEnabled());
        assertEquals("老王", me.nickname);
        ChangeProvinceActivity province = Robolectric.setupActivity(ChangeProvinceActivity.class);
        // The province screen's region request fails the same way and gives a second toast, so its
        // list never gets an adapter.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务器繁忙请稍后再试哦", latestToast());
        assertNull(((ListView) province.findViewById(R.id.lv_activity_change_location)).getAdapter());
    }
}
