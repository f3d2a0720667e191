/*
 * Shows the stored wallpapers in a list headed by two fixed entries: one opens a system wallpaper
 * chooser and the other the live wallpaper chooser. Header and row views carry their model as a
 * tag, and onClick() dispatches on the type of that tag. The header entries start a chooser with
 * request code 10, wallpapers open WallpaperPreviewActivity with request code 1, and
 * onActivityResult() handles both results. Loading is queued as handler message 13, while the
 * WallpaperChangeReceiver and the static setters only set flags that onVisible() or
 * onActivityResult() act on. Without extra_from_external, a successful apply ends the host
 * activity with result code 6; otherwise the list stays open and is redrawn.
 */
package com.melmeren.launcher.theme.fragment;

import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmeren.launcher.R;
import com.melmeren.launcher.fragment.AbsTabFragment;
import com.melmeren.launcher.theme.WallpaperPreviewActivity;

import java.util.List;

import unnamed.BackgroundWorker;
import unnamed.CustomWallpaperTheme;
import unnamed.LiveWallpaper;
import unnamed.PackageUtils;
import unnamed.ToastUtils;
import unnamed.Wallpaper;
import unnamed.WallpaperChangeReceiver;
import unnamed.WallpaperGridAdapter;
import unnamed.WallpaperLoader;
import unnamed.WallpaperOverviewHandler;
import unnamed.WallpaperUtils;

public class LocalWallpaperOverviewFragment extends AbsTabFragment implements View.OnClickListener {
    private FragmentActivity activity;
    private WallpaperGridAdapter adapter;
    private List<Wallpaper> wallpapers;
    private ListView listView;
    private LayoutInflater inflater;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private CustomWallpaperTheme customTheme;
    private LiveWallpaper liveTheme;
    private BackgroundWorker worker;
    private WallpaperLoader loader;
    /**
     * Asks onVisible() to redraw the current rows only; it is set through
     * setAppliedStateChanged().
     */
    private boolean needsNotify;
    /**
     * Asks onVisible() for a full reload, which takes priority over needsNotify; it is set through
     * setNeedsReload().
     */
    private boolean needsReload;
    private final Handler handler;
    /**
     * True when either the fragment arguments or the host intent set extra_from_external. It
     * decides whether an apply finishes the host or keeps the list open.
     */
    private boolean fromExternal;
    /**
     * Package of the live wallpaper that was active when a chooser was started, or null if none
     * was active. isWallpaperChanged() compares against it.
     */
    private String previousWallpaperPackage;
    /**
     * Reset when a chooser starts and set from outside through setSystemWallpaperChanged(). When
     * it is true on return from a chooser, the custom wallpaper is applied instead of the live
     * one.
     */
    private boolean customSelected;
    /**
     * Header markers that updateIndicators() shows while the matching theme reports isDeletable().
     */
    private View customIndicator;
    private View liveIndicator;
    private ProgressDialog progressDialog;

