/*
 * Tags stored on add-menu icons to tell click handlers which icon fired.
 */
package unnamed;

enum ScreenEditItemType {
  APP, SHORTCUT_SYS, FOLDER,
}
