/*
 * Tag attached to each widget-tab view, marking its entry kind. Instances come only from the three
 * factories.
 */
package unnamed;

class WidgetTag {
    WidgetEntryType type;
    /**
     * Set only for launcher-widget entries. It is null for the system and "more" entries.
     */
    WidgetItemBase widgetInfo;

    private WidgetTag() {
    }

    boolean isSystemEntry() {
        return this.type == WidgetEntryType.SYSTEM_WIDGET_ENTRY;
    }

    boolean isMoreEntry() {
        return this.type == WidgetEntryType.MORE_WIDGET_ENTRY;
    }

    WidgetItemBase getWidgetInfo() {
        return widgetInfo;
    }

    static WidgetTag createSystemEntry() {
        WidgetTag widgetTag = new WidgetTag();
        widgetTag.type = WidgetEntryType.SYSTEM_WIDGET_ENTRY;
        return widgetTag;
    }

    static WidgetTag createMoreEntry() {
        WidgetTag widgetTag = new WidgetTag();
        widgetTag.type = WidgetEntryType.MORE_WIDGET_ENTRY;
        return widgetTag;
    }

    static WidgetTag createLauncherEntry(WidgetItemBase widgetInfo) {
        WidgetTag widgetTag = new WidgetTag();
        widgetTag.type = WidgetEntryType.LAUNCHER_WIDGET;
        widgetTag.widgetInfo = widgetInfo;
        return widgetTag;
    }
}
