package unnamed;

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
}
