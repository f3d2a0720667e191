package unnamed;

/**
 * A province and city name pair, as the location settings hold them.
 */
public class CityLocation {
	private final String province;
	private final String city;

	public CityLocation(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
