package com.melmeren.launcher.theme.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocalThemeContract;

/** The lock-screen theme provider, reached through the content resolver as its clients do. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseProviderTest {

    private static ContentValues theme(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        return v;
    }

    @Test
    public void localThemeRowsAreAddressedByTheirThemeId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(LocalThemeContract.CONTENT_URI, theme("77", "Night"));
        resolver.insert(LocalThemeContract.CONTENT_URI, theme("5", "Day"));
        assertNotNull(first);
        // The URI that insert returns reads the row back.
        try (Cursor c = resolver.query(first, new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // locklocalthemes/# selects by the theme id column, not by the row's _id.
        Uri byThemeId = Uri.withAppendedPath(LocalThemeContract.CONTENT_URI, "77");
        try (Cursor c = resolver.query(byThemeId, new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Night", c.getString(0));
        }
        assertEquals(1, resolver.delete(byThemeId, null, null));
        try (Cursor c = resolver.query(LocalThemeContract.CONTENT_URI, new String[] {"id"},
                null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("5", c.getString(0));
        }
    }
}
