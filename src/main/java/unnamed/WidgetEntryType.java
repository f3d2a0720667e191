/*
 * Kinds of widget-tab entry: system picker, launcher widget, trailing "more".
 */
package unnamed;

enum WidgetEntryType {
    SYSTEM_WIDGET_ENTRY, LAUNCHER_WIDGET, MORE_WIDGET_ENTRY
}
