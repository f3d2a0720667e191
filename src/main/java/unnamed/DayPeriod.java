/*
 * Splits the 24 hours of a day into three periods, each an inclusive hour range, and maps an hour
 * to its period.
 */
package unnamed;

/**
 * 时段
 */
public enum DayPeriod {
	DAWN(0, 7), //00-07
	DAY(8, 17), //08-17
	NIGHT(18, 23);//18-23


	/**
	 * 开始小时
	 * [0,23]
	 */
	int startHour;

	/**
	 * 结束小时
	 * [0,23]
	 */
	public int endHour;

	private DayPeriod(int startHour, int endHour) {
		this.startHour = startHour;
		this.endHour = endHour;
	}

	/**
	 * 根据小时获取时段
	 *
	 * @param hour 小时
	 */
	public static DayPeriod forHour(int hour) {
		// Checks periods in declaration order. Returns null for hours outside 0..23, since no
		// range covers them.
		for (DayPeriod value : values()) {
			if (value.containsHour(hour)) {
				return value;
			}
		}

		return null;
	}

	public boolean containsHour(int hour) {
		if (hour >= 24 || hour < 0) {
			return false;
		}

		// The else branch handles ranges that wrap past midnight: a range of 22 to 5 would match
		// 23 and 3. None of the three constants use it.
		if (startHour < endHour) {
			return startHour <= hour && endHour >= hour;
		} else {
			return startHour <= hour || endHour >= hour;
		}
	}

}
