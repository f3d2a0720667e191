/*
 * Pulls one named entry out of a zip read from a stream and returns it as raw bytes, a decoded
 * Bitmap or a parsed DOM Document. Each read wraps the caller's stream in a ZipInputStream, walks
 * entries in order to the first non-directory match and then closes the wrapper. Closing the
 * wrapper closes the caller's stream as well, so one stream serves one lookup. Errors are
 * swallowed and come back as null. The stripped variant compares names without their image
 * extension, so a request for a.png can match a.9.png.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class ZipAssetLoader {

	public static Bitmap decodeBitmap(InputStream assetsZip, final String zipEntryPath) {
		return decodeBitmapOrStrip(assetsZip, zipEntryPath, false);
	}

	public static Bitmap decodeBitmapOrStrip(InputStream assetsZip, final String zipEntryPath, boolean strip) {
		if (assetsZip == null || TextUtils.isEmpty(zipEntryPath)) {
			return null;
		}
		Bitmap bm = null;
		byte[] data  = strip ? readZipEntryStripped(assetsZip, zipEntryPath) : readZipEntry(assetsZip, zipEntryPath);
		if (data != null) {
			// decodeByteArray yields null for bytes it cannot decode.
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bm;
	}

	public static Document parseXmlEntry(InputStream assetsZip, final String zipEntryPath) {
		if (assetsZip == null || TextUtils.isEmpty(zipEntryPath)) {
			return null;
		}
		byte[] data  = readZipEntry(assetsZip, zipEntryPath);
		if (data != null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			try {
				DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
				// keep external entities from being resolved where the parser allows it
				try {
					dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				// Each feature is set in its own try so an unsupported first one does not skip the
				// second.
				try {
					dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
				Document doc = docBuilder.parse(inputStream);
				return doc;
			} catch (Exception e){
				//eat it
			} finally {
				IoUtils.closeQuietly(inputStream);
			}
		}
		return null;
	}

	public static byte[] readZipEntry(InputStream assetsZip, final String zipEntryPath) {
		if (assetsZip == null || TextUtils.isEmpty(zipEntryPath)) {
			return null;
		}
		ZipInputStream zis = new ZipInputStream(assetsZip);
		ZipEntry ze = null;
		byte[] result = null;
		InputStream is = null;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				// The match is exact and case-sensitive on the full entry path.
				if (!ze.isDirectory() && zipEntryPath.equals(ze.getName())) {
					// getNextEntry leaves the stream at this entry's data, and reads stop at the
					// entry's end.
					result = readAllBytes(zis);
					break;
				}
			}
		} catch(Exception e) {
			//eat it
		} finally {
			IoUtils.closeQuietly(zis);
			IoUtils.closeQuietly(is);
		}
		return result;
	}

	public static byte[] readZipEntryStripped(InputStream assetsZip, final String zipEntryPath) {
		if (assetsZip == null || TextUtils.isEmpty(zipEntryPath)) {
			return null;
		}
		final String strippedPath = stripImageSuffix(zipEntryPath);
		ZipInputStream zis = new ZipInputStream(assetsZip);
		ZipEntry ze = null;
		byte[] result = null;
		InputStream is = null;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				if (!ze.isDirectory() && namesEqual(strippedPath, stripImageSuffix(ze.getName()))) {
					result = readAllBytes(zis);
					break;
				}
			}
		} catch (IOException e) {
			//eat it
		} finally {
			IoUtils.closeQuietly(zis);
			IoUtils.closeQuietly(is);
		}
		return result;
	}

	private static byte[] readAllBytes(ZipInputStream zis) {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			int length;
			// The loop ends when read returns -1 at the end of the entry.
			while ((length = zis.read(buffer, 0, 1024)) > 0) {
				os.write(buffer, 0, length);
			}
			byte[] result = new byte[os.size()];
			result = os.toByteArray();
			return result;
		} catch (Exception e) {
			//eat it
		} finally {
			IoUtils.closeQuietly(os);
		}
		return null;
	}

	private static String stripImageSuffix(String path) {
		String result = path;
		// A nine-patch suffix goes as a whole, so x.9.png becomes x; any other path loses
		// everything from its last dot, so a.b.png becomes a.b, and dir.v2/file becomes dir.
		if (path.endsWith(".9.png")) {
			result = path.replaceAll("\\.9\\.png", "");
		} else {
			if (path.indexOf(".") >= 0) {
				result = path.substring(0, path.lastIndexOf('.'));
			}
		}
		return result;
	}

	private static boolean namesEqual(final String name1, final String name2) {
		// Null never matches, even against null.
		if (name1 == null || name2 == null) {
			return false;
		}
		return name1.equals(name2);
	}

}
