package unnamed;

import java.util.List;

/**
 * One weather feed reading, as AppPreferences.parseWeatherInfo fills it in (its setter names
 * follow that method's mapping of the feed's tags, not the values' meaning).
 */
public class WeatherInfo {
    /** The WOEID the reading was fetched for. */
    public String url;
    public String note1;
    public String note2;
    public String note3;
    public String note4;
    /** The feed's forecast days from today. */
    public List<DayWeather> days;
    private String summary;
    private String latitude;
    private String longitude;
    private String offsetLat;
    private String offsetLon;
    private String radius;
    private String conditionText;
    private String addition;
    private String postal;
    private String neighborhood;
    private String city;
    private String county;
    private String state;
    private String country;
    private String countryCode;
    private String stateCode;
    private String woeid;
    private String forecastText;
    private String windText;
    private String description;
    private String title;
    private int conditionCode;
    private int temperatureF;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOffsetLat(String offsetLat) {
        this.offsetLat = offsetLat;
    }

    public void setOffsetLon(String offsetLon) {
        this.offsetLon = offsetLon;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }

    public void setForecastText(String forecastText) {
        this.forecastText = forecastText;
    }

    public void setWindText(String windText) {
        this.windText = windText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConditionCode(int conditionCode) {
        this.conditionCode = conditionCode;
    }

    public void setTemperatureF(int temperatureF) {
        this.temperatureF = temperatureF;
    }

    /** The feed's location city (stored by setOffsetLon). */
    public String getOffsetLon() {
        return offsetLon;
    }

    /** The condition's text. */
    public String getDescription() {
        return description;
    }

    public int getConditionCode() {
        return conditionCode;
    }

    /** The feed's Fahrenheit temperature in whole degrees Celsius, rounded. */
    public int getTemperatureC() {
        return AppPreferences.toCelsius(temperatureF);
    }
}
