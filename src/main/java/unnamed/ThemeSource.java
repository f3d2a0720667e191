package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Locale;

/**
 * Where a theme's files come from (a folder, a theme package): its manifest, its info and its
 * launcher images. As a StreamSource it gives the theme's wallpaper.
 */
public abstract class ThemeSource implements StreamSource {
    protected final Context context;
    /**
     * Locale of the info.json.&lt;language tag&gt; file read before info.json.
     */
    protected Locale locale;
    private ThemeManifest manifest;
    private boolean manifestLoaded;

    protected ThemeSource(Context context) {
        this.context = context;
        this.locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
    }

    public abstract boolean isAvailable();

    public abstract ThemeManifest loadManifest();

    public abstract ThemeInfo loadInfo();

    public abstract InputStream openWorkspaceBackground();

    /**
     * A theme is ready once its manifest can be read.
     */
    public boolean isReady() {
        return getManifest() != null;
    }

    /**
     * The manifest, loaded once.
     */
    public ThemeManifest getManifest() {
        if (!manifestLoaded) {
            manifest = loadManifest();
            manifestLoaded = true;
        }
        return manifest;
    }

    /**
     * Reads manifest.xml and closes the stream; null when there is none or it cannot be read.
     */
    protected ThemeManifest parseManifest(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return XmlThemeManifest.parse(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Fills the info from info.json, with the keys Theme.parseThemeInfo reads.
     */
    protected void parseInfo(ThemeInfo info, String json) throws Exception {
        JSONObject object = new JSONObject(json);
        info.name = object.getString("name");
        info.author = object.getString("author");
        info.description = object.getString("size");
        info.iconUrl = object.getString("version");
    }

    /**
     * Icon layers are looked up as .png first, the wallpaper (workspace_bg) as .jpg first.
     */
    protected boolean prefersPng(String name) {
        return !"workspace_bg".equals(name);
    }

    @Override
    public boolean exists() {
        return isAvailable();
    }

    @Override
    public InputStream openStream() {
        return openWorkspaceBackground();
    }
}
