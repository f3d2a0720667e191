/*
 * Pager adapter that keeps a TabHost and a ThemeViewPager in step and tells fragments when they
 * become visible or hidden. Tabs are registered through addTab, and getItem builds each page's
 * fragment from the stored class and args, caching it by index. A tab click goes through
 * onTabChanged, which moves the pager and the indicator and swaps the visibility callbacks. A
 * swipe is recorded in onPageSelected and pushed to the TabHost in onPageScrollStateChanged, which
 * in turn fires onTabChanged.
 */
package com.melmeren.launcher.ui.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.TabContentFactory;
import unnamed.TabSpec;
import unnamed.VisibilityAware;

public class AbsSubTabActivity$TabsAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    /**
     * One entry per tab, in the same order as the TabHost tabs, so a tab index is also a page
     * index.
     */
    private final ArrayList<TabSpec> tabInfos = new ArrayList<TabSpec>();
    /**
     * Latest fragment built for each page index, which the activity reads to forward activity
     * results.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    private final AbsSubTabActivity activity;
    private final TabHost tabHost;
    private final ThemeViewPager viewPager;
    /**
     * Page last pushed to the TabHost; -1 means none yet, so the first scroll-state change always
     * syncs.
     */
    private int currentPage = -1;
    private int selectedPage = -1;
    /**
     * Fragment that last got onVisible, which gets onInvisible on the next tab change.
     */
    private Fragment currentFragment;

    /**
     * Registers itself as the tab listener, the pager adapter and the page listener, so building
     * it wires both directions of the sync.
     */
    public AbsSubTabActivity$TabsAdapter(AbsSubTabActivity activity, TabHost tabHost, ThemeViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost requires content for each tab, while the real page lives in the pager.
        tabSpec.setContent(new TabContentFactory(activity));
        String tag = tabSpec.getTag();
        TabSpec info = new TabSpec(tag, clss, args);
        tabInfos.add(info);
        tabHost.addTab(tabSpec);
        // Tells the pager that getCount grew so the new page can be shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabInfos.size();
    }

    /**
     * Replaces any fragment already cached for this index.
     */
    private void putFragment(int index, Fragment fragment) {
        if (fragments.containsKey(index)) {
            fragments.remove(index);
        }
         fragments.put(index, fragment);
    }

    public Map<Integer, Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns null when no fragment has been built for the index yet.
     */
    public Fragment getFragment(int index) {
        if (fragments.containsKey(index)) {
            return fragments.get(index);
        }
        return null;
    }

    /**
     * onVisible is only sent to fragments that implement VisibilityAware and are already cached.
     */
    public void selectFragment(int index) {
        currentFragment = getFragment(index);
        if (currentFragment != null && currentFragment instanceof VisibilityAware) {
            ((VisibilityAware)currentFragment).onVisible();
        }
    }

    private void deselectFragment() {
        if (currentFragment != null && currentFragment instanceof VisibilityAware) {
            ((VisibilityAware)currentFragment).onInvisible();
        }
    }

    @Override
    public Fragment getItem(int index) {
        // Builds a new fragment by class name with the tab's args and caches it, so getFragment
        // and onActivityResult see the newest instance.
        TabSpec info = tabInfos.get(index);
        Class<?> cls = TabSpec.getClazz(info);
        String name = cls.getName();
        Bundle args = TabSpec.getArgs(info);
        Fragment result = Fragment.instantiate(activity, name, args);
        putFragment(index, result);
        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void onTabChanged(String tabId) {
        // Reads the index from the TabHost rather than the tag, because page positions follow tab
        // order.
        int currentTab = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentTab);
        AbsSubTabActivity.moveIndicator(activity, currentTab);
        // The old fragment is hidden before the new one is looked up, because selectFragment
        // overwrites currentFragment.
        deselectFragment();
        selectFragment(currentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only records the page; the TabHost is updated once the scroll state changes.
        selectedPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs on every scroll-state change but acts only once the selected page differs from the
        // page last synced.
        if (selectedPage != currentPage) {
            // Keep the tab widget from taking focus while the tab is switched.
            TabWidget widget = tabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // This call fires onTabChanged, which then updates the indicator and the visibility
            // callbacks.
            tabHost.setCurrentTab(selectedPage);
            widget.setDescendantFocusability(oldFocusability);
            // Stored after the switch so later state changes for the same page do nothing.
            currentPage = selectedPage;
        }
    }
    /**
     * Empties the cache; getFragment then returns null until getItem runs again.
     */
    public void clearFragments() {
        fragments.clear();
    }
}
