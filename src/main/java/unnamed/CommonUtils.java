package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers of the clock and weather widget.
 */
public class CommonUtils {

	/**
	 * Calendar days from the first date to the second in the default time zone (0 on the same
	 * day, 1 when the second is the next day). A null date gives Integer.MAX_VALUE, never 0.
	 */
	public static int daysBetween(Date from, Date to) {
		if (from == null || to == null)
			return Integer.MAX_VALUE;
		return (int) (dayNumber(to) - dayNumber(from));
	}

	/**
	 * Days since the epoch of the date's local calendar day.
	 */
	private static long dayNumber(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		long day = 24L * 60 * 60 * 1000;
		return local >= 0 ? local / day : (local - day + 1) / day;
	}

	/**
	 * The service runs in its own process and shares the "setting" preferences with the launcher:
	 * makes sure the app's shared_prefs folder exists and is readable, writable and searchable by
	 * the app's own user.
	 */
	public static void ensurePrefDirPermission(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		if (!dir.exists())
			dir.mkdirs();
		dir.setReadable(true, true);
		dir.setWritable(true, true);
		dir.setExecutable(true, true);
	}

	/**
	 * True for a non-null text with something other than white space.
	 */
	public static boolean isValidString(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Decodes escapes as java.util.Properties does: backslash-u plus four hex digits gives that
	 * char, \t \r \n \f their control chars, a backslash before any other char gives that char.
	 * convtBuf is a work buffer, replaced by a larger one when shorter than len.
	 */
	public static String loadConvert(char[] in, int off, int len, char[] convtBuf) {
		if (convtBuf.length < len) {
			int newLen = len * 2;
			if (newLen < 0)
				newLen = Integer.MAX_VALUE;
			convtBuf = new char[newLen];
		}
		char aChar;
		char[] out = convtBuf;
		int outLen = 0;
		int end = off + len;
		while (off < end) {
			aChar = in[off++];
			if (aChar == '\\') {
				aChar = in[off++];
				if (aChar == 'u') {
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = in[off++];
						int digit = Character.digit(aChar, 16);
						if (digit < 0)
							throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						value = (value << 4) + digit;
					}
					out[outLen++] = (char) value;
				} else {
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					out[outLen++] = aChar;
				}
			} else {
				out[outLen++] = aChar;
			}
		}
		return new String(out, 0, outLen);
	}
}
