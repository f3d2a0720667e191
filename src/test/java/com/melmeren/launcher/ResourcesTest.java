package com.melmeren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.melmeren.launcher.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DimenRes;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/** The resources that aapt builds from res/ answer to the numbers the holder classes pin. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  @Test
  public void pinnedLayoutInflatesAndPinnedIdsResolve() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View widget = activity.getLayoutInflater().inflate(LayoutIds.preferences_checkbox, null);
    assertTrue(widget.findViewById(android.R.id.checkbox) instanceof CheckBox);

    CheckBoxPreference preference = new CheckBoxPreference(activity, null);
    View row = preference.getView(null, new FrameLayout(activity));
    assertTrue(row.findViewById(android.R.id.checkbox) instanceof CheckBox);
    assertEquals(activity.getResources().getDimensionPixelSize(DimenRes.preference_checkbox_widget_width),
        row.findViewById(android.R.id.widget_frame).getLayoutParams().width);

    assertEquals("text1", activity.getResources().getResourceEntryName(ViewIds.text1));
    assertEquals("preference_icon", activity.getResources().getResourceEntryName(ViewIds.preference_icon));
  }
}
