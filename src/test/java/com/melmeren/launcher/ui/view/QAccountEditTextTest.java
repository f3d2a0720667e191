package com.melmeren.launcher.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.DrawerStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The account field in a screen, as a layout would place it (nothing in the launcher creates one
 * yet): it starts with the remembered account, shows its clear button while it holds text, the
 * button empties it and forgets that account; typing offers the name at the matching mail domains
 * and a tap on one fills the field.
 */
@RunWith(RobolectricTestRunner.class)
public class QAccountEditTextTest {

    /** Types the text key by key, then lets the adapter's filter answer. */
    private static void type(View input, String text) throws InterruptedException {
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent event : map.getEvents(text.toCharArray())) {
            input.dispatchKeyEvent(event);
        }
        for (int i = 0; i < 50 && DrawerStartTest.popupList() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A screen showing one account field, with "lee@qq.com" remembered. */
    private static ActivityController<Activity> screen(AttributeSet attrs) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("last_account", "lee@qq.com").commit();
        activity.setContentView(new QAccountEditText(activity, attrs));
        // The window manager tells the screen's window it has focus and shows.
        controller.windowFocusChanged(true);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void clearButtonFollowsTheTextAndSuggestionsFillTheField() throws Exception {
        Activity activity = screen(Robolectric.buildAttributeSet().addAttribute(R.attr.showLastAccount, "true").build()).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.qaet_input);
        View clear = activity.findViewById(R.id.qaet_delete);

        assertEquals("lee@qq.com", input.getText().toString());
        input.requestFocus();
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertFalse(prefs.contains("last_account"));

        type(input, "li@1");
        assertEquals(View.VISIBLE, clear.getVisibility());
        ListView list = DrawerStartTest.popupList();
        assertNotNull(list);
        assertEquals(2, list.getCount());
        assertEquals("li@163.com", list.getItemAtPosition(0));
        assertEquals("li@126.com", list.getItemAtPosition(1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("li@126.com", input.getText().toString());
        assertTrue(clear.isShown());
    }

    /** Without showLastAccount the field starts empty and clearing the account keeps it remembered. */
    @Test
    public void plainFieldKeepsTheRememberedAccount() throws Exception {
        Activity activity = screen(null).get();
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.qaet_input);
        assertEquals("", input.getText().toString());
        input.requestFocus();
        type(input, "lee@qq.com");
        activity.findViewById(R.id.qaet_delete).performClick();
        assertEquals("", input.getText().toString());
        assertEquals("lee@qq.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("last_account", ""));
    }
}
