package unnamed;

/**
 * The address parts of a reverse geocoded location.
 */
public class LocationInfo {
	private final String country;
	private final String adminArea;
	private final String locality;
	private final String subLocality;

	public LocationInfo(String country, String adminArea, String locality, String subLocality) {
		this.country = country;
		this.adminArea = adminArea;
		this.locality = locality;
		this.subLocality = subLocality;
	}

	public String getCountry() {
		return country;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public String getLocality() {
		return locality;
	}

	public String getSubLocality() {
		return subLocality;
	}
}
