/*
 * On a preference click, opens the AppListExMultiple screen, passing target type 4 and the
 * packages from WhiteListStore as the already chosen list.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.melmeren.launcher.component.choiceapps.AppListExMultiple;
import com.melmeren.launcher.support.settings.WidgetSettingsActivity;

public class OpenAppListPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final WidgetSettingsActivity activity;
	
	public OpenAppListPreferenceListener(WidgetSettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		WidgetSettingsActivity activity = this.activity;
		Intent intent = new Intent(activity,AppListExMultiple.class);
        intent.putExtra("intent_target_type", 4);
        intent.putStringArrayListExtra("intent_existing_package", WhiteListStore.getWhiteList(activity));
        activity.startActivity(intent);
		// Returning true marks the click as handled, so the preference takes no default action.
		return true;
	}

}
