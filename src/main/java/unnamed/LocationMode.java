package unnamed;

/**
 * toString gives the lowercase name, which matches the strings LocationFinder's constructor
 * accepts.
 */
public enum LocationMode {
    /**
     * 自动判断 (Gps 不可用时 - Network - Google (基站和 WiFi))
     */
    AUTO("auto"),

    /**
     * 基于 Gps
     */
    GPS("gps"),

    /**
     * 基于 Network
     */
    NETWORK("network");
    
    private String value;
    private LocationMode(String s) { this.value = s; }
    @Override
    public String toString() { return value; }
}
