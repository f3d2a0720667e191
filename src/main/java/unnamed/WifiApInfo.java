/*
 * Holds the BSSID of one access point, filled in by the Wi-Fi collector.
 */
package unnamed;

class WifiApInfo
{
  public String bssid;

  public WifiApInfo()
  {
  }
}
