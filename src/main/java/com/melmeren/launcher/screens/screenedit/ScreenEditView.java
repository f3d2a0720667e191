/*
 * Runs the screen-edit panel. open() builds a fresh list of three tabs for adding, widgets and
 * wallpaper, then selects the remembered tab index, or the first tab the first time. Selecting a
 * tab deselects the old one, slides the tab-line indicator across and asks the new tab to load
 * asynchronously through the shared handler; updateViews passes a loaded list of views to the
 * container. close() deselects and clears the tabs and empties the container, so open() must run
 * again before selectTab is used.
 */
package com.melmeren.launcher.screens.screenedit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DragController;
import unnamed.DropHighlightTarget;
import unnamed.ScreenEditAddMenu;
import unnamed.ScreenEditHandler;
import unnamed.ScreenEditMenu;
import unnamed.ScreenEditWidgetsTab;
import unnamed.TabAnimationListener;
import unnamed.WallpaperScreenEdit;

public class ScreenEditView extends RelativeLayout implements DropHighlightTarget {
    private List<ScreenEditMenu> tabs;
    private Launcher launcher = null;
    /**
     * Stays -1 until the first open(); close() does not reset it, so reopening returns to the last
     * tab reached through the animated switch.
     */
    private int currentIndex = -1;

    private ScreenEditMenu currentTab;

    private ScreenEditContainer container;

    /**
     * Set false by open() and true by startEditing(), which close() also calls.
     */
    private boolean editing = false;

    private ImageView tabLine;

    /**
     * Passed to each selected tab's loadAsync.
     */
    private Handler handler = new ScreenEditHandler(this);
    private Context context;

    /**
     * The same object as the last entry in tabs, kept with its concrete type for getThirdTab; null
     * after close().
     */
    private WallpaperScreenEdit thirdTab;

    public ScreenEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDrawingCacheEnabled(true);

    }

    public static ScreenEditMenu getCurrentTab(ScreenEditView screenEditView) {
        return screenEditView.currentTab;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public void setDragController(DragController dragController) {

    }

    public WallpaperScreenEdit getThirdTab() {
        return thirdTab;
    }

    public void open() {
        editing = false;
        createTabs();
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        selectTab(tabs.get(currentIndex));
    }

    public void startEditing() {
        editing = true;
    }

    public void close() {
        startEditing();
        // A close before any open, or a repeated close, returns here after setting editing to
        // true.
        if (tabs == null || tabs.size() == 0) return;
        for (ScreenEditMenu tab : tabs) {
            tab.onDeselect();
        }
        tabs.clear();
        thirdTab = null;
        currentTab = null;
        container.removeAllScreens();
    }

    /**
     * Selecting the current tab again does nothing. When a current tab exists in the list, the tab
     * line slides from the old index to the new one in steps of its width over 300 ms: from index
     * 0 to 2 with a 120 px line, it moves from 0 to 240 px. The first selection happens without
     * animation.
     */
    public void selectTab(ScreenEditMenu tab) {
        if (currentTab == tab) return;

        final int currentIndex = tabs.indexOf(currentTab);
        final int newIndex = tabs.indexOf(tab);

        if (currentTab != null && currentIndex >= 0) {
            this.currentIndex = newIndex;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    currentIndex * tabLine.getWidth(),
                    newIndex * tabLine.getWidth(), 0f, 0f);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new TabAnimationListener(this));

            // The tab line's layout position never changes, so the fill-after keeps it drawn at
            // the end offset once the animation finishes.
            translateAnimation.setFillAfter(true);

            currentTab.deselect();
            tab.select();
            tabLine.startAnimation(translateAnimation);
            currentTab = tab;
            attachHandler(this.currentTab);
        } else {
            currentTab = tab;
            currentTab.select();
            attachHandler(this.currentTab);
        }
    }

    public void attachHandler(ScreenEditMenu currentTab) {
        currentTab.loadAsync(handler);
    }

    public boolean isEditing() {
        return editing;
    }

    private void createTabs() {
        tabs = new ArrayList<ScreenEditMenu>();
        tabs.add(new ScreenEditAddMenu(context, this, R.id.tab1));
        tabs.add(new ScreenEditWidgetsTab(context, this, R.id.tab2));
        thirdTab = new WallpaperScreenEdit(context, this, R.id.tab3);
        tabs.add(thirdTab);
    }

    public static void updateViews(ScreenEditView screenEditView, List views) {
        screenEditView.applyViews(views);
    }

    /**
     * A null list is ignored, leaving the container's current screens in place.
     */
    private void applyViews(List<View> views) {
        if (views != null) {
            container.setViews(views);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ScreenEditContainer) findViewById(R.id.container);
        tabLine = (ImageView) findViewById(R.id.tab_line);
    }

    @Override
    public void setHighlighted(View view, boolean show) {
        // Nothing to do here
    }

    /**
     * The panel never accepts drops, and highlight requests are ignored.
     */
    @Override
    public boolean acceptsDrop() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The tab line is measured at a quarter of the panel width, which sets the step of the
        // slide animation: on a 480 px panel, each step is 120 px.
        tabLine.measure(MeasureSpec.makeMeasureSpec(width / 4,
                MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
