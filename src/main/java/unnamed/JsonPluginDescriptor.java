/*
 * Plugin descriptor built from parsed values rather than from a fixed table. The code serves as
 * the package name that getLaunchIntent checks and launches, and as the stem of the APK name. Both
 * version bounds are reported as 0.
 */
package unnamed;

class JsonPluginDescriptor extends PluginDescriptor {
    private final boolean needsIconBackground;
    private final String recommendationTag;
    private final String code;
    private final String startClassName;

    JsonPluginDescriptor(String label, String key, boolean needsIconBackground, String recommendationTag, String code, String startClassName) {
        super(label, key);

        this.needsIconBackground = needsIconBackground;
        this.recommendationTag = recommendationTag;
        this.code = code;
        this.startClassName = startClassName;
    }

    @Override
    public boolean hasIconBackground() {
        return needsIconBackground;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getStartClass() {
        return startClassName;
    }

    @Override
    public String getApkName() {
        // For example, the code "plug" is passed to ApkNameResolver as "plug.apk".
        return ApkNameResolver.resolve(code + ".apk");
    }

    @Override
    public int getMinVersion() {
        return 0;
    }

    @Override
    public int getMaxVersion() {
        return 0;
    }
}
