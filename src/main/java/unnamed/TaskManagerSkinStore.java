/*
 * Stores and reads a task manager skin name in default preferences under a key built from the
 * identifier, so 7 gives taskmanager_skin_7. Reads fall back to TASKMANAGER_SKIN_ID_DEFAULT.
 */
package unnamed;

import android.content.Context;

public class TaskManagerSkinStore {

    public static void saveSkinId(Context context, long identifier, String skin) {
        PrefsHelper.putDefaultString(context, "taskmanager_skin_" + identifier, skin);
    }

    public static String loadSkinId(Context context, long identifier) {
        return PrefsHelper.getDefaultString(context, "taskmanager_skin_" + identifier, "TASKMANAGER_SKIN_ID_DEFAULT");
    }

}
