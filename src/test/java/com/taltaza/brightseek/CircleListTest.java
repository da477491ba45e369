/*
 * Tests the circle-list screens against a backend seeded through AppTest's helpers. Category chips
 * and search open CircleListActivity, and the user's own, joined and managed circle lists are
 * checked, as is a tag's post list. The row, click, wait and toast helpers come from CircleTest.
 * pageRefreshAndEnd holds the paging checks these list screens share.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.CircleListActivity;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.JoinCircleActivity;
import com.taltaza.brightseek.activity.ManageCircleActivity;
import com.taltaza.brightseek.activity.MoreActivity;
import com.taltaza.brightseek.activity.RecomSearchActivity;
import com.taltaza.brightseek.activity.SetCircleActivity;
import com.taltaza.brightseek.activity.TabCircleActivity;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.XCFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.State;

import static com.taltaza.brightseek.CircleTest.assertStarts;
import static com.taltaza.brightseek.CircleTest.click;
import static com.taltaza.brightseek.CircleTest.later;
import static com.taltaza.brightseek.CircleTest.rows;
import static com.taltaza.brightseek.CircleTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CircleListTest extends AppTest {

    /**
     * Reads the title text from the title bar included under the given id.
     */
    static String title(Activity activity, int bar) {
        return ((TextView) activity.findViewById(bar).findViewById(R.id.tv_titlebar_name)).getText().toString();
    }

    /** Loads the next page, then pulls to refresh, then loads twice more: the refresh starts paging over. */
    static void pageRefreshAndEnd(Activity screen, int first, int all, String end) {
        // Each wait is needed because answers arrive on the main looper, and later() fires the
        // delayed runs. The screen must implement OnLoadMoreListener. With first 10 and all 12,
        // the count goes 10, then 12, back to 10 after refresh, then 12 again, and the last load
        // only toasts the end text.
        idleUntil(() -> rows(screen) == first);
        ((CanRefreshLayout.OnLoadMoreListener) screen).onLoadMore();
        later();
        idleUntil(() -> rows(screen) == all);
        ((CanRefreshLayout) screen.findViewById(R.id.refresh)).autoRefresh();
        later();
        idleUntil(() -> rows(screen) == first);
        ((CanRefreshLayout.OnLoadMoreListener) screen).onLoadMore();
        later();
        idleUntil(() -> rows(screen) == all);
        ((CanRefreshLayout.OnLoadMoreListener) screen).onLoadMore();
        later();
        idleUntil(() -> toasted(end));
        // This confirms the final empty load added no rows.
        assertEquals(all, rows(screen));
    }

    @Test
    public void categoriesAndSearchOpenCircleLists() {
        signedIn("amy");
        State.User bob = user("bob");
        List<State.Circle> travel = new ArrayList<>();
        // Twelve circles in category "5" give one full page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            travel.add(circle(bob, "旅行圈" + i));
            travel.get(i).cates.add("5");
        }
        // This circle has a different category and is the single match for the later search word.
        circle(bob, "火锅圈").cates.add("2");
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        XCFlowLayout chips = (XCFlowLayout) more.findViewById(R.id.flowlayout);
        // The fifth chip is expected to be the travel category, as the title check below asserts.
        idleUntil(() -> chips.getChildCount() == 10);
        chips.getChildAt(4).performClick();
        CircleListActivity list = follow(more, CircleListActivity.class);
        assertEquals("旅行圈子列表", title(list, R.id.tb_activity_circle_join));
        idleUntil(() -> rows(list) == 10);
        list.onLoadMore();
        later();
        idleUntil(() -> rows(list) == 12);
        ((ListView) list.findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        assertStarts(list, CircleDetailActivity.class, "gid", travel.get(0).gid);

        // The first press of the change button swaps in the next chip set, and the second reaches
        // the no-more-categories toast.
        click(more, R.id.tv_activity_more_change);
        idleUntil(() -> "电脑".equals(((TextView) chips.getChildAt(0)).getText().toString()));
        click(more, R.id.tv_activity_more_change);
        idleUntil(() -> toasted("没有更多分类啦"));
        chips.getChildAt(0).performClick();
        // After the change, the first chip opens the list with its own text as the title extra.
        assertStarts(more, CircleListActivity.class, "title", "电脑");

        click(more, R.id.ll_activity_more);
        RecomSearchActivity search = follow(more, RecomSearchActivity.class);
        GridView hot = (GridView) search.findViewById(R.id.gv_item_activity_recom_search_head);
        idleUntil(() -> hot.getAdapter() != null);
        // A search with empty input only toasts and starts no activity.
        click(search, R.id.tv_activiti_search_back);
        assertEquals("请输入搜索关键词哦", latestToast());
        hot.performItemClick(null, 0, 0);
        CircleListActivity hotList = follow(search, CircleListActivity.class);
        assertEquals("旅行圈子列表", title(hotList, R.id.tb_activity_circle_join));

        String[] words = {"火锅", "无此圈"};
        for (String word : words) {
            // A fresh search screen for each word means each follow sees only that word's start.
            RecomSearchActivity again = Robolectric.setupActivity(RecomSearchActivity.class);
            ((EditText) again.findViewById(R.id.et_activity_search)).setText(word);
            click(again, R.id.tv_activiti_search_back);
            CircleListActivity found = follow(again, CircleListActivity.class);
            assertEquals(word + "圈子列表", title(found, R.id.tb_activity_circle_join));
            if (word.equals("火锅")) {
                idleUntil(() -> rows(found) == 1);
            } else {
                idleUntil(() -> toasted("暂无圈子列表,赶快创建一个吧!"));
            }
        }
        // Both searched words are stored in preferences under "More", in the order they were
        // searched.
        assertEquals("[火锅, 无此圈]", SPUtil.getDataList(more, "More").toString());

        // An unknown category id makes the category load fail, which shows its failure toast.
        Robolectric.buildActivity(CircleListActivity.class, new Intent().putExtra("cid", "99").putExtra("title", "无")).setup();
        idleUntil(() -> toasted("获取分类下圈信息失败!"));
    }

    @Test
    public void myCirclesPageRefreshAndOpen() {
        State.User amy = signedIn("amy");
        State.User bob = user("bob");
        // Amy owns one circle and is a member of twelve more, so the joined list pages 10 and then
        // 2.
        circle(amy, "自己的圈");
        List<State.Circle> joined = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            joined.add(circle(bob, "圈" + i));
            joined.get(i).members.add(amy.id);
        }
        // Amy manages only circle 3, so the managed list has one row.
        joined.get(3).managers.add(amy.id);
        JoinCircleActivity join = Robolectric.setupActivity(JoinCircleActivity.class);
        pageRefreshAndEnd(join, 10, 12, "没有更多数据了");
        ((ListView) join.findViewById(R.id.can_content_view)).performItemClick(null, 11, 0);
        assertStarts(join, CircleDetailActivity.class, "gid", joined.get(11).gid);
        assertTrue(join.isFinishing());

        Activity set = Robolectric.setupActivity(SetCircleActivity.class);
        Activity managed = Robolectric.setupActivity(ManageCircleActivity.class);
        // The own-circle list shows amy's one circle and the managed list shows circle 3.
        idleUntil(() -> rows(set) == 1 && rows(managed) == 1);
        ((ListView) managed.findViewById(R.id.can_content_view)).performItemClick(null, 0, 0);
        assertStarts(managed, CircleDetailActivity.class, "gid", joined.get(3).gid);
    }

    @Test
    public void tagPostsPageRefreshAndOpen() {
        State.User amy = signedIn("amy");
        // Port 1 on localhost refuses connections, so the first load fails with the link-error
        // toast and the balloon view stays hidden.
        System.setProperty("app.server", "http://127.0.0.1:1");
        TabCircleActivity offline = Robolectric.buildActivity(TabCircleActivity.class, new Intent().putExtra("cid", "3")).setup().get();
        idleUntil(() -> toasted(offline.getString(R.string.http_error_link)));
        assertEquals(View.GONE, offline.findViewById(R.id.balloon_view).getVisibility());
        // The backend address is restored before seeding, so the second screen loads normally.
        System.setProperty("app.server", backend.url());
        State.Circle food = circle(amy, "美食圈");
        // This post has no label and must not appear, while the twelve below carry label "3".
        post(amy, food, "无标签", "2");
        State.Post first = null;
        for (int i = 0; i < 12; i++) {
            State.Post post = post(amy, food, "攻略" + i, "2");
            post.labels.add("3");
            // first keeps the earliest labelled post, which the check below expects in the last
            // row, row 11.
            first = first == null ? post : first;
        }
        TabCircleActivity tag = Robolectric.buildActivity(TabCircleActivity.class,
                new Intent().putExtra("cid", "3").putExtra("className", "攻略")).setup().get();
        assertEquals("攻略", title(tag, R.id.tb_fragment_find));
        pageRefreshAndEnd(tag, 10, 12, "没有更多数据了");
        ((ListView) tag.findViewById(R.id.can_content_view)).performItemClick(null, 11, 0);
        assertStarts(tag, ECDetailActivity.class, "contentId", first.nid);
    }
}
