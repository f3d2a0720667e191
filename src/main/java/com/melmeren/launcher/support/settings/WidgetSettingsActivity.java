package com.melmeren.launcher.support.settings;

import android.os.Bundle;

import com.melmeren.launcher.R;
import com.melmeren.launcher.preference.BasePreferenceActivity;

import unnamed.OpenAppListPreferenceListener;

/**
 * Settings of the launcher's widgets: the task manager's white list, whose entry opens the app
 * chooser.
 */
@SuppressWarnings("deprecation")
public class WidgetSettingsActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.widget_settings);
        findPreference("task_manager_white_list").setOnPreferenceClickListener(
                new OpenAppListPreferenceListener(this));
    }
}
