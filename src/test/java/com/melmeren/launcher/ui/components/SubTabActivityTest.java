package com.melmeren.launcher.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.melmeren.launcher.R;
import com.melmeren.launcher.fragment.AbsTabFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.TabInfo;

/** A sub-tab screen with two pages, built the way AbsSubTabActivity expects its content. */
@RunWith(RobolectricTestRunner.class)
public class SubTabActivityTest {

    /** A tab page that records what the screen tells it. */
    public static class Page extends AbsTabFragment {
        int lastRequest;

        @Override
        public void onVisible() {
        }

        @Override
        public void onInvisible() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            lastRequest = requestCode;
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
                android.os.Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }

    public static class TwoTabs extends AbsSubTabActivity {
        static int savedTab = -1;

        @Override
        public void initContent() {
            TabHost host = new TabHost(this, null);
            host.setId(android.R.id.tabhost);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            TabWidget tabs = new TabWidget(this);
            tabs.setId(android.R.id.tabs);
            column.addView(tabs);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.tabcontent);
            column.addView(content, new LinearLayout.LayoutParams(0, 0));
            TabIndicatorLayout strip = new TabIndicatorLayout(this);
            strip.setId(R.id.tabs_layout);
            View indicator = new View(this);
            indicator.setId(R.id.theme_sub_tab_indicator);
            strip.addView(indicator, new LinearLayout.LayoutParams(40, 4));
            column.addView(strip);
            ThemeViewPager pager = new ThemeViewPager(this);
            pager.setId(R.id.pager);
            column.addView(pager, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 400));
            host.addView(column);
            setContentView(host);
        }

        @Override
        public ArrayList<TabInfo> createTabInfos() {
            ArrayList<TabInfo> infos = new ArrayList<>();
            infos.add(new TabInfo("themes", R.string.custom_wallpaper, Page.class, null));
            infos.add(new TabInfo("wallpapers", R.string.live_wallpaper, Page.class, null));
            return infos;
        }

        @Override
        public int getInitialTab() {
            return 1;
        }

        @Override
        public void saveCurrentTab(int tab) {
            savedTab = tab;
        }
    }

    private ActivityController<TwoTabs> controller;

    @After
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private TwoTabs start() {
        controller = Robolectric.buildActivity(TwoTabs.class).setup();
        settle();
        return controller.get();
    }

    /** Lets the pager's page scroll run to its end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static Page page(TwoTabs activity, int index) {
        return (Page) activity.tabsAdapter.getFragment(index);
    }

    @Test
    public void resultsGoToTheCurrentTabAndTheTabIsSavedOnStop() {
        TwoTabs activity = start();
        activity.onActivityResult(7, android.app.Activity.RESULT_OK, null);
        assertEquals(7, page(activity, 1).lastRequest);

        controller.pause().stop();
        assertEquals(1, TwoTabs.savedTab);

        controller.start().resume();
        // Back, as a tracked press and release, finishes the screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
