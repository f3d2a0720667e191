package unnamed;

/**
 * Thrown by DateInfo for a date outside the calendar table it can describe.
 */
public class WeatherException2 extends Exception {
	public WeatherException2(String s) {
		super(s);
	}
}
