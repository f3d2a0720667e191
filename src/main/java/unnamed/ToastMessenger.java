/*
 * Holds shared constants and a broadcast helper. sendPackageLoaded sends a PACKAGE_LOADED
 * broadcast to registered receivers, with the package name under PACKAGE_NAME_KEY.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.Collator;

public class ToastMessenger {
	/**
	 * Broadcast action sent once a package has been loaded.
	 * */
	public final static String PACKAGE_LOADED = "com.melmeren.launcher.ACTION_PACKAGE_LOADED";
	public final static String PACKAGE_NAME_KEY = "package_name";
	/**
	 * SDK_VERSION and COLLATOR are fixed when the class loads; the Collator uses the default
	 * locale at that moment.
	 */
	public final static int SDK_VERSION = Build.VERSION.SDK_INT;
	public final static Collator COLLATOR = Collator.getInstance();

	public static void sendPackageLoaded(Context context, String packageName) {
		Intent intent = new Intent(PACKAGE_LOADED);
		intent.putExtra(PACKAGE_NAME_KEY, packageName);
		context.sendBroadcast(intent);
	}
}
