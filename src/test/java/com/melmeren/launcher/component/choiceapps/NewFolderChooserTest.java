package com.melmeren.launcher.component.choiceapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melmeren.launcher.R;
import com.melmeren.launcher.start.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * New drawer folder (menu "New folder", AddUserExFolder type 1): the name is edited with the
 * pencil button, OK returns it with the picked apps; an emptied name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewFolderChooserTest {
    @Test
    public void namedFolderIsReturnedAndBlankNameRefused() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        LauncherHost.start();
        Intent start = new Intent().putExtra("intent_target_type", 1);
        AddUserExFolder chooser = Robolectric.buildActivity(AddUserExFolder.class, start).setup().get();
        // The apps fill the pages once the model's apps are loaded off the main thread.
        ViewGroup pages = (ViewGroup) chooser.findViewById(R.id.list);
        for (int i = 0; i < 750 && pages.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        EditText name = (EditText) chooser.findViewById(R.id.user_folder_name);
        chooser.findViewById(R.id.folder_name_btn).performClick();
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("   ");
        chooser.findViewById(R.id.ok).performClick();
        assertTrue(!chooser.isFinishing());

        name.setText("Games");
        chooser.findViewById(R.id.folder_name_btn).performClick();
        assertEquals(View.GONE, name.getVisibility());
        chooser.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("Games", shadowOf(chooser).getResultIntent().getStringExtra("user_folder_name"));
        assertTrue(chooser.isFinishing());
    }
}
