/*
 * Feeds fragments and their tab titles to a ViewPager from two lists that the caller sets. titles
 * needs at least as many entries as fragmentList, because getPageTitle indexes it with the same
 * position. getItemId maps each fragment object to its index in knownFragments, a list that only
 * ever grows.
 */
package com.taltaza.brightseek.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情页下方 ViewPager 的适配器,标题给 TabLayout 用.
 */
public class ECDetailVpAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    //每个 Fragment 一个固定的 id:换一组 Fragment 重新 setAdapter 时不会复用同位置的旧 Fragment
    private List<Fragment> knownFragments = new ArrayList<>();

    public ECDetailVpAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitle(List<String> titles) {
        this.titles = titles;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragmentList.get(position);
        // indexOf relies on Fragment equality, which is identity, so the same instance always gets
        // the same id. Example: setting [A, B] and later [C, A] gives A id 0, B id 1 and C id 2.
        int id = knownFragments.indexOf(fragment);
        if (id < 0) {
            knownFragments.add(fragment);
            id = knownFragments.size() - 1;
        }
        return id;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
