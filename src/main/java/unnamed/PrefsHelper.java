/*
 * Static wrappers around SharedPreferences. Each call opens the named file with MODE_MULTI_PROCESS
 * added to the mode, reads or writes one key, and commits writes before returning. The Default
 * methods fix the file to launcher_preferences and delegate to the methods that take a file name.
 * The class keeps no reference to any preferences object; each call asks the context again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * MODE_MULTI_PROCESS is OR-ed into whatever mode is passed, so every accessor in this class
     * gets it.
     */
    public static SharedPreferences getPrefs(Context context, String prefsName, int mode) {
        return context.getSharedPreferences(prefsName, mode | Context.MODE_MULTI_PROCESS);
    }

    /*
     *   Настройки в файле launcher_preferences
     */

    public static String getDefaultString(Context context, String key, String defaultValue){
        // Returns defaultValue when the key is absent from launcher_preferences.
        return getString2(context, "launcher_preferences", key, defaultValue);
    }

    public static void putDefaultString(Context context, String key, String value){
        // Goes through putString, so the write is committed before this returns.
        putString(context, "launcher_preferences", key, value);
    }

    public static void removeDefault(Context context, String key) {
        // Removing a key that is absent still commits and leaves the file unchanged.
        removeString(context, "launcher_preferences", key);
    }

    public static int getDefaultInt(Context context, String key, int value) {
        // A value stored under the key with another type makes getInt throw ClassCastException
        // instead of returning the default.
        return getInt2(context, "launcher_preferences", key, value);
    }

    public static void putDefaultInt(Context context, String key, int value){
        // Committed synchronously through putInt.
        putInt(context, "launcher_preferences", key, value);
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean value) {
        // Returns the given value when the key is absent.
        return getBoolean2(context, "launcher_preferences", key, value);
    }

    public static void putDefaultBoolean(Context context, String key, boolean value){
        putBoolean(context, "launcher_preferences", key, value);
    }

    public static long getDefaultLong(Context context, String key, long value){
        // A value stored as an int rather than a long makes getLong throw ClassCastException.
        return getLong2(context, "launcher_preferences", key, value);
    }

    public static void putDefaultLong(Context context, String key, long value){
        putLong(context, "launcher_preferences", key, value);
    }

    public static boolean hasDefault(Context context, String key) {
        // Checks presence only, whatever type the stored value has.
        return contains2(context, "launcher_preferences", key);
    }

    /*
     *   Настройки в указанном файле
     */

    public static String getString2(Context context, String file, String key, String defaultValue) {
        // The caller cannot pick a mode; MODE_PRIVATE is used, with the multi-process flag added
        // by getPrefs.
        return getPrefs(context, file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context, fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes before returning; its boolean result is not passed back to the caller.
        editor.commit();
    }

    public static void removeString(Context context, String fileName, String key) {
        SharedPreferences.Editor editor = getPrefs(context, fileName, Context.MODE_PRIVATE).edit();
        // A new editor is opened for each call, so several removals mean several separate commits.
        editor.remove(key);
        editor.commit();
    }

    public static int getInt2(Context context, String file, String key, int defaultValue) {
        // Returns defaultValue when the key is absent from the given file.
        return getPrefs(context, file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context, fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // Replaces any previous value under the key, whatever its type was.
        editor.commit();
    }

    public static boolean getBoolean2(Context context, String file, String key, boolean value) {
        // Returns the given value when the key is absent.
        return getPrefs(context, file, Context.MODE_PRIVATE).getBoolean(key, value);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context, fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // Committed synchronously, like every other put here.
        editor.commit();
    }

    public static long getLong2(Context context, String file, String key, long value){
        // Returns the given value when the key is absent.
        return getPrefs(context, file, Context.MODE_PRIVATE).getLong(key, value);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context, fileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // Committed synchronously, like every other put here.
        editor.commit();
    }

    public static boolean contains2(Context context, String file, String key) {
        // True only if the key exists in the given file.
        return getPrefs(context, file, Context.MODE_PRIVATE).contains(key);
    }

}
