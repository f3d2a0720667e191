package com.melmeren.launcher.theme;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;
import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;
import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;
import com.melmeren.launcher.ui.components.AbsSubTabActivity;

import java.util.ArrayList;

import unnamed.PrefsHelper;
import unnamed.TabInfo;

/**
 * The local themes, wallpapers and fonts, one tab each; the tab shown last is shown again.
 */
public class LocalThemesActivity extends AbsSubTabActivity {

    @Override
    public void initContent() {
        setContentView(R.layout.local_themes);
    }

    @Override
    public ArrayList<TabInfo> createTabInfos() {
        ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo("themes", R.string.local_themes_tab, LocalThemeOverviewFragment.class, null));
        tabs.add(new TabInfo("wallpapers", R.string.local_wallpapers_tab, LocalWallpaperOverviewFragment.class, null));
        tabs.add(new TabInfo("fonts", R.string.local_fonts_tab, LocalFontOverviewFragment.class, null));
        return tabs;
    }

    @Override
    public int getInitialTab() {
        return PrefsHelper.getDefaultInt(this, "local_themes_tab", 0);
    }

    @Override
    public void saveCurrentTab(int tab) {
        PrefsHelper.putDefaultInt(this, "local_themes_tab", tab);
    }
}
