/*
 * Builds a list of cell records from the TelephonyManager, keyed on phone type 1 (GSM) or 2
 * (CDMA), with the serving cell first. Any other phone type, a missing cell location, an empty GSM
 * operator string or any exception gives null instead of a list.
 */
package unnamed;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

class CellInfoCollector
{
  public static ArrayList<CellInfo2> getCellInfos(Context paramContext)
  {
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
      ArrayList localArrayList = new ArrayList();
      int i = localTelephonyManager.getPhoneType();
      // For GSM, the serving cell is followed by one record per neighbouring cell. Each neighbour
      // takes its own cid but copies mcc and mnc from the serving cell and reuses the serving
      // location's lac.
      if (i == 1)
      {
        CellInfo2 localCellInfo = new CellInfo2();
        GsmCellLocation localGsmCellLocation = (GsmCellLocation)localTelephonyManager.getCellLocation();
        if ((localGsmCellLocation != null) && (localTelephonyManager.getNetworkOperator() != null) && (localTelephonyManager.getNetworkOperator().length() != 0))
        {
          localCellInfo.cid = localGsmCellLocation.getCid();
          // The operator string is split by position: characters 0 to 2 become mcc and characters
          // 3 to 4 become mnc. For example, "46000" gives mcc 460 and mnc 0. A string shorter than
          // five characters throws and ends in the catch, which returns null.
          localCellInfo.mcc = new Integer(localTelephonyManager.getNetworkOperator().substring(0, 3));
          localCellInfo.mnc = new Integer(localTelephonyManager.getNetworkOperator().substring(3, 5));
          localCellInfo.lac = localGsmCellLocation.getLac();
          localCellInfo.radio = "gsm";
          localArrayList.add(localCellInfo);
          List localList = localTelephonyManager.getNeighboringCellInfo();
          int j = 0;
          int k = localList.size();
          while (j < k)
          {
            CellInfo2 localCellInfo2 = new CellInfo2();
            localCellInfo2.cid = ((NeighboringCellInfo)localList.get(j)).getCid();
            localCellInfo2.mcc = localCellInfo.mcc;
            localCellInfo2.mnc = localCellInfo.mnc;
            localCellInfo2.lac = localGsmCellLocation.getLac();
            localArrayList.add(localCellInfo2);
            j++;
          }
        }
        else
          return null;
      }
      else if (i == 2)
      {
        // CDMA maps base station id to cid, network id to lac and system id to mnc. Only mcc comes
        // from the operator string, and exactly one record is produced.
        CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation)localTelephonyManager.getCellLocation();
        if (localCdmaCellLocation == null)
          return null;
        CellInfo2 localCellInfo = new CellInfo2();
        localCellInfo.cid = localCdmaCellLocation.getBaseStationId();
        localCellInfo.lac = localCdmaCellLocation.getNetworkId();
        localCellInfo.mcc = new Integer(localTelephonyManager.getNetworkOperator().substring(0, 3));
        localCellInfo.mnc = localCdmaCellLocation.getSystemId();
        localCellInfo.radio = "cdma";
        localArrayList.add(localCellInfo);
      }
      else
        return null;
      return localArrayList;
    }
    catch (Exception localException)
    {
    }
    return null;
  }
}
