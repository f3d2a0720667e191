/*
 * Reacts to three broadcast actions for the theme overview. An added package reloads themes only
 * when it is a theme package, a theme apply marks the fragment as applied, and an added theme zip
 * always reloads. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;

public class ThemeChangeReceiver extends BroadcastReceiver {
	final LocalThemeOverviewFragment fragment;

	public ThemeChangeReceiver(LocalThemeOverviewFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
			// For package broadcasts the data URI's scheme-specific part is the package name.
			if (PackageUtils.isThemePackage(intent.getData().getSchemeSpecificPart())) {
				LocalThemeOverviewFragment.reloadThemes(fragment);
			}
		} else if ("action_theme_apply".equals(intent.getAction())) {
			LocalThemeOverviewFragment.setThemeApplied(fragment, true);
		} else if ("theme_zip_added".equals(intent.getAction())) {
			LocalThemeOverviewFragment.reloadThemes(fragment);
		}
	}
}
