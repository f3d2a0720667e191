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
import java.util.function.Predicate;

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

    /**
     * The user's home screen already holds a folder "Tools" with Settings and Calendar in it, on
     * the third row (the first lies under the bars that a drag shows at the top).
     */
    @Before
    public void seedFolder() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        folderId = seedFolder("Tools", 3, "cellX IN (1, 2)");
    }

    /** A home folder on the first screen's third row holding the first row's apps that match. */
    private static long seedFolder(String title, int cellX, String apps) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues folder = new ContentValues();
        folder.put("title", title);
        folder.put("container", -100);
        folder.put("screen", 0);
        folder.put("cellX", cellX);
        folder.put("cellY", 2);
        folder.put("spanX", 1);
        folder.put("spanY", 1);
        folder.put("itemType", 2);
        long id = Long.parseLong(resolver.insert(FavoritesContract.getFavoritesUri(null, false), folder)
                .getPathSegments().get(1));
        ContentValues moved = new ContentValues();
        moved.put("container", id);
        resolver.update(FavoritesContract.getFavoritesUri(null, false), moved,
                "container=-100 AND screen=0 AND cellY=0 AND " + apps, null);
        return id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** The first screen's view whose tag passes the test, or null. */
    private static View onFirstScreen(Launcher launcher, Predicate<Object> test) {
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (test.test(page.getChildAt(i).getTag())) return page.getChildAt(i);
        }
        return null;
    }

    /** The icon of the folder "Tools". */
    private View folderIcon(Launcher launcher) {
        return onFirstScreen(launcher, tag -> tag instanceof HomeFolderInfo && ((HomeFolderInfo) tag).getId() == folderId);
    }

    /** Long-presses the first screen's view whose tag passes the test and drops it on the folder's icon. */
    private View dropOnFolderIcon(Launcher launcher, Predicate<Object> test) throws Exception {
        View dragged = onFirstScreen(launcher, test);
        new Finger(dragged).longPress(dragged).moveTo(folderIcon(launcher), 300).lift();
        return dragged;
    }

    private static boolean onFirstScreen(Launcher launcher, Object item) {
        return onFirstScreen(launcher, tag -> tag == item) != null;
    }

    /** Rows of the favorites table that are the folder or lie in it. */
    private static int storedRows(Launcher launcher, long folder) {
        try (Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoritesUri(launcher, false),
                new String[] {"_id"}, "_id=? OR container=?", new String[] {String.valueOf(folder), String.valueOf(folder)}, null)) {
            return c.getCount();
        }
    }

    private UserFolder open(Launcher launcher) {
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
    public void aTapOnTheTitleRenamesTheFolderAnEmptyNameIsRefusedALongOneCapped() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        UserFolder folder = open(launcher);
        TextView name = (TextView) folder.findViewById(R.id.folder_name);
        TextView editor = (TextView) folder.findViewById(R.id.folder_name_editor);
        View commit = folder.findViewById(R.id.folder_update_content_btn);

        assertTrue(name.performClick());
        assertEquals(View.VISIBLE, editor.getVisibility());
        editor.setText("A title far too long for a folder");
        assertEquals(launcher.getResources().getInteger(R.integer.folder_title_max_length), editor.length());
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

    /** Drags the folder's index-th app out of the open folder to a free spot above it. */
    private static HomeShortcutInfo dragOut(Launcher launcher, UserFolder folder, int index, float height)
            throws Exception {
        View app = ((GridView) folder.findViewById(R.id.folder_content)).getChildAt(index);
        HomeShortcutInfo item = (HomeShortcutInfo) app.getTag();
        Finger finger = new Finger(app).longPress(app);
        assertTrue(launcher.getDragController().isDragging());
        finger.moveTo(Finger.centerOf(app)[0], launcher.getDragLayer().getHeight() * height, 500).lift();
        LauncherHost.waitForLoader(launcher);
        assertNull(launcher.getOpenFolder());
        assertEquals(-100L, item.container);
        return item;
    }

    @Test
    public void anAppDraggedOutOfTheFolderLandsOnTheHomeScreen() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        UserFolder folder = open(launcher);
        HomeFolderInfo info = (HomeFolderInfo) folder.getFolderInfo();
        HomeShortcutInfo item = dragOut(launcher, folder, 1, 0.3f);
        assertEquals(1, info.getItems().size());
        assertFalse(info.getItems().contains(item));
        assertTrue(onFirstScreen(launcher, item));
    }

    /** The last app dragged out of a home folder takes the folder away, on screen and stored. */
    @Test
    public void theLastAppDraggedOutDeletesTheFolder() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        HomeShortcutInfo first = dragOut(launcher, open(launcher), 1, 0.3f);
        HomeShortcutInfo last = dragOut(launcher, open(launcher), 0, 0.45f);
        assertNull(folderIcon(launcher));
        assertTrue(onFirstScreen(launcher, first));
        assertTrue(onFirstScreen(launcher, last));
        assertEquals(0, storedRows(launcher, folderId));
    }

    @Test
    public void aShortcutDroppedOnTheFolderIconGoesIntoTheFolder() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        HomeFolderInfo info = (HomeFolderInfo) folderIcon(launcher).getTag();
        HomeShortcutInfo item = (HomeShortcutInfo) dropOnFolderIcon(launcher,
                tag -> tag instanceof HomeShortcutInfo && ((HomeShortcutInfo) tag).cellX == 0).getTag();
        LauncherHost.waitForLoader(launcher);

        assertEquals(3, info.getItems().size());
        assertTrue(info.getItems().contains(item));
        assertEquals(folderId, item.container);
        assertFalse(onFirstScreen(launcher, item));
    }

    @Test
    public void aFolderDroppedOnAFolderIsMergedIntoItOnceConfirmed() throws Exception {
        long moreId = seedFolder("More", 1, "cellX = 0");
        Launcher launcher = LauncherHost.start().get();
        View tools = folderIcon(launcher);
        HomeFolderInfo info = (HomeFolderInfo) tools.getTag();
        View more = dropOnFolderIcon(launcher, tag -> tag instanceof HomeFolderInfo && tag != info);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(ViewIds.button_positive).performClick());
        LauncherHost.waitForLoader(launcher);

        assertEquals(3, info.getItems().size());
        assertSame(tools, folderIcon(launcher));
        assertFalse(onFirstScreen(launcher, more.getTag()));
        assertEquals(0, storedRows(launcher, moreId));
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
