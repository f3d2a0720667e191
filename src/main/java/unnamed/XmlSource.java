package unnamed;

import android.graphics.Bitmap;

import org.w3c.dom.Document;

/**
 * A scene document with its images: ThemeImageLoader keeps the document's root element and asks
 * the source for images by name; the cache key tells one source from another.
 */
public interface XmlSource {
	Document getDocument();

	Bitmap getBitmap(String id);

	String getCacheKey();
}
