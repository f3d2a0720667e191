/*
 * Reads a length-prefixed encoded block from the wrapped stream on the first non-empty read,
 * decodes it with PayloadDecoder, and serves those decoded bytes before passing later reads
 * straight to the underlying stream. The fields decoded, position and needsDecode carry that state
 * between read calls, and close resets them so the next read would decode again.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodingInputStream extends FilterInputStream {
	private byte[] decoded = null;
	private int position = 0;
	private boolean needsDecode = true;

	public DecodingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public boolean markSupported() {
		// Mark and reset are refused because the decoded buffer and its position cannot be
		// rewound.
		return false;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		if (byteOffset + byteCount > buffer.length) {
			throw new IOException(" offset + count should less then buffer.length ");
		}
		// A zero count returns before any decoding, so the block is first read on a read that asks
		// for at least one byte.
		if (byteCount == 0) {
			return 0;
		}

		int offset = 0;

		if (needsDecode) {
			try {
				// the first 4 bytes hold the length of the encoded block
				byte[] buf = new byte[4];
				int got = 0;
				int total = 0;
				// Keeps reading until four bytes have arrived, since one read may return fewer;
				// PackageUtils.bytesToInt then turns them into the block length.
				while ((got = super.read(buf, offset, 4 - offset)) > 0) {
					offset += got;
					if (offset >= 4) {
						total = PackageUtils.bytesToInt(buf);
						break;
					}
				}

				// A negative length ends the stream at once with -1.
				if (total < 0) {
					return -1;
				}

				// grow the block only as its bytes actually arrive
				ByteArrayOutputStream block = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				// Each pass reads at most min(8192, remaining) bytes, so a 20000-byte block
				// arrives as 8192, 8192, then 3616, and an early end of stream stops the loop with
				// what has arrived.
				while (total > 0 && (got = super.read(chunk, 0, Math.min(chunk.length, total))) > 0) {
					block.write(chunk, 0, got);
					total -= got;
				}

				decoded = PayloadDecoder.decode(block.toByteArray());
				needsDecode = false;
			} catch (OutOfMemoryError e) {
				return -1;
			}
		}

		// Example: with 10 decoded bytes, position 6 and a request for 8, the else branch copies
		// the last 4, then asks the underlying stream for up to 4 more at byteOffset + 4,
		// returning 4 alone if that stream has ended.
		if (byteCount <= decoded.length - position) {
			System.arraycopy(decoded, position, buffer, byteOffset, byteCount);
			position += byteCount;
			return byteCount;
		} else {
			System.arraycopy(decoded, position, buffer, byteOffset, decoded.length - position);
			int out = decoded.length - position;
			position += out;
			// Once the decoded bytes are used up, out is 0 and each later read goes straight to
			// the underlying stream.
			int more = super.read(buffer, byteOffset + out, byteCount - out);
			if (more < 0) {
				return out > 0 ? out : -1;
			}
			return out + more;
		}
	}

	@Override
	public void close() throws IOException {
		position = 0;
		decoded = null;
		needsDecode = true;
		super.close();
	}
}
