/*
 * Robolectric checks of the launch path. On a first run the welcome screen opens the guide, where
 * the stored isFirst flag must already read false, and finishing the guide opens login; with the
 * flag written as false beforehand, welcome opens login directly.
 */
package com.taltaza.brightseek;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltaza.brightseek.activity.GuideActivity;
import com.taltaza.brightseek.activity.LoginActivity;
import com.taltaza.brightseek.activity.WelcomActivity;
import com.taltaza.brightseek.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

public class StartTest extends AppTest {

    /** Walks the guide to its last page and taps its start button. */
    static void finishGuide(GuideActivity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_activity_guide);
        // Jumping without smooth scroll puts the pager straight on its last index, e.g. item 3
        // when the adapter has four pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idleUntil(() -> true);
        // The attached children need not follow page order, so each one is searched and only a
        // start button that is visible gets clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.tv_activity_guide_item_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        WelcomActivity welcome = Robolectric.setupActivity(WelcomActivity.class);
        GuideActivity guide = follow(welcome, GuideActivity.class);
        // The default of true makes this assertion fail when the key was never written.
        assertFalse(SPUtil.getBoolean(guide, "isFirst", true));
        finishGuide(guide);
        follow(guide, LoginActivity.class);
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        WelcomActivity welcome = Robolectric.setupActivity(WelcomActivity.class);
        follow(welcome, LoginActivity.class);
    }
}
