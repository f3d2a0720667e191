/*
 * Returns a one-element list holding the BSSID of the access point Wi-Fi is currently connected
 * to. Any exception, such as a missing Wi-Fi service or connection info, yields null.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

class WifiInfoCollector
{
  public static List<WifiApInfo> getWifiApInfos(Context paramContext)
  {
    try
    {
      ArrayList localArrayList = new ArrayList();
      WifiManager localWifiManager = (WifiManager)paramContext.getSystemService("wifi");
      WifiApInfo localWifiApInfo = new WifiApInfo();
      localWifiApInfo.bssid = localWifiManager.getConnectionInfo().getBSSID();
      localArrayList.add(localWifiApInfo);
      return localArrayList;
    }
    catch (Exception localException)
    {
    }
    return null;
  }
}
