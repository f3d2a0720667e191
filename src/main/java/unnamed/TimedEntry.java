/*
 * Mutable countdown pair. ExpiryTask lowers count by one on each run and drops the entry once it
 * reaches zero.
 */
package unnamed;

public class TimedEntry {
  public int count;
  public Integer value;

  public TimedEntry(int count, Integer value) {
      this.count = count;
      this.value = value;
    }
  }
