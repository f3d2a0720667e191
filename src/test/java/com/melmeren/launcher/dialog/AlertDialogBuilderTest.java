package com.melmeren.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.BaseDialog;
import unnamed.ViewIds;

/** Dialogs built with AlertDialogBuilder show what was set and report clicks. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {
  private final List<Integer> clicks = new ArrayList<>();
  private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

  @Test
  public void showsTitleMessageItemsAndButtonsAndReportsClicks() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    BaseDialog confirm = new AlertDialogBuilder(activity).setTitle("Delete page").setMessage("Really?")
        .setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
    idle();
    assertEquals("Delete page", text(confirm, ViewIds.alertTitle));
    assertEquals("Really?", text(confirm, ViewIds.message));
    assertEquals("Yes", text(confirm, ViewIds.button_positive));
    assertEquals("No", text(confirm, ViewIds.button_negative));
    assertEquals(View.GONE, confirm.findViewById(ViewIds.button_neutral).getVisibility());
    ((Button) confirm.findViewById(ViewIds.button_positive)).performClick();
    idle();
    assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    assertFalse(confirm.isShowing());

    clicks.clear();
    String[] items = {"Apps", "Shortcuts", "Reset"};
    BaseDialog pick = new AlertDialogBuilder(activity).setTitle("Edit")
        .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items), listener).show();
    idle();
    ListView list = pick.getListView();
    assertEquals(3, list.getChildCount());
    assertEquals("Shortcuts", ((TextView) list.getChildAt(1)).getText().toString());
    assertEquals(View.GONE, pick.findViewById(ViewIds.buttonPanel).getVisibility());
    list.performItemClick(list.getChildAt(1), 1, 1);
    idle();
    assertEquals(List.of(1), clicks);
    assertFalse(pick.isShowing());
  }

  @Test
  public void iconDrawableStaysAlthoughParamsAlsoSetIconResourceZero() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ColorDrawable icon = new ColorDrawable(Color.RED);

    BaseDialog dialog = new AlertDialogBuilder(activity).setTitle("Edit").setIcon(icon).show();
    ImageView iconView = (ImageView) dialog.findViewById(ViewIds.icon);
    assertEquals(View.VISIBLE, iconView.getVisibility());
    assertSame(icon, iconView.getDrawable());

    BaseDialog plain = new AlertDialogBuilder(activity).setTitle("Edit").show();
    assertEquals(View.GONE, plain.findViewById(ViewIds.icon).getVisibility());
  }

  private static String text(BaseDialog dialog, int id) {
    TextView view = (TextView) dialog.findViewById(id);
    assertTrue(view.isShown());
    return view.getText().toString();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
