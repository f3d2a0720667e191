/*
 * Adapts a StreamSource to WallpaperSource by opening a fresh stream on every call. Each decode
 * reads one stream through decodeStreamWithRect with 4, 2 or 1 and closes it in a finally block.
 * openStream hands over an open stream that the caller must close.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public class StreamSourceAdapter implements WallpaperSource {
    private final StreamSource source;

    public StreamSourceAdapter(StreamSource paramStreamSource) {
        source = paramStreamSource;
    }

    @Override
    public int getSize() {
        // -1 is returned when the stream is null or when available() throws.
        int i = -1;
        InputStream localInputStream = null;
        try {
            localInputStream = source.openStream();
            if (localInputStream != null) {
                // available() reports the bytes readable without blocking, which for some streams
                // is less than the full length.
                i = localInputStream.available();
            }
        }
        catch (IOException localIOException) {
            // The finally block still closes the stream before this value is returned.
            return i;
        }
        finally {
            IoUtils.closeQuietly(localInputStream);
        }
        return i;
    }

    @Override
    public boolean exists3() {
        return source.exists();
    }

    @Override
    public Bitmap decodeLarge() {
        InputStream localInputStream = null;
        try {

            // A null stream is passed straight to the decoder without a check.
            localInputStream = source.openStream();
            return BitmapUtils.decodeStreamWithRect(localInputStream, null,
                    4, true);
        }
        finally {
            IoUtils.closeQuietly(localInputStream);
        }
    }

    @Override
    public Bitmap decodeMedium() {
        InputStream localInputStream = null;
        try {

            localInputStream = source.openStream();
            return BitmapUtils.decodeStreamWithRect(localInputStream, null,
                    2, true);
        }
        finally {
            IoUtils.closeQuietly(localInputStream);
        }
    }

    @Override
    public Bitmap decodeSmall() {
        InputStream localInputStream = null;
        try {

            localInputStream = source.openStream();
            return BitmapUtils.decodeStreamWithRect(localInputStream, null,
                    1, true);
        }
        finally {
            IoUtils.closeQuietly(localInputStream);
        }
    }

    @Override
    public InputStream openStream() {
        return source.openStream();
    }
}
