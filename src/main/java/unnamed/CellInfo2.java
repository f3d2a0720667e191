/*
 * Plain holder for one cell record (cid, lac, mcc, mnc, radio), filled by the cell collector.
 */
package unnamed;

class CellInfo2
{
  public int cid;
  public int lac;
  public int mcc;
  public int mnc;
  public String radio;

  public CellInfo2()
  {
  }
}
