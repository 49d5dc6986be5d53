/*
 * Groups Android resource id constants by kind: styleable attribute arrays with their index
 * constants, drawable, dimension and attribute ids. The Styleable arrays hold attribute ids that
 * also appear in Attr, e.g. MultipleSelectionButton lists the ten ascv_ ids from 0x7f04002f to
 * 0x7f040038 in order, and FontFamily lists the six fontProvider ids.
 */
package com.evriza.resources;

public final class ResourceIds {
	/**
	 * Each int[] lists attribute ids in ascending order, and each Name_attr constant is that
	 * attribute's position in the array, used as the index into a TypedArray from
	 * obtainStyledAttributes.
	 */
	public final static class Styleable {
		public static final int FontFamilyFont_android_font = 0x00000000;
		/**
		 * Indexes follow the array order, not the order of the names: fontStyle is index 2, the
		 * third entry 0x0101053f, while fontWeight is index 1.
		 */
		public static final int FontFamilyFont_android_fontStyle = 0x00000002;
		public static final int FontFamilyFont_android_fontWeight = 0x00000001;
		/**
		 * Indexes 3 to 5 point to the entries equal to Attr.font, Attr.fontStyle and
		 * Attr.fontWeight.
		 */
		public static final int FontFamilyFont_font = 0x00000003;
		public static final int FontFamilyFont_fontStyle = 0x00000004;
		public static final int FontFamilyFont_fontWeight = 0x00000005;
		/**
		 * Array order defines the index constants above; reordering it without updating them makes
		 * reads return the wrong attribute.
		 */
		public static final int[] FontFamilyFont = {
				0x01010532, 0x01010533, 0x0101053f, 0x7f040124,
				0x7f04012c, 0x7f04012d
		};
		/**
		 * Indexes 0 to 5 match the six fontProvider ids in Attr, in the same order.
		 */
		public static final int FontFamily_fontProviderAuthority = 0x00000000;
		public static final int FontFamily_fontProviderCerts = 0x00000001;
		public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
		public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
		public static final int FontFamily_fontProviderPackage = 0x00000004;
		public static final int FontFamily_fontProviderQuery = 0x00000005;
		public static final int[] FontFamily = {
				0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129,
				0x7f04012a, 0x7f04012b
		};
		/**
		 * Indexes run 0 to 9 in the same order as the ascv_ ids in Attr and in the
		 * MultipleSelectionButton array below.
		 */
		public static final int MultipleSelectionButton_ascv_defaultSelection = 0;
		public static final int MultipleSelectionButton_ascv_equalWidth = 1;
		public static final int MultipleSelectionButton_ascv_identifier = 2;
		public static final int MultipleSelectionButton_ascv_items = 3;
		public static final int MultipleSelectionButton_ascv_selectedColor = 4;
		public static final int MultipleSelectionButton_ascv_selectedTextColor = 5;
		public static final int MultipleSelectionButton_ascv_stretch = 6;
		public static final int MultipleSelectionButton_ascv_unselectedColor = 7;
		public static final int MultipleSelectionButton_ascv_unselectedTextColor = 8;
		public static final int MultipleSelectionButton_ascv_values = 9;
		public static final int[] MultipleSelectionButton = {
				0x7f04002f, 0x7f040030, 0x7f040031, 0x7f040032,
				0x7f040033, 0x7f040034, 0x7f040035, 0x7f040036,
				0x7f040037, 0x7f040038
		};
		/**
		 * The only entry, at index 0, equals Attr.vpiTabPageIndicatorStyle.
		 */
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
		public static final int[] ViewPagerIndicator = {
				0x7f040393
		};
	}

