/*
 * Declares int constants named for images, such as buttons, dialog parts, title bar buttons and
 * weather icons, with no state, methods or required call order. Each field is a static final int
 * set from a literal, so it is a compile-time constant: javac copies the number into every class
 * that reads it. If a value here changes, classes that read it keep the old number until they are
 * recompiled. Within this class the values rise strictly from the first field to the last, so the
 * alphabetical order of the names matches the numeric order of the values.
 */
package unnamed;

public final class DrawableRes {

    public static final int application_bar_bg = 2130837518;
    public static final int bg_appwidget_error = 2130837520;
    public static final int btn = 2130837524;
    /**
     * btn_check, btn_check_off and btn_check_on are consecutive (2130837525, 2130837526,
     * 2130837527), and btn_radio with its off and on variants follows the same pattern from
     * 2130837530.
     */
    public static final int btn_check = 2130837525;
    public static final int btn_check_off = 2130837526;
    public static final int btn_check_on = 2130837527;
    public static final int btn_normal = 2130837528;
    public static final int btn_pressed = 2130837529;
    public static final int btn_radio = 2130837530;
    public static final int btn_radio_off = 2130837531;
    public static final int btn_radio_on = 2130837532;
    public static final int button_bar_bg = 2130837533;
    public static final int button_bg = 2130837534;
    public static final int button_bg_pressed = 2130837535;
    public static final int button_divider = 2130837536;
    /**
     * The six clockweather_airquality_bg_N values are consecutive, so clockweather_airquality_bg_N
     * equals clockweather_airquality_bg_1 + (N - 1) for N from 1 to 6. For example, N = 4 gives
     * 2130837538 + 3 = 2130837541.
     */
    public static final int clockweather_airquality_bg_1 = 2130837538;
    public static final int clockweather_airquality_bg_2 = 2130837539;
    public static final int clockweather_airquality_bg_3 = 2130837540;
    public static final int clockweather_airquality_bg_4 = 2130837541;
    public static final int clockweather_airquality_bg_5 = 2130837542;
    public static final int clockweather_airquality_bg_6 = 2130837543;
    public static final int clockweather_changecity_arrow = 2130837544;
    public static final int clockweather_city_bg = 2130837545;
    public static final int clockweather_refresh = 2130837548;
    /**
     * These icon values follow the order of the names, not the number inside them.
     * clockweather_w12 is clockweather_w1 + 1 and clockweather_w2 is clockweather_w1 + 5, so the
     * suffix cannot be used as an offset.
     */
    public static final int clockweather_w1 = 2130837549;
    public static final int clockweather_w12 = 2130837550;
    public static final int clockweather_w16 = 2130837551;
    public static final int clockweather_w17 = 2130837552;
    public static final int clockweather_w1_night = 2130837553;
    public static final int clockweather_w2 = 2130837554;
    public static final int clockweather_w2_night = 2130837555;
    public static final int clockweather_w3 = 2130837556;
    public static final int clockweather_w5 = 2130837557;
    public static final int clockweather_w_nodata_3_0 = 2130837558;
    public static final int clockweather_w_nodata_board = 2130837559;
    public static final int dialog_bg = 2130837599;
    public static final int dialog_list_seperator = 2130837602;
    public static final int dialog_select_item = 2130837603;
    public static final int dialog_select_item_pressed = 2130837604;
    public static final int download_got_upgrade = 2130837609;
    public static final int edit_text_bg = 2130837610;
    public static final int edit_text_focused = 2130837611;
    public static final int edit_text_normal = 2130837612;
    public static final int list_item_btn = 2130837651;
    public static final int list_item_btn_normal = 2130837652;
    public static final int list_item_btn_pressed = 2130837653;
    public static final int page_btn = 2130837691;
    public static final int page_btn_normal = 2130837692;
    public static final int page_btn_pressed = 2130837693;
    /**
     * The nine preference_* constants run without a break from 2130837696 to 2130837704 in the
     * order listed.
     */
    public static final int preference_category_bg = 2130837696;
    public static final int preference_checkbox_off = 2130837697;
    public static final int preference_checkbox_off_disable = 2130837698;
    public static final int preference_checkbox_on = 2130837699;
    public static final int preference_checkbox_on_disable = 2130837700;
    public static final int preference_checkbox_selector = 2130837701;
    public static final int preference_item_activate = 2130837702;
    public static final int preference_list_selector = 2130837703;
    public static final int preference_screen_button = 2130837704;
    public static final int scrollbar_vertical_thumb = 2130837751;
    public static final int scrollbar_vertical_track = 2130837752;
    /**
     * Each title bar button comes as a consecutive triple of base, normal and pressed: back is
     * 2130837802 to 2130837804, delete is 2130837808 to 2130837810 and share is 2130837812 to
     * 2130837814. page_btn and list_item_btn follow the same shape.
     */
    public static final int title_bar_back_btn = 2130837802;
    public static final int title_bar_back_btn_normal = 2130837803;
    public static final int title_bar_back_btn_pressed = 2130837804;
    public static final int title_bar_bg = 2130837805;
    public static final int title_bar_bg_img = 2130837806;
    public static final int title_bar_btn_background = 2130837807;
    public static final int title_bar_delete_btn = 2130837808;
    public static final int title_bar_delete_btn_normal = 2130837809;
    public static final int title_bar_delete_btn_pressed = 2130837810;
    public static final int title_bar_seperator = 2130837811;
    public static final int title_bar_share_btn = 2130837812;
    public static final int title_bar_share_btn_normal = 2130837813;
    public static final int title_bar_share_btn_pressed = 2130837814;
    public static final int weather_detail_view_small_blank = 2130837824;
    public static final int widget_bg = 2130837825;

}
