package unnamed;

import java.io.File;

/**
 * Font files inside an unpacked theme.
 */
public class FontFiles {

    /**
     * True when the theme folder (or a folder below it) holds a font file (.ttf, .otf or .ttc).
     * ThemeApplier.applyThemeAsync refuses a zip theme for which this is false.
     */
    public static boolean exists(String themeDir) {
        return themeDir != null && containsFont(new File(themeDir));
    }

    private static boolean containsFont(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (containsFont(file)) {
                    return true;
                }
            } else {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc")) {
                    return true;
                }
            }
        }
        return false;
    }
}
