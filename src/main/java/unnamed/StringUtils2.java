package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils2 {
	/**
	 * <p>
	 * 是否是空字符串
	 * </p>
	 * 
	 * @param string
	 *            字符串
	 * @return boolean
	 */
	public static boolean isEmpty(String string) {
		return string == null ? true : "".equals(string.trim());
	}


	/**
	 * 
	 * <p>
	 * 不等于空
	 * </p>
	 * 
	 * @param string
	 * @return boolean
	 */
	public static boolean isNotEmpty(String string) {
		return string == null ? false : (!"".equals(string.trim()) ? true : false);
	}

	
	
	/**
	 *<p>是否是数字</p>
	 * @param string 
	 * @return boolean
	 */
	public static boolean isNumeric(String string) {
		// Accepts optional minus and decimal part, e.g. "-12.5", but not "+3", ".5" or "1e3"; a
		// null argument throws.
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		return pattern.matcher(string).matches();
	}

	/**
	 * Trims the string; null stays null.
	 */
	public static String trim(String string) {
		return string == null ? null : string.trim();
	}

	/**
	 * Joins the items' string forms with separator: [a, b] with "," gives "a,b"; null or empty
	 * gives "".
	 */
	public static String join(Iterable<?> items, String separator) {
		if (items == null) {
			return "";
		}
		Iterator<?> iterator = items.iterator();
		if (!iterator.hasNext()) {
			return "";
		}
		StringBuilder builder = new StringBuilder(String.valueOf(iterator.next()));
		while (iterator.hasNext()) {
			builder.append(separator).append(iterator.next());
		}
		return builder.toString();
	}

	/**
	 * Splits the string at each separator, keeping empty parts: "a,,b" gives [a, "", b]; null gives
	 * an empty array.
	 */
	public static String[] split(String string, char separator) {
		if (string == null) {
			return new String[0];
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = string.indexOf(separator, start)) >= 0) {
			parts.add(string.substring(start, index));
			start = index + 1;
		}
		parts.add(string.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
