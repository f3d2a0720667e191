/*
 * Stores the task-manager white list in default shared preferences as one comma-joined string of
 * package names.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhiteListStore {

	public static ArrayList<String> getWhiteList(Context ctx) {
		String value = PreferenceManager.getDefaultSharedPreferences(
				ctx).getString(
				"task_manager_white_list_preference",
				"");
		// An unset preference yields a one-element list holding an empty string; split drops the
		// trailing comma that saveWhiteList writes.
		String[] temp = value.split(",");
		ArrayList<String> result = new ArrayList<String>();
		result.addAll(Arrays.asList(temp));
		return result;

	}

	public static void saveWhiteList(Context ctx, List<Intent> inCheckedItem) {
		List<String> list = new ArrayList<String>();
		String value = "";
		for (Intent i : inCheckedItem) {
			String packageName = i.getComponent().getPackageName();
			// Duplicates are dropped and first-seen order is kept; each intent must carry a
			// component.
			if (!list.contains(packageName)) {
				list.add(packageName);
			}
		}
		for (String packageName : list) {
			value += packageName + ",";
		}
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(
						"task_manager_white_list_preference", value)
				.commit();
		LauncherPreferences.resetWhiteList(ctx, list);
	}
}
