/*
 * Static stream helpers: closing that tolerates null and swallows close errors, chunked copying
 * between byte streams or character streams, and reading a whole stream as a String or as lines.
 * Byte-to-character paths wrap the stream in an InputStreamReader, which uses the platform default
 * charset when the encoding is null.
 */
package unnamed;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {

	/**
	 * Cursor gets its own overload, and it catches any Exception, not only IOException.
	 */
	public static void closeQuietly(Cursor closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
	}

	public static void closeQuietly(Reader closeable) {
		closeQuietly((Closeable) closeable);
	}

	public static void closeQuietly(Writer closeable) {
		closeQuietly((Closeable) closeable);
	}

	public static void closeQuietly(InputStream closeable) {
		closeQuietly((Closeable) closeable);
	}

	public static void closeQuietly(OutputStream closeable) {
		closeQuietly((Closeable) closeable);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null)
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
	}
	/////////////////////////////////////////////////////////////////////////
	// Read & Write
	/////////////////////////////////////////////////////////////////////////

	public static void copyToFile(InputStream in, File outputFile) throws IOException {
		// The outer finally closes the input even when opening the output fails; the inner finally
		// closes the output even when the copy throws.
		try {
			FileOutputStream out = FileUtils2.openForWrite(outputFile);
			try {
				copy(in, out);
			} finally {
				closeQuietly(out);
			}
		} finally {
			closeQuietly(in);
		}
	}

	public static int copy(InputStream input, OutputStream output) throws IOException {
		long count = copyLarge(input, output);
		// A count above Integer.MAX_VALUE, such as a 3 GB stream, is reported as -1, though every
		// byte was still copied.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		// Copies in 4096-byte chunks until read returns -1; it neither flushes nor closes either
		// side, so the caller owns both.
		byte[] buffer = new byte[4096];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static String readString(InputStream stream) throws IOException {
		StringWriter sw = new StringWriter();
		// Uses the platform default charset; the reader built here is never closed, so the stream
		// stays open.
		copy(stream, sw);
		return sw.toString();
	}

	public static String readString(InputStream stream, String encoding) throws IOException {
		StringWriter sw = new StringWriter();
		copy(stream, sw, encoding);
		return sw.toString();
	}

	public static void copy(InputStream input, Writer output) throws IOException {
		InputStreamReader in = new InputStreamReader(input);
		copy(in, output);
	}

	public static void copy(InputStream input, Writer output, String encoding) throws IOException {
		if (encoding == null) {
			copy(input, output);
		} else {
			InputStreamReader in = new InputStreamReader(input, encoding);
			copy(in, output);
		}
	}

	public static int copy(Reader input, Writer output) throws IOException {
		long count = copyLarge(input, output);
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(Reader input, Writer output) throws IOException {
		// The same loop for characters; the count is of chars, not bytes.
		char[] buffer = new char[4096];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void write(String data, OutputStream output) throws IOException {
		if (data != null) {
			// Null data writes nothing; getBytes uses the platform default charset.
			output.write(data.getBytes());
		}
	}

	public static void write(String data, OutputStream output, String encoding) throws IOException {
		if (data != null) {
			if (encoding == null) {
				write(data, output);
			} else {
				output.write(data.getBytes(encoding));
			}
		}
	}

	public static List<String> readLines(InputStream input) throws IOException {
		InputStreamReader in = new InputStreamReader(input);
		return readLines(in);
	}

	public static List<String> readLines(InputStream input, String encoding) throws IOException {
		if (encoding == null) {
			return readLines(input);
		} else {
			InputStreamReader in = new InputStreamReader(input, encoding);
			return readLines(in);
		}
	}

	public static List<String> readLines(Reader input) throws IOException {
		// Lines come back without their terminators; empty input yields an empty list, and the
		// reader is left open.
		BufferedReader reader = new BufferedReader(input);
		List<String> list = new ArrayList<String>();
		String line = reader.readLine();
		while (line != null) {
			list.add(line);
			line = reader.readLine();
		}
		return list;
	}
}
