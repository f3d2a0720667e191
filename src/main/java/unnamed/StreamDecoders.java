/*
 * Wraps a stream in a DecodingInputStream so its length-prefixed encoded content is decoded as it
 * is read.
 */
package unnamed;

import java.io.InputStream;

public class StreamDecoders {
	public static InputStream wrap(InputStream originalStream) {
		return new DecodingInputStream(originalStream);
	}
}
