/*
 * Holder for loaded values. Both indexes start at -1 and name at null until they are filled.
 */
package unnamed;

public class LoadResult {
  public int screenIndex = -1;
  public int cellIndex = -1;
  public String name;

  LoadResult() {
  }
}
