/*
 * Lists the built-in and downloaded themes and applies one when it is tapped. Unlike the font and
 * wallpaper tabs, it creates no adapter and registers no receiver by itself. setThemeAdapter()
 * supplies the adapter, onThemeAdapterSet() then registers the ThemeChangeReceiver, and
 * unregisterReceiver() does nothing until that has happened. onCreateView() posts message 1 or 3
 * to the ThemeHandler depending on the stored theme version. A reload runs loadThemes() on the
 * calling thread and then notifies the adapter, and the themes field holds a synchronized list
 * whenever a load is not in progress.
 */
package com.melmeren.launcher.theme.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.fragment.AbsTabFragment;
import com.melmeren.launcher.theme.model.DefaultTheme;
import com.melmeren.launcher.theme.model.DownloadedTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.BackgroundWorker;
import unnamed.PrefsHelper;
import unnamed.ThemeChangeReceiver;
import unnamed.ThemeHandler;
import unnamed.ThemeListAdapter;
import unnamed.ToastUtils;

public class LocalThemeOverviewFragment extends AbsTabFragment implements View.OnClickListener {
    private ListView listView;
    private List<Theme> themes;
    private FragmentActivity activity;
    private ThemeListAdapter adapter;
    private BroadcastReceiver receiver;
    private BackgroundWorker worker;
    private ProgressDialog progressDialog;
    /**
     * Set from outside through setThemeApplied(). onVisible() turns it into a full reload.
     */
    private boolean needsNotify;
    private final Handler handler;

    public LocalThemeOverviewFragment() {
        // Starts as an empty synchronized list, so getThemes() returns a list even before the
        // first load.
        themes = Collections.synchronizedList(new ArrayList());
        progressDialog = null;
        needsNotify = false;
        handler = new ThemeHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        worker = new BackgroundWorker(handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_list_layout, container, false);
        this.setupList(view);
        Theme.createDirectories(activity);
        // An outdated theme version is handled after a short delay, otherwise the list loads at once
        int version = PrefsHelper.getDefaultInt(activity, "THEME_VERSION", 0);
        // A stored value of 0, the default when the key is unset, differs from 10000 and so takes
        // the delayed message 1.
        if (version != 10000) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            handler.sendEmptyMessage(3);
        }
        return view;
    }

    private void registerReceivers() {
        if (receiver == null) {
            receiver = new ThemeChangeReceiver(this);
        }
        // PACKAGE_ADDED intents carry a package: URI, and a filter matches intents that carry data
        // only when it names their scheme. That is why addDataScheme() is called.
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        activity.registerReceiver(receiver, filter);
        // The app's own actions carry no data, so they need a second filter with no scheme. The
        // same receiver is registered under both filters.
        IntentFilter filterTheme = new IntentFilter("action_theme_apply");
        filterTheme.addAction("theme_zip_added");
        activity.registerReceiver(receiver, filterTheme);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    /**
     * On resume, and when this tab shows again: what changed meanwhile is shown.
     */
    @Override
    public void onVisible() {
        // Unlike the font tab, a set flag here triggers a full refresh() rather than only a redraw
        // of the existing rows.
        if (needsNotify) {
            refresh();
            needsNotify = false;
        }
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmaps are recycled before the list view drops its adapter. The receiver is
        // unregistered only if registerReceivers() has run.
        releaseThemes();
        clearListView();
        unregisterReceiver();
        releaseWorker();
    }

    private void clearListView() {
        if (listView != null) {
            listView.removeAllViewsInLayout();
            listView.setAdapter(null);
        }
    }

    private void releaseWorker() {
        if (worker != null) {
            worker.release();
        }
    }

    private void setupList(View view) {
        // Only the ListView is looked up here; the adapter arrives later through
        // setThemeAdapter().
        listView = (ListView) view.findViewById(R.id.theme_listview);
    }

    /**
     * Every call empties the old list and builds a fresh synchronized list. After the first check
     * themes is always null, so the second check always creates the new list.
     */
    private synchronized void loadThemes() {
        if (themes != null) {
            themes.clear();
            themes = null;
        }

        if (themes == null) {
            themes = Collections.synchronizedList(new ArrayList());
        }

        List<Theme> defaultThemes = DefaultTheme.listThemes(activity);
        List<Theme> downloadedThemes = DownloadedTheme.listAllThemes(activity);
        // Default themes are added first so they head the list, and downloaded themes follow them.
        if (!defaultThemes.isEmpty()) {
            themes.addAll(defaultThemes);
        }

        themes.addAll(downloadedThemes);
    }

    private void releaseThemes() {
        // Recycles the bitmaps of each non-null theme, then empties the list but keeps it, so
        // getThemes() returns an empty list rather than null afterwards.
        if (themes != null) {
            Iterator<Theme> iterator = themes.iterator();
            Theme theme;
            while (true) {
                if (!iterator.hasNext()) {

                    themes.clear();
                    return;

                }
                theme = iterator.next();
                if (theme != null) {
                    theme.recycleBitmaps();
                }
            }
        }
    }

    public void refresh() {
        // The list is rebuilt synchronously, and only afterwards is the adapter notified, if one
        // has been set.
        loadThemes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Theme) {
            Theme theme = (Theme) view.getTag();
            // A theme without a preview image (its files are gone) causes a reload and a toast;
            // any other theme is applied.
            if (!theme.hasPreviewImage()) {

                reloadList();
                ToastUtils.show(
                        activity,
                        R.string.drawer_gallery_not_found_text);

            } else {
                theme.loadAsync(null, true, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void reloadList() {
        refresh();
    }

    public static void reloadThemes(LocalThemeOverviewFragment fragment) {
        fragment.loadThemes();
    }

    /**
     * This is the only path that registers the receivers. Until it runs, unregisterReceiver() in
     * onDestroy() does nothing.
     */
    public static void onThemeAdapterSet(LocalThemeOverviewFragment fragment) {
        fragment.registerReceivers();
    }

    public static void reloadList(LocalThemeOverviewFragment fragment) {
        fragment.reloadList();
    }

    public static ListView getThemeListView(LocalThemeOverviewFragment fragment) {
        return fragment.listView;
    }

    public static List getThemes(LocalThemeOverviewFragment fragment) {
        return fragment.themes;
    }

    public static void setThemeAdapter(LocalThemeOverviewFragment fragment, ThemeListAdapter adapter) {
        fragment.adapter = adapter;
    }

    public static ThemeListAdapter getThemeAdapter(LocalThemeOverviewFragment fragment) {
        return fragment.adapter;
    }

    public static void setLoadingDialog(LocalThemeOverviewFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }

    public static ProgressDialog getLoadingDialog(LocalThemeOverviewFragment fragment) {
        return fragment.progressDialog;
    }

    public static void setThemeApplied(LocalThemeOverviewFragment fragment, boolean needsNotify) {
        fragment.needsNotify = needsNotify;
    }

    public static FragmentActivity getHostActivity(LocalThemeOverviewFragment fragment) {
        return fragment.activity;
    }

    public static BackgroundWorker getImageLoader(LocalThemeOverviewFragment fragment) {
        return fragment.worker;
    }

    public static Handler getHandler(LocalThemeOverviewFragment fragment) {
        return fragment.handler;
    }
}
