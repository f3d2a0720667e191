/*
 * Int identifier constants for colors, all but one written at the declaration. Those are
 * compile-time constants that callers copy in when they compile; preference_window_bg is a blank
 * final set in the static block, so it is read at class load and cannot serve as a switch case
 * label.
 */
package unnamed;

public final class ColorRes {
    public static final int button_text=0x7f090053;
    public static final int dialog_text_dark=0x7f09001b;
    public static final int dialog_text_secontary=0x7f09001d;
    public static final int dialog_text_tip=0x7f09001c;
    public static final int dialog_title_more=0x7f09001a;
    public static final int dialog_title_text=0x7f090019;
    public static final int page_primary_bg=0x7f090017;
    public static final int preference_category_text=0x7f09001f;
    public static final int preference_summary_color_normal=0x7f090022;
    public static final int preference_summary_color_pressed=0x7f090023;
    public static final int preference_summary_text=0x7f090057;
    public static final int preference_title_color_normal=0x7f090020;
    public static final int preference_title_color_pressed=0x7f090021;
    public static final int preference_title_text=0x7f090058;
    public static final int preference_window_bg;
    public static final int title_bar_btn_pressed_bg=0x7f090018;
    public static final int title_bar_txt_btn_light=0x7f090059;

    static {
        preference_window_bg=0x7f09001e;
    }
}
