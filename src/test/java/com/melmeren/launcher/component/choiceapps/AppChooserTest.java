package com.melmeren.launcher.component.choiceapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;
import com.melmeren.launcher.start.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import unnamed.LauncherItem;

/**
 * The dock's app picker (AppListExSingle, request 14): the apps fill the chooser's pages, and a
 * tap on one returns its intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppChooserTest {
    @Test
    public void singleChooserListsTheAppsAndReturnsThePickedOne() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        Launcher launcher = LauncherHost.start().get();

        AppListExSingle chooser = Robolectric.buildActivity(AppListExSingle.class, new Intent()).setup().get();
        PagedAppsScrollView pages = (PagedAppsScrollView) chooser.findViewById(R.id.list);
        // The pages fill once the model's apps are loaded off the main thread.
        for (int i = 0; i < 750 && pages.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(pages.getChildCount() > 0);
        ViewGroup first = (ViewGroup) pages.getChildAt(0);

        View icon = first.getChildAt(0);
        assertNotNull(icon);
        LauncherItem item = (LauncherItem) icon.getTag();
        assertTrue(icon.performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(item.getIntent().getComponent(), shadowOf(chooser).getResultIntent().getComponent());
        assertTrue(chooser.isFinishing());
    }
}
