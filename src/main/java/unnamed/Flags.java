/*
 * Two process-wide mutable switches, both false until some code sets them.
 */
package unnamed;

public class Flags {

  public static boolean enabled = false;

  public static boolean ready = false;

}
