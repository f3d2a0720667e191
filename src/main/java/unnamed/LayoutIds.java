/*
 * Int identifier constants for layouts of dialogs, preference screens and list items. Eight are
 * given at the declaration and are compile-time constants; the other twelve are blank finals
 * filled in the static block, so they are read from this class at run time and cannot be switch
 * case labels.
 */
package unnamed;

public final class LayoutIds {
	public static final int dialog_select_item;
	public static final int title_bar_image_btn=0x7f03004d;
	public static final int preference_dialog_select_item_simple;
	public static final int preferences_checkbox;
	public static final int preference_dialog_select_item_multi_choice;
	public static final int dialog_select_item_icon_and_text=0x7f03000e;
	public static final int preference_settings_main;
	public static final int dialog_activity;
	public static final int preferences_layout=0x7f030027;
	public static final int preference_dialog_select_item_single_choice;
	public static final int list_activity_message;
	public static final int dialog_select_item_multi_choice;
	public static final int dialog_select_item_single_choice;
	public static final int preferences_screen_btn=0x7f030029;
	public static final int preferences_screen_layout=0x7f03002a;

	public static final int dialog_alert_dialog;
	public static final int dialog_select_dialog;
	public static final int preferences_btn=0x7f030024;
	public static final int preferences_none_btn=0x7f030028;
	public static final int preferences_category_layout=0x7f030025;

	static {
		dialog_activity=0x7f030009;
		dialog_alert_dialog=0x7f03000a;
		dialog_select_dialog=0x7f03000b;
		preference_dialog_select_item_simple=0x7f030021;
		preference_dialog_select_item_multi_choice=0x7f030020;
		dialog_select_item=0x7f03000d;
		dialog_select_item_multi_choice=0x7f03000f;
		dialog_select_item_single_choice=0x7f030010;
		list_activity_message=0x7f03001b;
		preferences_checkbox=0x7f030026;
		preference_dialog_select_item_single_choice=0x7f030022;
		preference_settings_main=0x7f030023;
	}
}
