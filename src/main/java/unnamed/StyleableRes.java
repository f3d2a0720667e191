/*
 * Int arrays with the positions of their entries: each three-entry array comes with index
 * constants 0 to 2 naming its slots, and ClickActionPreference has one entry at index 0.
 */
package unnamed;

public final class StyleableRes{
	public static final int[] ClickActionPreference;
	public static final int ClickActionPreference_showDialog;
	public static final int[] ListPreferenceMultiSelect;
	public static final int[] GridSlideView;
	public static final int GridSlideView_enable=2;
	public static final int GridSlideView_rowDivider=1;
	public static final int GridSlideView_stretchMode=0;
	public static final int ListPreferenceMultiSelect_checkAll;
	public static final int ListPreferenceMultiSelect_inverse;
	public static final int ListPreferenceMultiSelect_separator;
	public static final int[] PreferenceItem;
	public static final int PreferenceItem_pref_type=2;
	public static final int PreferenceItem_pref_icon=0;
	public static final int PreferenceItem_pref_sub=1;
	public static final int[] SeekBarPreference;
	public static final int SeekBarPreference_notify_on_tracking=2;
	public static final int SeekBarPreference_pref_max=0;
	public static final int SeekBarPreference_pref_min=1;

	static {
		ClickActionPreference=new int[]{0x7f01002c};
		ClickActionPreference_showDialog=0;

		ListPreferenceMultiSelect=new int[]{0x7f01002d,0x7f01002e,0x7f01002f};
		GridSlideView=new int[]{0x7f010026,0x7f010027,0x7f010028};
		ListPreferenceMultiSelect_checkAll=0;
		ListPreferenceMultiSelect_inverse=2;
		ListPreferenceMultiSelect_separator=1;

		PreferenceItem=new int[]{0x7f010029,0x7f01002a,0x7f01002b};
		SeekBarPreference=new int[]{0x7f010030,0x7f010031,0x7f010032};
	}
}
