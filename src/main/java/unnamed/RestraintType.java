/*
 * Kinds of restraint; Restraint2 picks one from its type attribute.
 */
package unnamed;

public enum RestraintType {
  SHORTCUT,
  LINE,
  RECT,
  ONCIRCLE,
  INCIRCLE,
  ONPATH,
  INPATH,
  TOP_EDGE
}
