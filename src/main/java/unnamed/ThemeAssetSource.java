package unnamed;

import android.content.Context;

import com.melmeren.launcher.theme.model.Theme;

import java.io.IOException;
import java.io.InputStream;

/**
 * The current theme's widget skins, one asset per widget type or plugin id.
 */
public abstract class ThemeAssetSource {

    /**
     * NullThemeAssetSource for the default theme or none; otherwise the files of the applied
     * (unpacked) theme, named by widget type.
     */
    public static ThemeAssetSource getInstance(final Context context) {
        Theme theme = Theme.getCurrentTheme(context);
        if (theme == null || Theme.isDefaultTheme(context)) {
            return new NullThemeAssetSource(theme);
        }
        return new ThemeAssetSource() {
            @Override
            public InputStream open(String name) {
                return ThemeDrawables.openThemeStream(context, name);
            }

            @Override
            public boolean hasAsset(String name) {
                InputStream in = open(name);
                if (in == null) {
                    return false;
                }
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                return true;
            }
        };
    }

    /**
     * A fresh stream of the asset, null when the theme has none.
     */
    public abstract InputStream open(String name);

    public abstract boolean hasAsset(String name);
}
