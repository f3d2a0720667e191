package com.melmeren.launcher.theme.fragment;

import static com.melmeren.launcher.theme.LocalThemesJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.activity.LifecycledFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FontTheme;
import unnamed.PrefsHelper;

/** The local theme, wallpaper and font lists, each shown as the page fragment of a host screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalListsTest {

    private final List<ActivityController<LifecycledFragmentActivity>> hosts = new ArrayList<>();

    @After
    public void closeHosts() {
        for (ActivityController<LifecycledFragmentActivity> c : hosts) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    private FragmentActivity show(Fragment fragment) {
        ActivityController<LifecycledFragmentActivity> c =
                Robolectric.buildActivity(LifecycledFragmentActivity.class).setup();
        hosts.add(c);
        FragmentActivity activity = c.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void themeListShowsTheBundledThemesOnFirstShow() throws Exception {
        final LocalThemeOverviewFragment fragment = new LocalThemeOverviewFragment();
        FragmentActivity activity = show(fragment);

        waitFor(() -> LocalThemeOverviewFragment.getThemeAdapter(fragment) != null);

        // theme.zip holds one theme folder, overall/default, without info.json: one row, one cell.
        ListView list = LocalThemeOverviewFragment.getThemeListView(fragment);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Default", ((TextView) row.findViewById(
                R.id.local_theme_list_detail_second_txt1)).getText().toString());
        assertEquals(View.VISIBLE,
                row.findViewById(R.id.local_theme_list_detail_second_container1).getVisibility());
        assertEquals(View.INVISIBLE,
                row.findViewById(R.id.local_theme_list_detail_second_container2).getVisibility());
        // The extraction is recorded, so the next show loads without extracting again.
        assertEquals(10000, PrefsHelper.getDefaultInt(activity, "THEME_VERSION", 0));
    }

    @Test
    public void fontListShowsTheDefaultFont() throws Exception {
        final LocalFontOverviewFragment fragment = new LocalFontOverviewFragment();
        show(fragment);

        waitFor(() -> LocalFontOverviewFragment.getFonts(fragment) != null
                && LocalFontOverviewFragment.getLoadingDialog(fragment) != null
                && !LocalFontOverviewFragment.getLoadingDialog(fragment).isShowing());

        assertEquals(1, LocalFontOverviewFragment.getFonts(fragment).size());
        ListView list = (ListView) fragment.getView().findViewById(R.id.theme_listview);
        View row = list.getAdapter().getView(0, null, list);
        FontTheme font = (FontTheme) LocalFontOverviewFragment.getFonts(fragment).get(0);
        assertEquals(font, row.findViewById(R.id.local_theme_list_detail_second_container1).getTag());
        assertEquals(View.INVISIBLE,
                row.findViewById(R.id.local_theme_list_detail_second_container2).getVisibility());
    }

    @Test
    public void wallpaperListOpensTheSystemPickerFromTheCustomEntry() throws Exception {
        final LocalWallpaperOverviewFragment fragment = new LocalWallpaperOverviewFragment();
        FragmentActivity activity = show(fragment);
        waitFor(() -> LocalWallpaperOverviewFragment.getProgressDialog(fragment) != null
                && !LocalWallpaperOverviewFragment.getProgressDialog(fragment).isShowing());
        ListView list = (ListView) fragment.getView().findViewById(R.id.theme_listview);

        // The bundled wallpapers (R.array.wallpapers) fill the two-column rows under the header.
        int bundled = activity.getResources().getStringArray(R.array.wallpapers).length;
        assertTrue(LocalWallpaperOverviewFragment.getWallpapers(fragment).size() >= bundled);
        assertEquals((LocalWallpaperOverviewFragment.getWallpapers(fragment).size() + 1) / 2,
                LocalWallpaperOverviewFragment.getAdapter(fragment).getCount());

        list.findViewById(R.id.local_theme_list_detail_first_container1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(10, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SET_WALLPAPER, picker.getAction());
    }

    @Test
    public void appliedWallpaperClosesTheListUnlessOpenedFromOutside() throws Exception {
        LocalWallpaperOverviewFragment inApp = new LocalWallpaperOverviewFragment();
        FragmentActivity activity = show(inApp);
        inApp.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("wallpaper_applied", true));
        assertTrue(activity.isFinishing());
        assertEquals(6, shadowOf(activity).getResultCode());

        LocalWallpaperOverviewFragment external = new LocalWallpaperOverviewFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_from_external", true);
        external.setArguments(args);
        FragmentActivity other = show(external);
        external.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("wallpaper_applied", true));
        assertFalse(other.isFinishing());
    }
}
