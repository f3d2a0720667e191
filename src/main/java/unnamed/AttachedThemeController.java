/*
 * Represents an icon background carried by an installed theme package, registered under
 * "attached-" plus that package name and ordered by the theme's timestamp. clearIfAttached resets
 * the stored icon background when that package's entry is the applied one, and it picks the same
 * replacement key that ThemeApplier.doApplyTheme uses. A static set of package names is filled
 * once when the class loads.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.theme.model.Theme;

import java.util.HashSet;
import java.util.Set;

public class AttachedThemeController extends IconBackground {

	/**
	 * Filled by the static block below with the same sixteen suffixes under both the net. and com.
	 * prefixes; the HashSet keeps one copy of any duplicate.
	 */
	private static Set<String> knownPackages = new HashSet<String>();

	static {
		knownPackages.add("net.melmeren.launcher.theme.ptAndroid40");
		knownPackages.add("net.melmeren.launcher.theme.IVaiVzkEBFPARon");
		knownPackages.add("net.melmeren.launcher.theme.JLWNgyxkmULDGYJ");
		knownPackages.add("net.melmeren.launcher.theme.JgvIfjiqLOyeLxg");
		knownPackages.add("net.melmeren.launcher.theme.KbNFTeQjBCzEZwe");
		knownPackages.add("net.melmeren.launcher.theme.MUzSohJfZSojcHs");
		knownPackages.add("net.melmeren.launcher.theme.NLgCZdomCdXOsmP");
		knownPackages.add("net.melmeren.launcher.theme.RytwjxENKqyaSod");
		knownPackages.add("net.melmeren.launcher.theme.SmsAkrpCFfXIjop");
		knownPackages.add("net.melmeren.launcher.theme.VtHGCRhtvryZGwf");
		knownPackages.add("net.melmeren.launcher.theme.WyruyYUatVaZsgQ");
		knownPackages.add("net.melmeren.launcher.theme.aWrNoYvNTjuUfSy");
		knownPackages.add("net.melmeren.launcher.theme.aWtWUfFnaaxwiyt");
		knownPackages.add("net.melmeren.launcher.theme.apSxyQxWsZTEjzu");
		knownPackages.add("net.melmeren.launcher.theme.mTrsLQUiFPqjzHy");
		knownPackages.add("net.melmeren.launcher.theme.wqcGTlNvPaftYTO");

		knownPackages.add("com.melmeren.launcher.theme.ptAndroid40");
		knownPackages.add("com.melmeren.launcher.theme.IVaiVzkEBFPARon");
		knownPackages.add("com.melmeren.launcher.theme.JLWNgyxkmULDGYJ");
		knownPackages.add("com.melmeren.launcher.theme.JgvIfjiqLOyeLxg");
		knownPackages.add("com.melmeren.launcher.theme.KbNFTeQjBCzEZwe");
		knownPackages.add("com.melmeren.launcher.theme.MUzSohJfZSojcHs");
		knownPackages.add("com.melmeren.launcher.theme.NLgCZdomCdXOsmP");
		knownPackages.add("com.melmeren.launcher.theme.RytwjxENKqyaSod");
		knownPackages.add("com.melmeren.launcher.theme.SmsAkrpCFfXIjop");
		knownPackages.add("com.melmeren.launcher.theme.VtHGCRhtvryZGwf");
		knownPackages.add("com.melmeren.launcher.theme.WyruyYUatVaZsgQ");
		knownPackages.add("com.melmeren.launcher.theme.aWrNoYvNTjuUfSy");
		knownPackages.add("com.melmeren.launcher.theme.aWtWUfFnaaxwiyt");
		knownPackages.add("com.melmeren.launcher.theme.apSxyQxWsZTEjzu");
		knownPackages.add("com.melmeren.launcher.theme.mTrsLQUiFPqjzHy");
		knownPackages.add("com.melmeren.launcher.theme.wqcGTlNvPaftYTO");

	}

	private Theme theme;
	private ThemeListener listener;

	public AttachedThemeController(Context ctx, Context attached, Theme theme_,
			ThemeListener listener_) {
		super(ctx, "attached-" + attached.getPackageName(), theme_.getThemeInfo().name);
		theme = theme_;
		listener = listener_;
		// sortKey is the inherited field that getSortKey returns, so seeding it with the theme
		// timestamp orders entries by that time.
		sortKey = theme_.getThemeInfo().timestamp;
	}

	/**
	 * If the given package is bound to the icon background that is applied, it
	 * will be unapplied.
	 */
	public static boolean clearIfAttached(Context ctx, String packageName) {
		String packageName2 = "attached-" + packageName;
		boolean unapplied = false;
		// The replacement is null when the current theme supplies a wallpaper provider and
		// "default-icon_bg_none" otherwise, the same choice doApplyTheme makes after unzipping a
		// theme. Returns true only when the stored key matched and was replaced.
		if (packageName2.equals(loadCurrent(ctx))) {
			String key = "default-icon_bg_none";
			if (Theme.getCurrentTheme(ctx).getWallpaperProvider() != null) {
				key = null;
			}
			IconBackground.saveCurrent(key, ctx);
			unapplied = true;
		}

		return unapplied;
	}

	@Override
	public long getSortKey() {
		return sortKey;
	}
}
