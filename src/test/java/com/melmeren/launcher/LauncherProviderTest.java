package com.melmeren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApplicationsContract;
import unnamed.FavoritesContract;

/** The favourites provider: first-run workspace, column shifts, row selection and notify. */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
  private Context context;
  private ContentResolver resolver;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    resolver = context.getContentResolver();
  }

  @Test
  public void newDatabaseHoldsTheDefaultWorkspaceOnce() {
    Cursor c = resolver.query(FavoritesContract.getFavoritesUri(context, false),
        new String[] {"container", "screen", "cellX", "itemType", "titleResource", "intent"}, null, null,
        "container, screen, cellX");
    int dock = 0;
    int desktop = 0;
    try {
      while (c.moveToNext()) {
        assertEquals(1, c.getInt(3));
        // the stored resource name resolves back to the title string
        int titleId = context.getResources().getIdentifier(c.getString(4), null, null);
        assertTrue(context.getString(titleId).length() > 0);
        assertTrue(c.getString(5).contains("launchFlags"));
        if (c.getInt(0) == -101) {
          assertEquals(dock, c.getInt(2));
          dock++;
        } else {
          assertEquals(-100, c.getInt(0));
          desktop++;
        }
      }
    } finally {
      c.close();
    }
    assertEquals(4, dock);
    assertEquals(6, desktop);

    // a second query (another open of the same database) does not load the XML again
    Cursor again = resolver.query(FavoritesContract.getFavoritesUri(context, false), null, null, null, null);
    assertEquals(dock + desktop, again.getCount());
    again.close();
  }

  @Test
  public void increaseAndDecreaseColumnShiftOnlyTheMatchedRows() {
    Uri apps = ApplicationsContract.getApplicationsUri(false);
    for (int i = 0; i < 4; i++) {
      ContentValues values = new ContentValues();
      values.put("intent", "a/.A" + i);
      values.put("position", i);
      values.put("itemType", i == 3 ? 6 : 0);
      resolver.insert(apps, values);
    }
    ContentValues shift = new ContentValues();
    shift.put("increase_column", "position");
    assertEquals(2, resolver.update(apps, shift, "position >= ? and itemType = 0", new String[] {"1"}));
    assertPositions(0, 2, 3, 3);

    shift = new ContentValues();
    shift.put("decrease_column", "position");
    // a row URI only touches that row, even with a selection that matches others too
    assertEquals(1, resolver.update(ApplicationsContract.getApplicationUri(2, false), shift, "itemType = 0", null));
    assertPositions(0, 1, 3, 3);

    shift = new ContentValues();
    shift.put("increase_column", "position; drop table applications");
    try {
      resolver.update(apps, shift, null, null);
      fail("an unknown column must be refused");
    } catch (IllegalArgumentException expected) {
    }
    assertPositions(0, 1, 3, 3);
  }

  @Test
  public void notifyParameterDecidesWhetherObserversAreTold() {
    ContentValues values = new ContentValues();
    values.put("intent", "a/.Hidden");
    resolver.insert(Uri.parse("content://com.melmeren.launcher.settings/apphidelist?notify=false"), values);
    assertTrue(shadowOf(resolver).getNotifiedUris().isEmpty());

    resolver.insert(Uri.parse("content://com.melmeren.launcher.settings/apphidelist?notify=true"), values);
    assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
    assertEquals("content://com.melmeren.launcher.settings/apphidelist",
        shadowOf(resolver).getNotifiedUris().get(0).uri.toString());

    // nothing deleted, nothing to tell
    resolver.delete(Uri.parse("content://com.melmeren.launcher.settings/apphidelist/99?notify=true"), null, null);
    assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
    Cursor rows = resolver.query(Uri.parse("content://com.melmeren.launcher.settings/apphidelist"), null, null,
        null, null);
    assertEquals(2, rows.getCount());
    rows.close();
  }

  private void assertPositions(int... expected) {
    Cursor c = resolver.query(ApplicationsContract.getApplicationsUri(false), new String[] {"position"}, null,
        null, "_id");
    try {
      assertEquals(expected.length, c.getCount());
      for (int position : expected) {
        c.moveToNext();
        assertEquals(position, c.getInt(0));
      }
    } finally {
      c.close();
    }
  }
}