	/**
	 * Drawable resource ids, referenced by the constant names here.
	 */
	public final static class Drawable2 {
		public static final int msg_noread_bg = 0x7f0803e8;
		public static final int notification_action_background = 0x7f080423;
		public static final int notification_bg = 0x7f080424;
		public static final int notification_bg_low = 0x7f080425;
		public static final int notification_bg_low_normal = 0x7f080426;
		public static final int notification_bg_low_pressed = 0x7f080427;
		public static final int notification_bg_normal = 0x7f080428;
		public static final int notification_bg_normal_pressed = 0x7f080429;
		public static final int notification_icon_background = 0x7f08042a;
		public static final int notification_template_icon_bg = 0x7f08042b;
		public static final int notification_template_icon_low_bg = 0x7f08042c;
		public static final int notification_tile_bg = 0x7f08042d;
		public static final int notify_panel_notification_icon_bg = 0x7f08042e;
		public static final int vpi_left_option = 0x7f0805d8;
		public static final int vpi_left_option_selected = 0x7f0805d9;
		public static final int vpi_middle_option = 0x7f0805da;
		public static final int vpi_middle_option_selected = 0x7f0805db;
		public static final int vpi_right_option = 0x7f0805dc;
		public static final int vpi_right_option_selected = 0x7f0805dd;
	}

	/**
	 * Dimension resource ids for button insets and padding, notification layout sizes, tab margins
	 * and a tips radius.
	 */
	public final static class Dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f070068;
		public static final int compat_button_inset_vertical_material = 0x7f070069;
		public static final int compat_button_padding_horizontal_material = 0x7f07006a;
		public static final int compat_button_padding_vertical_material = 0x7f07006b;
		public static final int compat_control_corner_material = 0x7f07006c;
		public static final int notification_action_icon_size = 0x7f070269;
		public static final int notification_action_text_size = 0x7f07026a;
		public static final int notification_big_circle_margin = 0x7f07026b;
		public static final int notification_content_margin_start = 0x7f07026c;
		public static final int notification_large_icon_height = 0x7f07026d;
		public static final int notification_large_icon_width = 0x7f07026e;
		public static final int notification_main_column_padding_top = 0x7f07026f;
		public static final int notification_media_narrow_margin = 0x7f070270;
		public static final int notification_right_icon_size = 0x7f070271;
		public static final int notification_right_side_padding_top = 0x7f070272;
		public static final int notification_small_icon_background_padding = 0x7f070273;
		public static final int notification_small_icon_size_as_large = 0x7f070274;
		public static final int notification_subtext_size = 0x7f070275;
		public static final int notification_top_pad = 0x7f070276;
		public static final int notification_top_pad_large_text = 0x7f070277;
		public static final int tabView_marginLeft = 0x7f0702ae;
		public static final int tabView_marginRight = 0x7f0702af;
		public static final int tips_radius_dimen = 0x7f0702b0;
	}

	/**
	 * Attribute ids; many also appear as entries in the Styleable arrays, so a value here and its
	 * array entry must stay equal.
	 */
	public final static class Attr {
		public static final int ascv_defaultSelection = 0x7f04002f;
		public static final int ascv_equalWidth = 0x7f040030;
		public static final int ascv_identifier = 0x7f040031;
		public static final int ascv_items = 0x7f040032;
		public static final int ascv_selectedColor = 0x7f040033;
		public static final int ascv_selectedTextColor = 0x7f040034;
		public static final int ascv_stretch = 0x7f040035;
		public static final int ascv_unselectedColor = 0x7f040036;
		public static final int ascv_unselectedTextColor = 0x7f040037;
		public static final int ascv_values = 0x7f040038;
		public static final int centered = 0x7f04008e;
		public static final int font = 0x7f040124;
		public static final int fontProviderAuthority = 0x7f040126;
		public static final int fontProviderCerts = 0x7f040127;
		public static final int fontProviderFetchStrategy = 0x7f040128;
		public static final int fontProviderFetchTimeout = 0x7f040129;
		public static final int fontProviderPackage = 0x7f04012a;
		public static final int fontProviderQuery = 0x7f04012b;
		public static final int fontStyle = 0x7f04012c;
		public static final int fontWeight = 0x7f04012d;
		public static final int selectedColor = 0x7f04027c;
		public static final int strokeWidth = 0x7f0402dd;
		public static final int unselectedColor = 0x7f04037f;
		public static final int vpiTabPageIndicatorStyle = 0x7f040393;
	}

}
