/*
 * Int identifier constants for dimensions of title bars, buttons, dialogs and preference rows.
 * Every constant but preference_checkbox_widget_width has its value at the declaration, which
 * makes it a compile-time constant that callers inline and that may appear in switch labels.
 */
package unnamed;

public final class DimenRes{

	public static final int button_bar_height=0x7f0b0001;
	public static final int button_text_size=0x7f0b0002;

	public static final int dialog_button_text_size=0x7f0b0012;
	public static final int dialog_common_content_padding_left=0x7f0b000d;
	public static final int dialog_common_content_padding_right=0x7f0b000e;
	public static final int dialog_content_text_size=0x7f0b0011;
	public static final int dialog_layout_padding_bottom=0x7f0b0006;
	public static final int dialog_layout_padding_left=0x7f0b0004;
	public static final int dialog_layout_padding_right=0x7f0b0005;
	public static final int dialog_layout_padding_top=0x7f0b0003;
	public static final int dialog_list_content_padding_left=0x7f0b000b;
	public static final int dialog_list_content_padding_right=0x7f0b000c;
	public static final int dialog_text_min_width=0x7f0b0013;
	public static final int dialog_title_more_size=0x7f0b0010;
	public static final int dialog_title_padding_bottom=0x7f0b0008;
	public static final int dialog_title_padding_left=0x7f0b0009;
	public static final int dialog_title_padding_right=0x7f0b000a;
	public static final int dialog_title_padding_top=0x7f0b0007;
	public static final int dialog_title_text_size=0x7f0b000f;
	public static final int title_bar_height=0x7f0b0000;
	/**
	 * Blank final: Java requires exactly one assignment before class initialization ends, and the
	 * static block gives it; it is not a constant expression, so callers read it from this class
	 * at run time.
	 */
	public static final int preference_checkbox_widget_width;
	public static final int preference_layout_padding_right=0x7f0b0018;
	public static final int preference_layout_padding_left=0x7f0b0017;
	public static final int preference_layout_height=0x7f0b0019;
	public static final int preference_layout_margin_right=0x7f0b0016;
	public static final int preference_layout_margin_left=0x7f0b0015;
	public static final int list_item_button_text_size=0x7f0b0014;
	public static final int preference_seekbar_widget_width=0x7f0b001b;
	public static final int preference_category_height=0x7f0b001c;
	public static final int preference_category_text_size=0x7f0b001d;
	public static final int preference_titlebar_height=0x7f0b001e;

	static {
		// Moving this value onto the declaration would turn the field into a compile-time
		// constant.
		preference_checkbox_widget_width=0x7f0b001a;
	}
}
