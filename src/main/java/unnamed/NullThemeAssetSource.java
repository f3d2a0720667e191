/*
 * Answers every asset lookup with nothing: the given theme is ignored, hasAsset is always false,
 * and open returns null.
 */
package unnamed;

import com.melmeren.launcher.theme.model.Theme;

import java.io.InputStream;

/** A ThemeAssetSource that provides no assets. */
class NullThemeAssetSource extends ThemeAssetSource {
  NullThemeAssetSource(Theme theme) {

  }

  @Override public InputStream open(String name) {
    return null;
  }

  @Override public boolean hasAsset(String name) {
    return false;
  }
}
