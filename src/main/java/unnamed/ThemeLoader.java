package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files of an installed theme package (V2 package themes), read from its assets:
 * manifest.xml, info.json[.&lt;language tag&gt;], launcher/ images and the rest of the theme.
 */
public class ThemeLoader extends ThemeSource {
    private final String packageName;
    private final AssetManager assets;
    private final ApplicationInfo appInfo;

    public ThemeLoader(Context context, String pkg) throws PackageManager.NameNotFoundException {
        super(context);
        this.packageName = pkg;
        this.appInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
        this.assets = context.createPackageContext(pkg, 0).getAssets();
    }

    /**
     * True when the theme brings its own icon background or foreground layer.
     */
    public boolean hasIconOverride() {
        return hasAsset("launcher/icon_bg.png") || hasAsset("launcher/icon_bg.jpg")
                || hasAsset("launcher/icon_fg.png") || hasAsset("launcher/icon_fg.jpg");
    }

    /**
     * Opens an asset by its full path (e.g. "launcher/icon_bg.png"); launcher/ images come back
     * decoded when the theme stores them encoded. Null when the asset is missing.
     */
    public InputStream openAsset(String assetPath) {
        try {
            InputStream in = assets.open(assetPath);
            if (assetPath.startsWith("launcher/")
                    && CompressionSettings.getCompressionType() != CompressionType.NONE) {
                in = StreamDecoders.wrap(in);
            }
            return in;
        } catch (IOException e) {
            return null;
        }
    }

    private boolean hasAsset(String assetPath) {
        InputStream in = null;
        try {
            in = assets.open(assetPath);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private InputStream openRaw(String assetPath) {
        try {
            return assets.open(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return isReady();
    }

    @Override
    public ThemeManifest loadManifest() {
        return parseManifest(openRaw("manifest.xml"));
    }

    /**
     * info.json.&lt;language tag&gt; first, then info.json; path and timestamp are the package file's.
     */
    @Override
    public ThemeInfo loadInfo() {
        ThemeInfo info = new ThemeInfo();
        info.path = appInfo.sourceDir;
        info.timestamp = new File(appInfo.sourceDir).lastModified();
        String[] names = {"info.json." + PackageUtils.toLanguageTag(locale), "info.json"};
        for (String name : names) {
            InputStream in = openRaw(name);
            if (in == null) {
                continue;
            }
            try {
                parseInfo(info, IoUtils.readString(in));
                break;
            } catch (Exception e) {
                // falls back to the next file
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        return info;
    }

    /**
     * launcher/workspace_bg as .jpg, else .png.
     */
    @Override
    public InputStream openWorkspaceBackground() {
        if (!isReady()) {
            return null;
        }
        boolean png = prefersPng("workspace_bg");
        InputStream in = openAsset("launcher/workspace_bg" + (png ? ".png" : ".jpg"));
        if (in == null) {
            in = openAsset("launcher/workspace_bg" + (png ? ".jpg" : ".png"));
        }
        return in;
    }
}
