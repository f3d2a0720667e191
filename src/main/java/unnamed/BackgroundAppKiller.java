package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.melmeren.launcher.LauncherApplication;

import java.util.List;
import java.util.Set;

/**
 * 按照设置中保存的白名单回收非白名单中的包.
 */
public class BackgroundAppKiller {

	/** 白名单缓存. */
	private static Set<String> skipPackages;

	/** 后台任务. */
	private static BackgroundKillTask loadTask = null;

	/**
	 * 检查当前应用是不是默认桌面.
	 *
	 * @param context 指定的上下文对象
	 * @return 如是桌面,返回true;否者返回false
	 */
	public static boolean isDefaultLauncher(Context context) {
		ResolveInfo resolveInfo = PackageUtils.getDefaultHome(context.getApplicationContext());
		if (resolveInfo == null) {
			return false;
		}
		final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
		return LauncherApplication.getInstance().getPackageName().equals(packageName);
	}

	/**
	 * 回收指定的包.
	 *
	 * @param context the context
	 * @param am the activity manager
	 * @param pkgInfo the package info
	 * @param whiteList packages that are never killed
	 * @param packageName the package name of the pkgInfo
	 * @param checkSkip whether packages in the stored white list are skipped too
	 */
	@SuppressLint("NewApi")
	public static void killPackage(Context context, ActivityManager am,
                                   PackageInfo pkgInfo, List<String> whiteList,
                                   String packageName, boolean checkSkip) {
		// Skipped when the stored whitelist (if checked) or the given whitelist has the package,
		// or the uid is below 10000.
		if ((checkSkip && isSkipped(context, packageName))
				|| (pkgInfo.applicationInfo.uid < 10000)
				|| (whiteList != null && whiteList.contains(packageName))) {
			return;
		}

		// On SDK level 8 and above only background processes are killed; restartPackage is the
		// older call.
		if (CompressionSettings.SDK_VERSION >= 8) {
			am.killBackgroundProcesses(packageName);
			return;
		}

		String sharedUid = pkgInfo.sharedUserId;
		// Packages sharing a system, phone, media or shared Google user id are never restarted,
		// since that user id belongs to many packages.
		if (sharedUid == null) {
			am.restartPackage(packageName);

		} else if (!(sharedUid.equalsIgnoreCase("android.uid.system")
				|| sharedUid.equalsIgnoreCase("android.uid.shared")
				|| sharedUid.equalsIgnoreCase("android.uid.phone")
				|| sharedUid.equalsIgnoreCase("com.google.uid.shared")
				|| sharedUid.equals("android.media"))) {
			am.restartPackage(packageName);
		}
	}

	static long sdkLevel = -1;

	/**
	 * 启动后台任务,已有任务未结束时不重复启动.
	 *
	 * @param context 上下文对象.
	 */
	public static void startLoad(Context context) {
		// Starts a new task only when none exists or the last one has finished, so two never run
		// at once.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new BackgroundKillTask();
			// The application context is passed so the task does not hold on to an activity.
			loadTask.execute(context.getApplicationContext());
		}
	}

	/**
	 * 检查指定的包名是否在白名单中.
	 *
	 * @param context 上下文对象,用来读取白名单的内容.
	 * @param packageName 指定的检查包名.
	 * @return 在白名单中,返回true;否者,返回false.
	 */
	public static boolean isSkipped(Context context, String packageName) {
		// Loaded once on first use; after that the cached set is used for every package.
		if (skipPackages == null) {
			skipPackages = LauncherPreferences.getWhiteList(context);
		}
		return skipPackages.contains(packageName);
	}
}
