/*
 * Checked exception offering only the standard message and cause constructors.
 */
package unnamed;

public class WeatherException extends Exception {
	public WeatherException() {
	}

	public WeatherException(String s) {
		super(s);
	}

	public WeatherException(Throwable throwable) {
		super(throwable);
	}
}
