/*
 * Holds fixed int arrays, each followed by named int constants whose values are positions within
 * the array whose name they start with. There are no methods and no state that changes at run
 * time. The arrays are final references only, so any caller can still overwrite their elements.
 * Every index constant must stay below its array's length and match the entry order, so editing an
 * array means checking the constants after it.
 */
package unnamed;

public final class StyleableAttrs {
    /**
     * Three entries; adSize, adSizes and adUnitId take positions 0, 1 and 2 in that order.
     */
    public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
    };

    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;

    /**
     * Eight entries at positions 0 to 7. The constants below are declared out of order, but each
     * position is named exactly once: cellWidth 0, cellHeight 1, through longAxisCells 7.
     * Reordering the array without updating them would shift every position.
     */
    public static final int[] CellLayout = {
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b
    };

    public static final int CellLayout_cellHeight = 1;

    public static final int CellLayout_cellWidth = 0;

    public static final int CellLayout_longAxisCells = 7;

    public static final int CellLayout_longAxisEndPadding = 3;

    public static final int CellLayout_longAxisStartPadding = 2;

    public static final int CellLayout_shortAxisCells = 6;

    public static final int CellLayout_shortAxisEndPadding = 5;

    public static final int CellLayout_shortAxisStartPadding = 4;

    /**
     * A single entry, so showDialog is position 0.
     */
    public static final int[] ClickActionPreference = {
            0x7f01002c
    };

    public static final int ClickActionPreference_showDialog = 0;

    public static final int[] CustomWalletTheme = {
            0x7f010025
    };

    public static final int CustomWalletTheme_windowTransitionStyle = 0;

    public static final int[] DeleteZone = {
            0x7f010033
    };

    public static final int DeleteZone_direction = 0;

    /**
     * Twenty-one entries; the constants cover positions 0 to 20 once each, from className 0 and
     * packageName 1 up to target 20. Adding an entry needs a matching new constant.
     */
    public static final int[] Favorite = {
            0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
            0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050
    };

    public static final int Favorite_action = 10;

    public static final int Favorite_category = 13;

    public static final int Favorite_className = 0;

    public static final int Favorite_container = 2;

    public static final int Favorite_extra = 19;

    public static final int Favorite_folderPosition = 18;

    public static final int Favorite_icon = 8;

    public static final int Favorite_id = 16;

    public static final int Favorite_maxYCount = 15;

    public static final int Favorite_packageName = 1;

    public static final int Favorite_position = 17;

    public static final int Favorite_screen = 3;

    public static final int Favorite_spanX = 6;

    public static final int Favorite_spanY = 7;

    public static final int Favorite_target = 20;

    public static final int Favorite_title = 9;

    public static final int Favorite_type = 12;

    public static final int Favorite_uri = 11;

    public static final int Favorite_widgetViewType = 14;

    public static final int Favorite_x = 4;

    public static final int Favorite_y = 5;

    /**
     * The constants run in reverse of their declaration order: stretchMode 0, rowDivider 1, enable
     * 2.
     */
    public static final int[] GridSlideView = {
            0x7f010026, 0x7f010027, 0x7f010028
    };

    public static final int GridSlideView_enable = 2;

    public static final int GridSlideView_rowDivider = 1;

    public static final int GridSlideView_stretchMode = 0;

    /**
     * checkAll 0, separator 1, inverse 2, even though inverse is declared before separator.
     */
    public static final int[] ListPreferenceMultiSelect = {
            0x7f01002d, 0x7f01002e, 0x7f01002f
    };

    public static final int ListPreferenceMultiSelect_checkAll = 0;

    public static final int ListPreferenceMultiSelect_inverse = 2;

    public static final int ListPreferenceMultiSelect_separator = 1;

    public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
    };

    public static final int LoadingImageView_circleCrop = 2;

    public static final int LoadingImageView_imageAspectRatio = 1;

    public static final int LoadingImageView_imageAspectRatioAdjust = 0;

    /**
     * Sixteen entries matched by constants 0 to 15. mapType is 0, and uiMapToolbar takes the last
     * position, 15, although zOrderOnTop (14) is declared after it.
     */
    public static final int[] MapAttrs = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
    };

    public static final int MapAttrs_cameraBearing = 1;

    public static final int MapAttrs_cameraTargetLat = 2;

    public static final int MapAttrs_cameraTargetLng = 3;

    public static final int MapAttrs_cameraTilt = 4;

    public static final int MapAttrs_cameraZoom = 5;

    public static final int MapAttrs_liteMode = 6;

    public static final int MapAttrs_mapType = 0;

    public static final int MapAttrs_uiCompass = 7;

    public static final int MapAttrs_uiMapToolbar = 15;

    public static final int MapAttrs_uiRotateGestures = 8;

    public static final int MapAttrs_uiScrollGestures = 9;

    public static final int MapAttrs_uiTiltGestures = 10;

    public static final int MapAttrs_uiZoomControls = 11;

    public static final int MapAttrs_uiZoomGestures = 12;

    public static final int MapAttrs_useViewLifecycle = 13;

    public static final int MapAttrs_zOrderOnTop = 14;

    /**
     * Holds the same single value as DeleteZone, and both direction constants are 0, so the two
     * arrays are read the same way.
     */
    public static final int[] MoveToHomeBar = {
            0x7f010033
    };

    public static final int MoveToHomeBar_direction = 0;

    public static final int[] PreferenceItem = {
            0x7f010029, 0x7f01002a, 0x7f01002b
    };

    public static final int PreferenceItem_pref_icon = 0;

    public static final int PreferenceItem_pref_sub = 1;

    public static final int PreferenceItem_pref_type = 2;

    /**
     * Three entries: hint 0, textSize 1, showLastAccount 2.
     */
    public static final int[] QAccountEditText = {
            0x7f010056, 0x7f010057, 0x7f010058
    };

    public static final int QAccountEditText_hint = 0;

    public static final int QAccountEditText_showLastAccount = 2;

    public static final int QAccountEditText_textSize = 1;

    /**
     * Repeats the first two entries of QAccountEditText, so hint 0 and textSize 1 name the same
     * positions in both arrays.
     */
    public static final int[] QPasswordEditText = {
            0x7f010056, 0x7f010057
    };

    public static final int QPasswordEditText_hint = 0;

    public static final int QPasswordEditText_textSize = 1;

    /**
     * Positions: pref_max 0, pref_min 1, notify_on_tracking 2.
     */
    public static final int[] SeekBarPreference = {
            0x7f010030, 0x7f010031, 0x7f010032
    };

    public static final int SeekBarPreference_notify_on_tracking = 2;

    public static final int SeekBarPreference_pref_max = 0;

    public static final int SeekBarPreference_pref_min = 1;

    /**
     * popupMenuStyle is 0 and dropDownListViewStyle is 1.
     */
    public static final int[] Theme = {
            0x7f01005a, 0x7f01005b
    };

    public static final int Theme_dropDownListViewStyle = 1;

    public static final int Theme_popupMenuStyle = 0;

    /**
     * Five entries at positions 0 to 4: category name 0, category size 1, overview image 2, theme
     * name 3, page 4.
     */
    public static final int[] ThemeListItem = {
            0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055
    };

    public static final int ThemeListItem_imageThemeOverview = 2;

    public static final int ThemeListItem_textThemeCategoryName = 0;

    public static final int ThemeListItem_textThemeCategorySize = 1;

    public static final int ThemeListItem_textThemeName = 3;

    public static final int ThemeListItem_textThemePage = 4;

    public static final int[] ThemeRow = {
            0x7f010059
    };

    public static final int ThemeRow_horizontalSpacing = 0;

    /**
     * fragmentStyle (2) comes before fragmentMode (3) in the array.
     */
    public static final int[] WalletFragmentOptions = {
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
    };

    public static final int WalletFragmentOptions_appTheme = 0;

    public static final int WalletFragmentOptions_environment = 1;

    public static final int WalletFragmentOptions_fragmentMode = 3;

    public static final int WalletFragmentOptions_fragmentStyle = 2;

    /**
     * Eleven entries at positions 0 to 10. The buyButton height, width and text take 0 to 2 and
     * appearance takes 3. The maskedWalletDetails constants fill 4 to 10.
     */
    public static final int[] WalletFragmentStyle = {
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024
    };

    public static final int WalletFragmentStyle_buyButtonAppearance = 3;

    public static final int WalletFragmentStyle_buyButtonHeight = 0;

    public static final int WalletFragmentStyle_buyButtonText = 2;

    public static final int WalletFragmentStyle_buyButtonWidth = 1;

    public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;

    public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;

    public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;

    public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;

    public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;

    public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;

    public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
}
