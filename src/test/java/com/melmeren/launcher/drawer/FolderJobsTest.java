package com.melmeren.launcher.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.start.LauncherHost;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.FavoritesContract;
import unnamed.HomeFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.ViewIds;

/**
 * A home folder from the launcher's start: a tap opens it over the screen, its apps launch, its
 * title renames it (an empty one is refused) and an app dragged out lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderJobsTest {

    private long folderId;

    /** The user's home screen already holds a folder "Tools" with Settings and Calendar in it. */
    @Before
    public void seedFolder() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues folder = new ContentValues();
        folder.put("title", "Tools");
        folder.put("container", -100);
        folder.put("screen", 0);
        folder.put("cellX", 3);
        folder.put("cellY", 0);
        folder.put("spanX", 1);
        folder.put("spanY", 1);
        folder.put("itemType", 2);
        folderId = Long.parseLong(resolver.insert(FavoritesContract.getFavoritesUri(null, false), folder)
                .getPathSegments().get(1));
        ContentValues moved = new ContentValues();
        moved.put("container", folderId);
        resolver.update(FavoritesContract.getFavoritesUri(null, false), moved,
                "container=-100 AND screen=0 AND cellY=0 AND cellX IN (1, 2)", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    private static View folderIcon(Launcher launcher) {
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getTag() instanceof HomeFolderInfo) return page.getChildAt(i);
        }
        return null;
    }

    private static UserFolder open(Launcher launcher) {
        View icon = folderIcon(launcher);
        assertNotNull(icon);
        assertTrue(icon.performClick());
        idle();
        UserFolder folder = launcher.getOpenFolder();
        assertNotNull(folder);
        assertSame(launcher.getDragLayer(), folder.getParent());
        return folder;
    }

    private static GridView grid(UserFolder folder) {
        GridView grid = (GridView) folder.findViewById(R.id.folder_content);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        return grid;
    }

    private String storedTitle(Launcher launcher) {
        try (Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoritesUri(launcher, false),
                new String[] {"title"}, "_id=?", new String[] {String.valueOf(folderId)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void aTapOpensTheFolderAndATapOnAnAppInItLaunchesIt() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        UserFolder folder = open(launcher);
        GridView grid = grid(folder);
        assertEquals(2, grid.getChildCount());
        View settings = grid.getChildAt(0);
        assertEquals("Settings", String.valueOf(((HomeShortcutInfo) settings.getTag()).getTitle()));

        assertTrue(settings.performClick());
        idle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS", started.getAction());
        assertNull(launcher.getOpenFolder());
        assertNull(folder.getParent());
    }

    @Test
    public void aTapOnTheTitleRenamesTheFolderAndAnEmptyNameIsRefused() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        UserFolder folder = open(launcher);
        TextView name = (TextView) folder.findViewById(R.id.folder_name);
        TextView editor = (TextView) folder.findViewById(R.id.folder_name_editor);
        View commit = folder.findViewById(R.id.folder_update_content_btn);

        assertTrue(name.performClick());
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText("  ");
        assertTrue(commit.performClick());
        assertEquals(launcher.getString(R.string.folder_no_title), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.getVisibility());

        editor.setText("Work");
        assertTrue(commit.performClick());
        LauncherHost.waitForLoader(launcher);
        assertEquals("Work", name.getText().toString());
        assertEquals("Work", ((HomeFolderInfo) folderIcon(launcher).getTag()).getTitleText());
        assertEquals("Work", storedTitle(launcher));
    }

    @Test
    public void anAppDraggedOutOfTheFolderLandsOnTheHomeScreen() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        UserFolder folder = open(launcher);
        HomeFolderInfo info = (HomeFolderInfo) folder.getFolderInfo();
        GridView grid = (GridView) folder.findViewById(R.id.folder_content);
        View calendar = grid.getChildAt(1);
        HomeShortcutInfo item = (HomeShortcutInfo) calendar.getTag();

        Finger finger = new Finger(calendar).longPress(calendar);
        assertTrue(launcher.getDragController().isDragging());
        View layer = launcher.getDragLayer();
        finger.moveTo(Finger.centerOf(calendar)[0], layer.getHeight() * 0.75f, 500);
        finger.lift();
        idle();
        LauncherHost.waitForLoader(launcher);

        assertNull(launcher.getOpenFolder());
        assertEquals(1, info.getItems().size());
        assertFalse(info.getItems().contains(item));
        assertEquals(-100L, item.container);
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(0);
        boolean shown = false;
        for (int i = 0; i < page.getChildCount(); i++) shown |= page.getChildAt(i).getTag() == item;
        assertTrue(shown);
    }

    @Test
    public void cancellingTheDeleteOfAFolderDroppedOnTheDeleteZoneKeepsIt() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        View icon = folderIcon(launcher);
        HomeFolderInfo info = (HomeFolderInfo) icon.getTag();
        Finger finger = new Finger(icon).longPress(icon);
        assertTrue(launcher.getDragController().isDragging());
        View zone = launcher.getDeleteZone();
        assertEquals(View.VISIBLE, zone.getVisibility());
        finger.moveTo(zone, 300).lift();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(folderIcon(launcher));
        assertTrue(confirm.findViewById(ViewIds.button_negative).performClick());
        idle();
        assertFalse(confirm.isShowing());
        assertSame(info, folderIcon(launcher).getTag());
        assertEquals("Tools", storedTitle(launcher));
    }
}