    /**
     * The receiver and filter are built once and then reused. The filter mixes the app's own
     * broadcasts with the system WALLPAPER_CHANGED action, so a wallpaper change made outside the
     * app also reaches the receiver. Registration exceptions are caught and ignored.
     */
    private void registerReceiver() {
        if (receiver == null) {
            receiver = new WallpaperChangeReceiver(this);
        }
        if (filter == null) {
            filter = new IntentFilter("wallpaper_download_done");
            filter.addAction("theme_zip_added");
            filter.addAction("android.intent.action.WALLPAPER_CHANGED");
            filter.addAction("action_theme_apply");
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
        customTheme = new CustomWallpaperTheme(activity);
        liveTheme = new LiveWallpaper(activity);
        worker = new BackgroundWorker(handler);
        // The arguments are checked first, and the host intent is read only while the flag is
        // still false, so true from either source wins. Example: arguments false and intent true
        // give true.
        if (getArguments() != null) {
            fromExternal = getArguments().getBoolean("extra_from_external", false);
        }
        if (!fromExternal) {
            fromExternal = getActivity().getIntent().getBooleanExtra("extra_from_external", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_list_layout, container, false);
        this.setupList(view);
        registerReceiver();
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
        // A reload takes priority and clears both flags; otherwise a pending notify only redraws
        // the current rows.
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
        releaseWallpapers();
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

    private void releaseWallpapers() {
        if (wallpapers != null) {
            for (int i = 0; i < wallpapers.size(); i++) {
                Wallpaper wallpaper = wallpapers.get(i);
                if (wallpaper != null) {
                    wallpaper.recycleBitmaps();
                }
            }
            wallpapers.clear();
            wallpapers = null;
        }
    }

    public void refresh() {
        // At most one message 13 stays queued, so several refreshes before the handler runs still
        // load only once.
        handler.removeMessages(13);
        handler.sendEmptyMessage(13);
    }

    /**
     * Reached through refreshViews(). Each marker is visible only while its theme's isDeletable()
     * returns true, and a marker that has not been looked up yet is skipped.
     */
    private void updateIndicators() {
        if (customIndicator != null) {
            if (customTheme.isDeletable()) {
                customIndicator.setVisibility(View.VISIBLE);
            } else {
                customIndicator.setVisibility(View.GONE);
            }
        }
        if (liveIndicator != null) {
            if (liveTheme.isDeletable()) {
                liveIndicator.setVisibility(View.VISIBLE);
            } else {
                liveIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void setupList(View view) {
        // The load is only queued here, and the adapter below starts with no data.
        handler.sendEmptyMessage(13);
        inflater = LayoutInflater.from(activity);
        adapter = new WallpaperGridAdapter(this, null);
        listView = (ListView) view.findViewById(R.id.theme_listview);
        // Builds the header with the two fixed entries. Each container is tagged with its theme
        // object so that onClick() can tell them apart.
        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.theme_wallpaper_list_detail_first, null);
        View view1 = l.findViewById(R.id.local_theme_list_detail_first_container1);
        view1.setBackgroundColor(getResources().getColor(R.color.custom_wallpaper_bg));
        TextView txt1 = (TextView) view1.findViewById(R.id.theme_wallpaper_list_detail_first_txt1);
        txt1.setText(R.string.custom_wallpaper);
        txt1.setTextColor(getResources().getColor(R.color.custom_wallpaper_txt));
        txt1.setCompoundDrawablesWithIntrinsicBounds(null,
                customTheme.getWallpaperDrawable(), null, null);
        view1.setTag(customTheme);
        view1.setOnClickListener(this);
        customIndicator = view1.findViewById(R.id.icon_is_in_using1);
        // The markers start hidden and stay that way until updateIndicators() runs.
        customIndicator.setVisibility(View.GONE);
        View view2 = l.findViewById(R.id.local_theme_list_detail_first_container2);
        view2.setBackgroundColor(getResources().getColor(R.color.live_wallpaper_bg));
        TextView txt2 = (TextView) view2.findViewById(R.id.theme_wallpaper_list_detail_first_txt2);
        txt2.setText(R.string.live_wallpaper);
        txt2.setTextColor(getResources().getColor(R.color.live_wallpaper_txt));
        txt2.setCompoundDrawablesWithIntrinsicBounds(null,
                liveTheme.getIconDrawable(), null, null);
        view2.setTag(liveTheme);
        view2.setOnClickListener(this);
        liveIndicator = view2.findViewById(R.id.icon_is_in_using2);
        liveIndicator.setVisibility(View.GONE);
        // The header is added before setAdapter(), which older ListView versions require. It also
        // takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(l);
        listView.setAdapter(adapter);
    }

    /**
     * Synchronized on the fragment so two loads cannot interleave. The previous list is emptied
     * and replaced by a new one from Wallpaper.listAll().
     */
    private synchronized void loadWallpapers() {
        if (wallpapers != null) {
            wallpapers.clear();
            wallpapers = null;
        }
        wallpapers = Wallpaper.listAll(activity, 1, true);
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        if (object instanceof CustomWallpaperTheme) {
            Intent intent = new Intent("android.intent.action.SET_WALLPAPER");
            try {
                Intent chooser = Intent.createChooser(intent,
                        getString(R.string.chooser_wallpaper));
                // Before the chooser opens, customSelected is reset and the package of the current
                // live wallpaper is recorded (null for none). This lets onActivityResult() tell
                // afterwards whether anything changed.
                customSelected = false;
                WallpaperInfo wInfo = WallpaperUtils
                        .getWallpaperManager(activity).getWallpaperInfo();
                previousWallpaperPackage = wInfo != null ? wInfo
                        .getPackageName() : null;
                activity.startActivityForResult(chooser, 10);
            } catch (RuntimeException e) {
                ToastUtils.show(activity, R.string.activity_not_found,
                        Toast.LENGTH_SHORT);
                Log.e(
                        "Launcher.Theme.LocalWallpaperOverviewActivity",
                        "Intent can not be started: " + intent, e);
            }
            return;
        }
        if (object instanceof LiveWallpaper) {
            // Same flow as the custom entry, but targeting the live wallpaper chooser.
            Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            try {
                Intent chooser = Intent.createChooser(intent,
                        getString(R.string.chooser_wallpaper));
                customSelected = false;
                WallpaperInfo wInfo = WallpaperUtils
                        .getWallpaperManager(activity).getWallpaperInfo();
                previousWallpaperPackage = wInfo != null ? wInfo
                        .getPackageName() : null;
                activity.startActivityForResult(chooser, 10);
            } catch (RuntimeException e) {
                ToastUtils.show(activity, R.string.activity_not_found,
                        Toast.LENGTH_SHORT);
                Log.e(
                        "Launcher.Theme.LocalWallpaperOverviewActivity",
                        "Intent can not be started: " + intent, e);
            }
            return;
        }
        // A String tag is taken as a wallpaper key and previewed directly; tags of any other type
        // are ignored.
        if (!(object instanceof Wallpaper)) {
            if (object instanceof String) {
                openPreview((String) view.getTag());
            }

        } else {
            Wallpaper wallpaper = (Wallpaper) view.getTag();
            // A wallpaper for which exists2() returns false reloads the list and shows a toast
            // instead of opening a preview.
            if (!wallpaper.exists2()) {
                reloadList();
                ToastUtils.show(activity,
                        R.string.drawer_gallery_not_found_text);
            } else {
                openPreview(wallpaper.getKey());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int needReload = 1;
        // Result of the wallpaper preview screen
        if (requestCode == 1) {
            int deleteWP;
            // Without result data nothing changes. resultCode is not consulted in either branch;
            // changes are read from the extras and from the fragment's own state.
            if (data != null) {
                // If the wallpaper was applied and the screen was not opened from external, the
                // host ends with result code 6. When it was opened from external, an applied flag
                // falls through to the deletion checks below.
                if (data.getBooleanExtra("wallpaper_applied", false)
                        && !fromExternal) {
                    PackageUtils.setResultCode(activity,
                            Integer.valueOf(6));
                    activity.finish();
                    return;
                } else {
                    // A deleted attached wallpaper reloads the list at once and sets needReload to
                    // 0. Any other deletion sets it to 1, and no deletion sets it to 0.
                    if (data.getBooleanExtra("wallpaper_deleted", false)) {

                        if (data.getBooleanExtra("attached_wallpaper_deleted",
                                false)) {
                            reloadList();
                            needReload = 0;
                        } else {
                            needReload = 1;
                        }
                    } else {
                        needReload = 0;
                    }

                    deleteWP = 0;
                    if (data.getBooleanExtra("filted_wallpaper_changed", false)) {
                        deleteWP = 1;
                    }

                    // Either flag causes a refresh. Example: deleted but not attached, with
                    // filted_wallpaper_changed false, gives 1 | 0 = 1 and one refresh(). Nothing
                    // deleted and the flag false gives 0, so nothing is reloaded.
                    if ((needReload | deleteWP) == 1) {
                        refresh();
                    }
                }
            }
            return;
        } else {
            // Result of the system or live wallpaper chooser
            if (requestCode == 10) {

                // customSelected is checked first, and when it is true isWallpaperChanged() is not
                // called and the custom wallpaper is applied. The live wallpaper is applied only
                // when customSelected is false and the live wallpaper's package changed.
                if ((customSelected || isWallpaperChanged())) {
                    if (customSelected) {
                        customTheme.apply();
                    } else {
                        liveTheme.apply();
                    }
                    // Opened from inside the app, the host ends with result code 6. Opened from
                    // external, the list stays open and is only redrawn.
                    if (!fromExternal) {
                        PackageUtils.setResultCode(activity,
                                Integer.valueOf(6));
                        activity.finish();
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
            return;
        }
    }

    /**
     * True only when a live wallpaper is active now and either none was recorded before or its
     * package differs. Example: recorded null and now package A gives true; recorded A and now no
     * live wallpaper gives false; recorded A and now A gives false.
     */
    private boolean isWallpaperChanged() {
        boolean changed = false;
        WallpaperInfo wInfo = WallpaperUtils.getWallpaperManager(activity)
                .getWallpaperInfo();
        if (wInfo != null) {
            if (previousWallpaperPackage == null) {
                changed = true;
            } else if (!previousWallpaperPackage.equals(wInfo.getPackageName())) {
                changed = true;
            }
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * The key names the wallpaper the preview opens on, and fromExternal is forwarded in the
     * intent.
     */
    private void openPreview(String key) {
        Intent intent = new Intent(activity, WallpaperPreviewActivity.class);
        intent.putExtra("WallpaperCurrentId", key);
        intent.putExtra("WallpaperFetchMode", 1);
        intent.putExtra("fetch_filted_wallpaper", true);
        intent.putExtra("show_filte_wallpaper",
                true);
        intent.putExtra("extra_from_external", fromExternal);
        // Request code 1 is handled in the preview-result branch of onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    private void reloadList() {
        refresh();
    }

    public static void reloadWallpapers(
            LocalWallpaperOverviewFragment fragment) {
        fragment.loadWallpapers();
    }

    public static void refreshViews(LocalWallpaperOverviewFragment fragment) {
        fragment.updateIndicators();
    }

    /**
     * The loader field is read and written only through these two accessors in this class.
     */
    public static WallpaperLoader access$getLoader$p(
            LocalWallpaperOverviewFragment fragment) {
        return fragment.loader;
    }

    public static void access$setLoader$p(LocalWallpaperOverviewFragment fragment, WallpaperLoader loader) {
        fragment.loader = loader;
    }

    /**
     * The handler is created here with this fragment, before onCreate() passes it to the worker.
     */
    public LocalWallpaperOverviewFragment() {
        this.needsNotify = false;
        this.needsReload = false;
        this.handler = new WallpaperOverviewHandler(this);
        this.fromExternal = false;
    }

    public static List getWallpapers(LocalWallpaperOverviewFragment fragment) {
        return fragment.wallpapers;
    }

    public static WallpaperGridAdapter getAdapter(LocalWallpaperOverviewFragment fragment) {
        return fragment.adapter;
    }

    public static LayoutInflater getInflater(LocalWallpaperOverviewFragment fragment) {
        return fragment.inflater;
    }

    public static void setAppliedStateChanged(LocalWallpaperOverviewFragment fragment, boolean needsNotify) {
        fragment.needsNotify = needsNotify;
    }

    public static void setNeedsReload(LocalWallpaperOverviewFragment fragment, boolean needsReload) {
        fragment.needsReload = needsReload;
    }

    public static FragmentActivity getHostActivity(LocalWallpaperOverviewFragment fragment) {
        return fragment.activity;
    }

    /**
     * Sets customSelected, which the chooser-result branch of onActivityResult() reads.
     */
    public static void setSystemWallpaperChanged(LocalWallpaperOverviewFragment fragment, boolean customSelected) {
        fragment.customSelected = customSelected;
    }

    public static BackgroundWorker getImageLoader(LocalWallpaperOverviewFragment fragment) {
        return fragment.worker;
    }

    public static void setProgressDialog(LocalWallpaperOverviewFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }

    public static ProgressDialog getProgressDialog(LocalWallpaperOverviewFragment fragment) {
        return fragment.progressDialog;
    }

    public static Handler getHandler(LocalWallpaperOverviewFragment fragment) {
        return fragment.handler;
    }
}
