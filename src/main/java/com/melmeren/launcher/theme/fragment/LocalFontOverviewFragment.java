/*
 * Shows the font themes found on the device in a list and applies one when its row is tapped.
 * setupList() and refresh() post message 1 to the handler to load the list. The handler, the
 * FontDownloadReceiver and the FontListAdapter are each built with this fragment, and the static
 * accessors at the end let other classes read and set its private state. Outside events only set
 * needsNotify or needsReload, and onVisible() acts on them when the tab is resumed or shown again.
 * onCreate() runs before onCreateView() in the fragment lifecycle, so the activity is stored
 * before the receiver and the list use it.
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

import java.util.List;

import unnamed.BackgroundWorker;
import unnamed.FontDownloadReceiver;
import unnamed.FontListAdapter;
import unnamed.FontTheme;
import unnamed.LocalFontHandler;
import unnamed.PackageUtils;
import unnamed.ToastUtils;

/**
 * Lists locally stored font themes. Loading is queued on the handler as message 1. The receiver,
 * the worker and the preview images are all torn down together in onDestroy().
 */
public class LocalFontOverviewFragment extends AbsTabFragment implements View.OnClickListener {
    /**
     * Null until the first load and again after releaseFonts(). Each load replaces the whole list
     * instead of updating it in place.
     */
    private List<FontTheme> fonts;
    private FontListAdapter adapter;
    private ListView listView;
    private LayoutInflater inflater;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private FragmentActivity activity;
    private ProgressDialog progressDialog;
    private BackgroundWorker worker;
    /**
     * Set from outside through setFontApplied(). It asks onVisible() to redraw the existing rows
     * without reloading them.
     */
    private boolean needsNotify = false;
    /**
     * Set through setFontDownloaded(). It asks onVisible() for a full reload, which takes priority
     * over needsNotify.
     */
    private boolean needsReload = false;
    /**
     * Created together with the fragment, so it already exists when onCreate() passes it to the
     * worker.
     */
    private final Handler handler = new LocalFontHandler(this);

    /**
     * The receiver and filter are built once and reused on later calls. The filter also matches
     * "action_font_apply", which onFontSelected() itself broadcasts. Any exception from
     * registering is caught and ignored.
     */
    private void registerFontReceiver() {
        if (receiver == null) {
            receiver = new FontDownloadReceiver(this);
        }
        if (filter == null) {
            filter = new IntentFilter("font_download_done");
            filter.addAction("action_font_apply");
        }
        try {
            activity.registerReceiver(receiver, filter);
        } catch (Exception ex) {
        }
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
        registerFontReceiver();
        return view;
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
        // A reload takes priority over a notify. With both flags set, one refresh() runs and both
        // flags are cleared, because the reload covers the redraw.
        if (needsReload) {
            refresh();
            needsNotify = needsReload = false;
        } else if (needsNotify) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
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
        if (receiver != null) {
            activity.unregisterReceiver(this.receiver);
        }
        releaseFonts();
        clearListView();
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

    private void releaseFonts() {
        if (fonts != null) {
            // Each non-null theme releases its preview first. The list is then emptied and
            // dropped, so getFonts() returns null until the next load.
            for (int i = 0; i < fonts.size(); i++) {
                FontTheme theme = fonts.get(i);
                if (theme != null) {
                    theme.releasePreview();
                }
            }
            fonts.clear();
            fonts = null;
        }
    }

    public void refresh() {
        // A pending message 1 is removed before a new one is posted, so at most one load is
        // queued. Three refresh() calls before the handler runs still give a single load.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private void setupList(View view) {
        // The load is only queued here, before the adapter and list exist; the adapter starts with
        // no data.
        handler.sendEmptyMessage(1);
        inflater = LayoutInflater.from(activity);
        adapter = new FontListAdapter(this, null);
        listView = (ListView) view.findViewById(R.id.theme_listview);
        listView.setAdapter(adapter);
    }

    /**
     * Synchronized on the fragment, so two calls cannot interleave their replacement of the list.
     * The old list is emptied before the result of FontTheme.loadAll() takes its place.
     */
    private synchronized void loadFonts() {
        if (fonts != null) {
            fonts.clear();
            fonts = null;
        }
        fonts = FontTheme.loadAll(activity);
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        if (object instanceof FontTheme) {
            FontTheme theme = (FontTheme) view.getTag();
            // A theme whose isApplied() returns false is not applied. Instead the list is reloaded
            // and a not-found toast is shown.
            if (!theme.isApplied()) {
                refresh();
                ToastUtils.show(activity, R.string.drawer_gallery_not_found_text);
                return;
            }
            onFontSelected(theme.getName());
        } else if (object instanceof String) {
            onFontSelected((String) view.getTag());
        }
    }

    /**
     * Applies the font of that name in its own mode. Where the platform way is not there (it is
     * on some vendors' devices only), the launcher applies the font itself (mode 0); a started
     * picker or installer (2) finishes the apply later.
     */
    private void onFontSelected(String themePkg) {
        // Only the first theme with a matching name is used, and a name with no match does
        // nothing.
        for (FontTheme theme : fonts) {
            if (theme.getName().equals(themePkg)) {
                int mode = theme.getApplyMode();
                int result = theme.applyByMode(mode, handler);
                // A result of 1 from a non-zero mode triggers one retry in mode 0; mode 0 itself
                // is never retried. Example: mode 2 returns 1, then applyByMode(0) returns 0 and
                // the branch below runs.
                if (result == 1 && mode != 0) {
                    result = theme.applyByMode(0, handler);
                }
                // Only a result of 0 broadcasts the apply and marks the launcher as needing a
                // reload; other results change neither.
                if (result == 0) {
                    activity.sendBroadcast(new Intent("action_font_apply"));
                    PackageUtils.setReloadRequired(activity, true);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void reloadFonts(LocalFontOverviewFragment fragment) {
        fragment.loadFonts();
    }

    public static List getFonts(LocalFontOverviewFragment fragment) {
        return fragment.fonts;
    }

    public static FontListAdapter getAdapter(LocalFontOverviewFragment fragment) {
        return fragment.adapter;
    }

    public static LayoutInflater getInflater(LocalFontOverviewFragment fragment) {
        return fragment.inflater;
    }

    public static void setFontApplied(LocalFontOverviewFragment fragment, boolean needsNotify) {
        fragment.needsNotify = needsNotify;
    }

    public static void setFontDownloaded(LocalFontOverviewFragment fragment, boolean needsReload) {
        fragment.needsReload = needsReload;
    }

    public static FragmentActivity getHostActivity(LocalFontOverviewFragment fragment) {
        return fragment.activity;
    }

    public static void setLoadingDialog(LocalFontOverviewFragment fragment, ProgressDialog progressDialog) {
        fragment.progressDialog = progressDialog;
    }

    public static ProgressDialog getLoadingDialog(LocalFontOverviewFragment fragment) {
        return fragment.progressDialog;
    }

    public static BackgroundWorker getImageLoader(LocalFontOverviewFragment fragment) {
        return fragment.worker;
    }

    public static Handler getHandler(LocalFontOverviewFragment fragment) {
        return fragment.handler;
    }
}
