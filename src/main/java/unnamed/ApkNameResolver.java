package unnamed;

/**
 * Turns a name under the launcher's external folder (CompressionSettings.LAUNCHER_DIR) into an
 * absolute path, e.g. "theme" gives "<external storage>/launcher/theme".
 */
public class ApkNameResolver {

    /**
     * A leading "/" on the name is tolerated; a trailing one is kept.
     */
    public static String resolve(String name) {
        return CompressionSettings.LAUNCHER_DIR + (name.startsWith("/") ? name : "/" + name);
    }

    public static String getDir(String name) {
        return resolve(name);
    }

    public static String getPath(String name) {
        return resolve(name);
    }

    public static String resolvePath(String name) {
        return resolve(name);
    }
}
