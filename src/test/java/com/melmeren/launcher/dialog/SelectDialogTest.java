package com.melmeren.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;

import com.melmeren.launcher.preference.ListPreference;
import com.melmeren.launcher.preference.ListPreferenceMultiSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseDialog;
import unnamed.ViewIds;

/** ListPreference and ListPreferenceMultiSelect store what is picked in their select dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {
  /** A settings screen to hold the preferences. */
  public static class SettingsActivity extends PreferenceActivity {
  }

  @Test
  @SuppressWarnings("deprecation")
  public void singleAndMultipleChoiceStoreTheChosenItems() {
    PreferenceActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
    // entries and values: Home, Work, Other, Custom
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.entries, "@android:array/emailAddressTypes")
        .addAttribute(android.R.attr.entryValues, "@android:array/emailAddressTypes").build();

    ListPreference single = new ListPreference(activity, attrs);
    single.setKey("single");
    screen.addPreference(single);
    single.setValue("Home");
    single.performClick(screen);
    idle();
    ListView list = ((BaseDialog) single.getDialog()).getListView();
    assertEquals(0, list.getCheckedItemPosition());
    list.performItemClick(list.getChildAt(2), 2, 2);
    idle();
    assertEquals("Other", single.getValue());
    assertEquals("Other", screen.getSharedPreferences().getString("single", null));

    ListPreferenceMultiSelect multi = new ListPreferenceMultiSelect(activity, attrs);
    multi.setKey("multi");
    screen.addPreference(multi);
    multi.setValue("Work");
    multi.performClick(screen);
    idle();
    BaseDialog dialog = (BaseDialog) multi.getDialog();
    list = dialog.getListView();
    assertTrue(list.isItemChecked(1));
    list.performItemClick(list.getChildAt(0), 0, 0);
    list.performItemClick(list.getChildAt(1), 1, 1);
    list.performItemClick(list.getChildAt(3), 3, 3);
    ((Button) dialog.findViewById(ViewIds.button_positive)).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertEquals("Home,Custom", multi.getValue());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
