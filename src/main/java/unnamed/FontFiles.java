package unnamed;

import java.io.File;

/**
 * The files of an unpacked zip V2 theme.
 */
public class FontFiles {

    /**
     * True when the theme folder holds an unpacked V2 theme: its manifest.xml is there. This is
     * what a zip V2 theme's hasFontFile() answers, the gate of ThemeApplier.applyThemeAsync (111
     * when false); a theme needs no font of its own.
     */
    public static boolean exists(String themeDir) {
        return themeDir != null && new File(themeDir, "manifest.xml").isFile();
    }
}
