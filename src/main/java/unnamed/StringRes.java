/*
 * Declares int constants named for user-facing text, such as weather descriptions, error messages,
 * lunar calendar terms, date units and theme download prompts, with no state, methods or required
 * call order. Each field is a static final int initialised from a literal, so javac inlines its
 * number into every class that reads it. A changed value only reaches those classes after they are
 * recompiled. The fields are listed alphabetically, but unlike DrawableRes their values do not
 * follow that order. Several numbered families are still consecutive by their number, so one
 * member can be found from another by adding an offset.
 */
package unnamed;

public final class StringRes {

    /**
     * The listing order is not value order: cancel is 2131230762, clockweather_chooseCity_name
     * below it is 2131230865, and clockweather_cityUpdating further down is lower again at
     * 2131230793.
     */
    public static final int cancel = 2131230762;
    public static final int clockweather_apply_defaulttheme_for_unsupported_theme_specification = 2131230988;
    public static final int clockweather_chooseCity_name = 2131230865;
    public static final int clockweather_chooseCity_searchHint = 2131230866;
    public static final int clockweather_cityUpdating = 2131230793;
    public static final int clockweather_city_not_set = 2131230864;
    public static final int clockweather_date_3_0 = 2131230977;
    public static final int clockweather_date_error = 2131230986;
    public static final int clockweather_default_cityname = 2131230787;
    public static final int clockweather_default_country = 2131230987;
    public static final int clockweather_detail_todayWeather = 2131230867;
    public static final int clockweather_details_name = 2131230788;
    /**
     * The update error constants and DATE_OUT_OF_RANGE fill 2131230797 through 2131230805 in this
     * value order: NETWORK_NOT_AVAILABLE, RESPONSE_RETURN_IO, RESPONSE_STATUS_CODE,
     * PARSER_BUILDER, PARSE_RETURN_STREAM_NULL, PARSE_DATA_FORMAT, PARSE_DATA_DATE, PARSE_DATA_IO,
     * DATE_OUT_OF_RANGE. That order differs from the alphabetical listing.
     */
    public static final int clockweather_error_DATE_OUT_OF_RANGE = 2131230805;
    public static final int clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE = 2131230797;
    public static final int clockweather_error_UPDATE_PARSER_BUILDER_ERROR = 2131230800;
    public static final int clockweather_error_UPDATE_PARSE_DATA_DATE_ERROR = 2131230803;
    public static final int clockweather_error_UPDATE_PARSE_DATA_FORMAT_ERROR = 2131230802;
    public static final int clockweather_error_UPDATE_PARSE_DATA_IO_ERROR = 2131230804;
    public static final int clockweather_error_UPDATE_PARSE_RETURN_STREAM_NULL_ERROR = 2131230801;
    public static final int clockweather_error_UPDATE_RESPONSE_RETURN_IO_ERROR = 2131230798;
    public static final int clockweather_error_UPDATE_RESPONSE_STATUS_CODE_ERROR = 2131230799;
    public static final int clockweather_error_city_not_set = 2131230985;
    public static final int clockweather_error_noWeatherData = 2131230810;
    public static final int clockweather_error_noWeatherDataShort = 2131230809;
    public static final int clockweather_error_updateFailed = 2131230796;
    public static final int clockweather_hotCity = 2131230869;
    public static final int clockweather_load_config = 2131230808;
    public static final int clockweather_locate_time_cost = 2131230874;
    public static final int clockweather_locate_tip = 2131230873;
    public static final int clockweather_locating = 2131230877;
    public static final int clockweather_locating_city_not_found = 2131230879;
    public static final int clockweather_locating_failed = 2131230882;
    public static final int clockweather_locating_icon = 2131230876;
    public static final int clockweather_locating_network_failed = 2131230880;
    public static final int clockweather_locating_network_is_needed = 2131230875;
    public static final int clockweather_locating_result_parse_error = 2131230881;
    public static final int clockweather_locating_success = 2131230878;
    public static final int clockweather_locating_timeout = 2131230883;
    public static final int clockweather_name = 2131230786;
    public static final int clockweather_neice_error = 2131230981;
    public static final int clockweather_noAlarmClockFound = 2131230794;
    public static final int clockweather_noCity = 2131230870;
    public static final int clockweather_noWeatherDataHint = 2131230868;
    public static final int clockweather_no_locate_provider = 2131230872;
    public static final int clockweather_oc = 2131230975;
    public static final int clockweather_queryCityHint = 2131230871;
    public static final int clockweather_switch_city_name = 2131230791;
    public static final int clockweather_tabtitle_more = 2131230806;
    public static final int clockweather_tabtitle_notSet = 2131230807;
    public static final int clockweather_temperature_3_0 = 2131230978;
    public static final int clockweather_time_3_0 = 2131230976;
    /**
     * time_am (2131230812) is one above time_pm (2131230811), even though it is listed first.
     */
    public static final int clockweather_time_am = 2131230812;
    public static final int clockweather_time_pm = 2131230811;
    public static final int clockweather_update_notification_text = 2131230973;
    public static final int clockweather_update_notification_ticker = 2131230972;
    public static final int clockweather_update_notification_tip = 2131230974;
    public static final int clockweather_view_locating = 2131230982;
    /**
     * The 44 clockweather_w_descN values for N from 0 to 43 are consecutive by N, so
     * clockweather_w_descN equals clockweather_w_desc0 + N. For example, N = 10 gives 2131230813 +
     * 10 = 2131230823. clockweather_w_desc10 is listed between desc1 and desc2, but its value is
     * not.
     */
    public static final int clockweather_w_desc0 = 2131230813;
    public static final int clockweather_w_desc1 = 2131230814;
    public static final int clockweather_w_desc10 = 2131230823;
    public static final int clockweather_w_desc11 = 2131230824;
    public static final int clockweather_w_desc12 = 2131230825;
    public static final int clockweather_w_desc13 = 2131230826;
    public static final int clockweather_w_desc14 = 2131230827;
    public static final int clockweather_w_desc15 = 2131230828;
    public static final int clockweather_w_desc16 = 2131230829;
    public static final int clockweather_w_desc17 = 2131230830;
    public static final int clockweather_w_desc18 = 2131230831;
    public static final int clockweather_w_desc19 = 2131230832;
    public static final int clockweather_w_desc2 = 2131230815;
    public static final int clockweather_w_desc20 = 2131230833;
    public static final int clockweather_w_desc21 = 2131230834;
    public static final int clockweather_w_desc22 = 2131230835;
    public static final int clockweather_w_desc23 = 2131230836;
    public static final int clockweather_w_desc24 = 2131230837;
    public static final int clockweather_w_desc25 = 2131230838;
    public static final int clockweather_w_desc26 = 2131230839;
    public static final int clockweather_w_desc27 = 2131230840;
    public static final int clockweather_w_desc28 = 2131230841;
    public static final int clockweather_w_desc29 = 2131230842;
    public static final int clockweather_w_desc3 = 2131230816;
    public static final int clockweather_w_desc30 = 2131230843;
    public static final int clockweather_w_desc31 = 2131230844;
    public static final int clockweather_w_desc32 = 2131230845;
    public static final int clockweather_w_desc33 = 2131230846;
    public static final int clockweather_w_desc34 = 2131230847;
    public static final int clockweather_w_desc35 = 2131230848;
    public static final int clockweather_w_desc36 = 2131230849;
    public static final int clockweather_w_desc37 = 2131230850;
    public static final int clockweather_w_desc38 = 2131230851;
    public static final int clockweather_w_desc39 = 2131230852;
    public static final int clockweather_w_desc4 = 2131230817;
    public static final int clockweather_w_desc40 = 2131230853;
    public static final int clockweather_w_desc41 = 2131230854;
    public static final int clockweather_w_desc42 = 2131230855;
    public static final int clockweather_w_desc43 = 2131230856;
    public static final int clockweather_w_desc5 = 2131230818;
    public static final int clockweather_w_desc6 = 2131230819;
    public static final int clockweather_w_desc7 = 2131230820;
    public static final int clockweather_w_desc8 = 2131230821;
    public static final int clockweather_w_desc9 = 2131230822;
    public static final int clockweather_weatherUpdated = 2131230795;
    public static final int clockweather_weatherUpdating = 2131230792;
    /**
     * clockweather_weekN equals clockweather_week0 + N for N from 0 to 6, so clockweather_week6 is
     * 2131230857 + 6 = 2131230863.
     */
    public static final int clockweather_week0 = 2131230857;
    public static final int clockweather_week1 = 2131230858;
    public static final int clockweather_week2 = 2131230859;
    public static final int clockweather_week3 = 2131230860;
    public static final int clockweather_week4 = 2131230861;
    public static final int clockweather_week5 = 2131230862;
    public static final int clockweather_week6 = 2131230863;
    public static final int clockweather_widget_data_error_text = 2131230983;
    public static final int clockweather_widget_data_error_text_updateing = 2131230984;
    /**
     * cn_num_N equals cn_num_1 + (N - 1) for N from 1 to 10, so cn_num_10 is 2131230918 + 9 =
     * 2131230927, although it is listed second.
     */
    public static final int cn_num_1 = 2131230918;
    public static final int cn_num_10 = 2131230927;
    public static final int cn_num_2 = 2131230919;
    public static final int cn_num_3 = 2131230920;
    public static final int cn_num_4 = 2131230921;
    public static final int cn_num_5 = 2131230922;
    public static final int cn_num_6 = 2131230923;
    public static final int cn_num_7 = 2131230924;
    public static final int cn_num_8 = 2131230925;
    public static final int cn_num_9 = 2131230926;
    /**
     * The four date units run from 2131230968 to 2131230971 in the order year, month, day, week,
     * which is not the order they are listed in.
     */
    public static final int date_unit_day = 2131230970;
    public static final int date_unit_month = 2131230969;
    public static final int date_unit_week = 2131230971;
    public static final int date_unit_year = 2131230968;
    public static final int download_theme_clockweather_skin = 2131230779;
    public static final int env_upgrade_checkUrlPattern = 2131230766;
    public static final int last_update_time = 2131230980;
    /**
     * lunar_animal_N equals lunar_animal_1 + (N - 1) for N from 1 to 12, so lunar_animal_12 is
     * 2131230906 + 11 = 2131230917. This block starts right after lunar_branch_12.
     */
    public static final int lunar_animal_1 = 2131230906;
    public static final int lunar_animal_10 = 2131230915;
    public static final int lunar_animal_11 = 2131230916;
    public static final int lunar_animal_12 = 2131230917;
    public static final int lunar_animal_2 = 2131230907;
    public static final int lunar_animal_3 = 2131230908;
    public static final int lunar_animal_4 = 2131230909;
    public static final int lunar_animal_5 = 2131230910;
    public static final int lunar_animal_6 = 2131230911;
    public static final int lunar_animal_7 = 2131230912;
    public static final int lunar_animal_8 = 2131230913;
    public static final int lunar_animal_9 = 2131230914;
    /**
     * lunar_branch_N equals lunar_branch_1 + (N - 1) for N from 1 to 12, covering 2131230894 to
     * 2131230905. It starts right after lunar_stem_10.
     */
    public static final int lunar_branch_1 = 2131230894;
    public static final int lunar_branch_10 = 2131230903;
    public static final int lunar_branch_11 = 2131230904;
    public static final int lunar_branch_12 = 2131230905;
    public static final int lunar_branch_2 = 2131230895;
    public static final int lunar_branch_3 = 2131230896;
    public static final int lunar_branch_4 = 2131230897;
    public static final int lunar_branch_5 = 2131230898;
    public static final int lunar_branch_6 = 2131230899;
    public static final int lunar_branch_7 = 2131230900;
    public static final int lunar_branch_8 = 2131230901;
    public static final int lunar_branch_9 = 2131230902;
    /**
     * lunar_date_prefix_N equals lunar_date_prefix_0 + N for N from 0 to 2, that is 2131230928 to
     * 2131230930.
     */
    public static final int lunar_date_prefix_0 = 2131230928;
    public static final int lunar_date_prefix_1 = 2131230929;
    public static final int lunar_date_prefix_2 = 2131230930;
    /**
     * In value order, lunar_holiday_1230 comes first at 2131230958, and the other eight follow at
     * 2131230959 to 2131230966 in the order listed. So the holiday listed last has the lowest
     * value.
     */
    public static final int lunar_holiday_0101 = 2131230959;
    public static final int lunar_holiday_0115 = 2131230960;
    public static final int lunar_holiday_0505 = 2131230961;
    public static final int lunar_holiday_0707 = 2131230962;
    public static final int lunar_holiday_0815 = 2131230963;
    public static final int lunar_holiday_0909 = 2131230964;
    public static final int lunar_holiday_1208 = 2131230965;
    public static final int lunar_holiday_1223 = 2131230966;
    public static final int lunar_holiday_1230 = 2131230958;
    public static final int lunar_leap = 2131230967;
    /**
     * The three month names take 2131230931, 2131230932 and 2131230933 for suffixes 1, 11 and 12,
     * so the suffix is not an offset here.
     */
    public static final int lunar_monthname_1 = 2131230931;
    public static final int lunar_monthname_11 = 2131230932;
    public static final int lunar_monthname_12 = 2131230933;
    /**
     * lunar_principle_N equals lunar_principle_1 + (N - 1) for N from 1 to 12, so
     * lunar_principle_12 is 2131230934 + 11 = 2131230945.
     */
    public static final int lunar_principle_1 = 2131230934;
    public static final int lunar_principle_10 = 2131230943;
    public static final int lunar_principle_11 = 2131230944;
    public static final int lunar_principle_12 = 2131230945;
    public static final int lunar_principle_2 = 2131230935;
    public static final int lunar_principle_3 = 2131230936;
    public static final int lunar_principle_4 = 2131230937;
    public static final int lunar_principle_5 = 2131230938;
    public static final int lunar_principle_6 = 2131230939;
    public static final int lunar_principle_7 = 2131230940;
    public static final int lunar_principle_8 = 2131230941;
    public static final int lunar_principle_9 = 2131230942;
    /**
     * lunar_sectional_N equals lunar_sectional_1 + (N - 1) for N from 1 to 12, covering 2131230946
     * to 2131230957. It starts right after lunar_principle_12.
     */
    public static final int lunar_sectional_1 = 2131230946;
    public static final int lunar_sectional_10 = 2131230955;
    public static final int lunar_sectional_11 = 2131230956;
    public static final int lunar_sectional_12 = 2131230957;
    public static final int lunar_sectional_2 = 2131230947;
    public static final int lunar_sectional_3 = 2131230948;
    public static final int lunar_sectional_4 = 2131230949;
    public static final int lunar_sectional_5 = 2131230950;
    public static final int lunar_sectional_6 = 2131230951;
    public static final int lunar_sectional_7 = 2131230952;
    public static final int lunar_sectional_8 = 2131230953;
    public static final int lunar_sectional_9 = 2131230954;
    /**
     * lunar_stem_N equals lunar_stem_1 + (N - 1) for N from 1 to 10, so lunar_stem_10 is
     * 2131230884 + 9 = 2131230893. Together, stems, branches and animals fill 2131230884 to
     * 2131230917 without a gap.
     */
    public static final int lunar_stem_1 = 2131230884;
    public static final int lunar_stem_10 = 2131230893;
    public static final int lunar_stem_2 = 2131230885;
    public static final int lunar_stem_3 = 2131230886;
    public static final int lunar_stem_4 = 2131230887;
    public static final int lunar_stem_5 = 2131230888;
    public static final int lunar_stem_6 = 2131230889;
    public static final int lunar_stem_7 = 2131230890;
    public static final int lunar_stem_8 = 2131230891;
    public static final int lunar_stem_9 = 2131230892;
    public static final int more_menu_item = 2131230770;
    public static final int no_data = 2131230979;
    public static final int ok = 2131230761;
    public static final int online_themetype_clockweatherskin = 2131230780;
    /**
     * Each title and message pair here is consecutive, with the title one below its message:
     * 2131230772/2131230773, 2131230774/2131230775 and 2131230776/2131230777.
     */
    public static final int theme_applying_clockweather_skin_message = 2131230773;
    public static final int theme_applying_clockweather_skin_title = 2131230772;
    public static final int theme_change_skin_lable = 2131230778;
    public static final int theme_downloading = 2131230785;
    public static final int theme_install = 2131230784;
    public static final int theme_name_default = 2131230771;
    public static final int theme_online_clockweather_skin_downloadfailed_message = 2131230775;
    public static final int theme_online_clockweather_skin_downloadfailed_title = 2131230774;
    public static final int theme_online_sdcardmissing_message = 2131230777;
    public static final int theme_online_sdcardmissing_title = 2131230776;
    public static final int theme_online_url_prefix = 2131230767;
    public static final int theme_set_clockweatherskin_failed = 2131230782;
    public static final int theme_set_clockweatherskin_success = 2131230781;
    public static final int theme_upgrade = 2131230783;
    /**
     * The time units rise from smallest to largest: time_second 2131230763, time_minute
     * 2131230764, time_hour 2131230765. This is the reverse of the listing.
     */
    public static final int time_hour = 2131230765;
    public static final int time_minute = 2131230764;
    public static final int time_second = 2131230763;
    public static final int uninstall_app_not_exist_alert = 2131230760;
    public static final int uninstall_system_app_alert = 2131230759;
    public static final int weather_detail_error_text = 2131230789;
    public static final int weather_detail_no_msg_text = 2131230790;
    public static final int widget_error_text = 2131230768;
    public static final int widget_loading_text = 2131230769;

}
