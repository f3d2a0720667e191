/*
 * Holds the device's Android API level, read once when the class loads.
 */
package unnamed;

import android.os.Build;

public class SdkLevel {
    public static final int sdkLevel = Build.VERSION.SDK_INT;
}
