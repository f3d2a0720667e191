package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A widget skin of the current theme: the theme asset named by the widget type is a zip holding
 * the skin's description theme.xml (root attributes name, version, specification) and its
 * images. Each lookup opens the asset afresh (ZipAssetLoader reads one entry per stream).
 */
public class WidgetThemeAdapter implements WidgetTheme {
    private static final String DOCUMENT_ENTRY = "theme.xml";

    private final ThemeAssetSource assets;
    private final String type;
    private final SkinBinder binder = new SkinBinder();
    private Document document;

    public WidgetThemeAdapter(ThemeAssetSource assets, String type) {
        this.assets = assets;
        this.type = type;
    }

    @Override
    public Document getDocument() {
        if (document == null) {
            document = ZipAssetLoader.parseXmlEntry(assets.open(type), DOCUMENT_ENTRY);
        }
        return document;
    }

    /**
     * The image entry of that name; its suffix (.png, .jpg) may differ.
     */
    @Override
    public Bitmap getBitmap(String name) {
        return ZipAssetLoader.decodeBitmapOrStrip(assets.open(type), name, true);
    }

    @Override
    public String getThemeName() {
        String name = rootAttribute("name");
        return name.length() == 0 ? type : name;
    }

    @Override
    public String getThemeVersion() {
        return rootAttribute("version");
    }

    /**
     * Skin format version from the description; 1 when it gives none.
     */
    @Override
    public Integer getSpecification() {
        try {
            return Integer.valueOf(rootAttribute("specification").trim());
        } catch (NumberFormatException e) {
            return Integer.valueOf(1);
        }
    }

    /**
     * A binder standing for this skin; it answers no calls.
     */
    @Override
    public IBinder getBinder() {
        return binder;
    }

    @Override
    public IInterface getParser() {
        return binder;
    }

    private String rootAttribute(String name) {
        Document doc = getDocument();
        if (doc == null) {
            return "";
        }
        Element root = doc.getDocumentElement();
        return root == null ? "" : root.getAttribute(name);
    }

    private static class SkinBinder extends Binder implements IInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
