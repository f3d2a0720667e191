/*
 * Base activity for screens with swipeable sub-tabs and a sliding indicator bar under them.
 * onCreate lets the subclass build its content, finds the TabHost, pager and indicator views,
 * fills the tabs through the adapter and posts the initial tab selection. Tab changes call
 * moveIndicator, which animates the indicator from its stored position to the center of the new
 * tab, with positions kept as fractions of the tab row's width. Subclasses supply the tab list,
 * the initial tab and the content, and store the current tab on stop.
 */
package com.melmeren.launcher.ui.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.activity.LifecycledFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CompletionListener2;
import unnamed.RefreshTabsRunnable;
import unnamed.SetTabRunnable;
import unnamed.TabChangedRunnable;
import unnamed.TabInfo;

public abstract class AbsSubTabActivity extends LifecycledFragmentActivity implements CompletionListener2 {
    public TabHost tabHost;
    protected ThemeViewPager viewPager;
    public AbsSubTabActivity$TabsAdapter tabsAdapter;
    private TabIndicatorLayout tabIndicatorLayout;
    /**
     * Indicator center as a fraction of the tab row width, used as the start of the next
     * animation.
     */
    private float indicatorPosition;
    private View tabIndicator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent runs before initViews, which looks its views up by id.
        initContent();
        initViews();
        // Posting with a zero delay lets the indicator setup run after the current pass on the UI
        // thread.
        scheduleIndicatorInit(0L);
    }

    private void initViews() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        viewPager = (ThemeViewPager) findViewById(R.id.pager);
        tabIndicatorLayout = (TabIndicatorLayout) findViewById(R.id.tabs_layout);
        // Size changes of the tab row call back into onComplete, which schedules the indicator
        // setup again.
        tabIndicatorLayout.setOnSizeChangedListener(this);
        tabIndicator = findViewById(R.id.theme_sub_tab_indicator);
        setupTabs();
    }

    private void setupTabs() {
        tabsAdapter = new AbsSubTabActivity$TabsAdapter(this, tabHost, viewPager);
        addTabs(createTabInfos());
        // Called after the tabs are added so the layout gets the final count.
        tabIndicatorLayout.setTabCount(tabsAdapter.getCount());
        int selectIndex = getInitialTab();
        // The initial tab is set from a posted runnable instead of directly within onCreate.
        tabHost.post(new SetTabRunnable(this, selectIndex));
    }

    protected void addTabs(List<TabInfo> configs) {
        // A null list adds no tabs.
        if (configs != null) {
            for (TabInfo config : configs) {
                TextView indicatorView = createTabIndicatorView();
                indicatorView.setText(config.getIndex());
                tabsAdapter.addTab(tabHost.newTabSpec(config.getTag()).setIndicator(indicatorView),
                        config.getClazz(), config.getArgs());
            }
        }
    }

    protected TextView createTabIndicatorView() {
        return (TextView)LayoutInflater.from(this).inflate(R.layout.theme_sub_tab_indicator, null);
    }

    public static void moveIndicator(final AbsSubTabActivity activity, final int index) {
        activity.animateIndicator(index);
    }

    /**
     * Width of the tab row in pixels, used to turn the indicator's own width into a fraction.
     */
    private void animateIndicator(int currentTab) {
        int width = this.tabIndicatorLayout.getRight() - this.tabIndicatorLayout.getLeft();
        float toXPosition = indicatorOffset(currentTab);
        float animatedDistance = this.indicatorPosition;
        translateView(this.tabIndicator, width, animatedDistance, toXPosition, 0.0F, 200);
        this.indicatorPosition = toXPosition;
    }

    // Center of the given tab as a fraction of the parent's width.
    private float indicatorOffset(int tabsize) {
        float spacingPercentage  = 1.0F / this.tabsAdapter.getCount();
        // Example: with 4 tabs the spacing is 0.25, so tab 2 is centered at 0.125 + 2 * 0.25 =
        // 0.625.
        return spacingPercentage / 2.0F + tabsize * spacingPercentage;
    }

    public void translateView(final View view, final int divisor, float fromPosition, final float toPosition, final float leftOffset, final int duration) {
        // Half the view's width, turned into a fraction of the divisor so both positions mark the
        // view's center. Example: a 40px view in a 400px row gives 20 / 400 = 0.05, so a target of
        // 0.625 becomes 0.575. A view with no width yet gets no such correction.
        float getMenuItemWidth = (view.getRight() - view.getLeft()) / 2.0F;
        if (getMenuItemWidth > 0.0F)
            getMenuItemWidth = getMenuItemWidth / (float)divisor;
        TranslateAnimation menuSelectedAnim =
                new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT,
                        fromPosition - getMenuItemWidth + leftOffset,
                        TranslateAnimation.RELATIVE_TO_PARENT,
                        toPosition - getMenuItemWidth + leftOffset,
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0F,
                        TranslateAnimation.RELATIVE_TO_SELF,
                        0.0F);
        menuSelectedAnim.setDuration(duration);
        // Keeps the view at the end position after the animation, since the animation does not
        // move the view's layout.
        menuSelectedAnim.setFillAfter(true);
        view.startAnimation(menuSelectedAnim);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        // Key code 4 is KEYCODE_BACK; the activity finishes only for a tracked, uncanceled back
        // release.
        if (keyCode == 4 && event.isTracking() && !event.isCanceled()) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(tabsAdapter != null) {
            // Forwards the result only to the cached fragment of the current tab; nothing is
            // delivered if that tab's fragment has not been built.
            Fragment result = tabsAdapter.getFragments().get(tabHost.getCurrentTab());
            if (result != null) {
                result.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the tab refresh runs after the resume pass on the UI thread.
        viewPager.post(new RefreshTabsRunnable(this));
    }

    @Override
    public void onComplete() {
        scheduleIndicatorInit(0L);
    }

    private void scheduleIndicatorInit(long delay) {
        tabIndicatorLayout.postDelayed(new TabChangedRunnable(this), delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(tabsAdapter != null) {
            tabsAdapter.clearFragments();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hands the current tab index to the subclass for the next launch.
        saveCurrentTab(tabHost.getCurrentTab());
    }

    public abstract void saveCurrentTab(int tab);

    public abstract void initContent();

    public abstract ArrayList<TabInfo> createTabInfos();

    /**
     * Index of the tab selected after setup.
     */
    public abstract int getInitialTab();
}
