package unnamed;

import android.graphics.Rect;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A theme's manifest.xml, read as:
 * <pre>
 * &lt;theme versionCode="3" density="320" version="0" ready="false" default="false"&gt;
 *     &lt;margins left="-1" top="12" right="0" /&gt;
 *     &lt;font format="truetype" /&gt;
 * &lt;/theme&gt;
 * </pre>
 * Missing attributes take the values above except versionCode 0 and margins 0. The "margins" carry
 * the icon text colour (left, 0 = default), the icon text size in dp (top, 0 or less = default)
 * and a custom icon size (right, 0 or less = default), as ThemeApplier.doApplyTheme uses them.
 */
public class XmlThemeManifest implements ThemeManifest {
    private int versionCode;
    private int density = 320;
    private int version;
    private boolean ready;
    private boolean isDefault;
    private final Rect margins = new Rect();
    private final List<String> fontFormats = new ArrayList<String>();

    /**
     * Reads the manifest; the caller closes the stream.
     */
    public static XmlThemeManifest parse(InputStream in) throws XmlPullParserException, IOException {
        XmlThemeManifest manifest = new XmlThemeManifest();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("theme".equals(tag)) {
                manifest.versionCode = intAttribute(parser, "versionCode", 0);
                manifest.density = intAttribute(parser, "density", 320);
                manifest.version = intAttribute(parser, "version", 0);
                manifest.ready = "true".equals(parser.getAttributeValue(null, "ready"));
                manifest.isDefault = "true".equals(parser.getAttributeValue(null, "default"));
            } else if ("margins".equals(tag)) {
                manifest.margins.set(intAttribute(parser, "left", 0), intAttribute(parser, "top", 0),
                        intAttribute(parser, "right", 0), 0);
            } else if ("font".equals(tag)) {
                String format = parser.getAttributeValue(null, "format");
                if (format != null) {
                    manifest.fontFormats.add(format);
                }
            }
        }
        return manifest;
    }

    private static int intAttribute(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.decode(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int getDensity() {
        return density;
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * left: icon text colour, top: icon text size (dp), right: custom icon size.
     */
    public Rect getMargins() {
        return margins;
    }

    /**
     * True sends an apply through the theme status check (ThemeApplier.applyThemeAsync).
     */
    public boolean isReady() {
        return ready;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Formats of the theme's fonts, e.g. "truetype".
     */
    public List<String> getFontFormats() {
        return fontFormats;
    }
}
