/*
 * Int identifier constants for views inside dialogs and preference rows. Eleven are given at the
 * declaration and count as compile-time constants, which callers inline and may use as switch case
 * labels; the rest are blank finals set in the static block.
 */
package unnamed;

public final class ViewIds {
	public static final int parentPanel=0x7f0d0043;
	public static final int select_dialog_listview=0x7f0d0056;
	public static final int container=0x7f0d0059;
	public static final int text=0x7f0d005a;
	public static final int message;
	public static final int customPanel;
	public static final int icon;
	public static final int scrollView;
	public static final int custom;
	public static final int button3;
	public static final int buttonPanel;
	public static final int title_template;
	public static final int btn=0x7f0d007d;
	public static final int checkbox=0x7f0d0020;
	public static final int contentPanel;
	public static final int topPanel;
	public static final int view_divider1;
	public static final int button_neutral;
	public static final int button_positive;
	public static final int view_divider2;
	public static final int button_negative;
	public static final int button1;
	public static final int alertTitle;
	public static final int button2;
	public static final int text1;
	public static final int spacing=0x7f0d001f;
	public static final int seekbar=0x7f0d0022;
	public static final int preference_icon;
	public static final int normal=0x7f0d000a;
	public static final int content=0x7f0d001e;
	public static final int entrance=0x7f0d0021;

	static {
		// Every one of the twenty blank finals needs exactly one assignment in this block; code
		// that compares an id with, for example, message cannot use it as a switch case label and
		// must use if-tests instead.
		alertTitle=0x7f0d0047;
		topPanel=0x7f0d0044;
		view_divider1=0x7f0d004b;
		message=0x7f0d0050;
		customPanel=0x7f0d0051;
		contentPanel=0x7f0d0048;
		icon=0x7f0d0046;
		button_negative=0x7f0d004e;
		button_neutral=0x7f0d004c;
		button_positive=0x7f0d004a;
		scrollView=0x7f0d004f;
		text1=0x7f0d0058;
		custom=0x7f0d0052;
		view_divider2=0x7f0d004d;
		buttonPanel=0x7f0d0049;
		button1=0x7f0d0053;
		button3=0x7f0d0054;
		button2=0x7f0d0055;
		title_template=0x7f0d0045;
		preference_icon=0x7f0d007e;
	}
}
