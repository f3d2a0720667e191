package unnamed;

/**
 * The city lookup's notes that a weather reading carries along (AppPreferences.parseWeatherInfo).
 */
public class WeatherConfig {
    public String note1;
    public String note2;
    public String note3;
    public String note4;
}
