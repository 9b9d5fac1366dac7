/*
 * Fixed integer ids for drawables, integers, one raw entry and strings, grouped into static nested
 * classes so that callers write names such as Resources2.DrawableIds.app_logo. Every field is a
 * static final int set from a literal, which makes it a constant variable. Java therefore copies
 * the value into each class that reads it when that class is compiled, and a changed value reaches
 * a caller only after the caller is rebuilt. Nothing here is computed or mutable, so the class
 * holds no state, and the values must equal the ids in the packaged resource table.
 */
package com.zenlavex.resources;

/**
 * No instance is needed, since every constant is reached through a static nested class such as
 * Resources2.StringIds.
 */
public final class Resources2 {

    /**
     * Drawable ids. Because each field is a constant variable, reading one such as
     * DrawableIds.app_logo does not initialize this nested class; the value is already in the
     * reading class.
     */
    public static final class DrawableIds {


    /**
     * Each value in this class differs from all the others, so no two names load the same
     * drawable; keep it that way when adding one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080006;
    public static final int abc_action_bar_item_background_material=0x7f080007;
    public static final int abc_btn_borderless_material=0x7f080008;
    public static final int abc_btn_check_material=0x7f080009;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08000a;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f08000b;
    public static final int abc_btn_colored_material=0x7f08000c;
    public static final int abc_btn_default_mtrl_shape=0x7f08000d;
    public static final int abc_btn_radio_material=0x7f08000e;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f08000f;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080010;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080011;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080012;
    public static final int abc_cab_background_internal_bg=0x7f080013;
    public static final int abc_cab_background_top_material=0x7f080014;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080015;
    public static final int abc_control_background_material=0x7f080016;
    public static final int abc_dialog_material_background=0x7f080017;
    public static final int abc_edit_text_material=0x7f080018;
    public static final int abc_ic_ab_back_material=0x7f080019;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001a;
    public static final int abc_ic_clear_material=0x7f08001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001c;
    public static final int abc_ic_go_search_api_material=0x7f08001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08001e;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08001f;
    public static final int abc_ic_menu_overflow_material=0x7f080020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080021;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080022;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080023;
    public static final int abc_ic_search_api_material=0x7f080024;
    public static final int abc_ic_star_black_16dp=0x7f080025;
    public static final int abc_ic_star_black_36dp=0x7f080026;
    public static final int abc_ic_star_black_48dp=0x7f080027;
    public static final int abc_ic_star_half_black_16dp=0x7f080028;
    public static final int abc_ic_star_half_black_36dp=0x7f080029;
    public static final int abc_ic_star_half_black_48dp=0x7f08002a;
    public static final int abc_ic_voice_search_api_material=0x7f08002b;
    public static final int abc_item_background_holo_dark=0x7f08002c;
    public static final int abc_item_background_holo_light=0x7f08002d;
    public static final int abc_list_divider_mtrl_alpha=0x7f08002e;
    public static final int abc_list_focused_holo=0x7f08002f;
    public static final int abc_list_longpressed_holo=0x7f080030;
    public static final int abc_list_pressed_holo_dark=0x7f080031;
    public static final int abc_list_pressed_holo_light=0x7f080032;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f080033;
    public static final int abc_list_selector_background_transition_holo_light=0x7f080034;
    public static final int abc_list_selector_disabled_holo_dark=0x7f080035;
    public static final int abc_list_selector_disabled_holo_light=0x7f080036;
    public static final int abc_list_selector_holo_dark=0x7f080037;
    public static final int abc_list_selector_holo_light=0x7f080038;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080039;
    public static final int abc_popup_background_mtrl_mult=0x7f08003a;
    public static final int abc_ratingbar_indicator_material=0x7f08003b;
    public static final int abc_ratingbar_material=0x7f08003c;
    public static final int abc_ratingbar_small_material=0x7f08003d;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080040;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f080041;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f080042;
    public static final int abc_seekbar_thumb_material=0x7f080043;
    public static final int abc_seekbar_tick_mark_material=0x7f080044;
    public static final int abc_seekbar_track_material=0x7f080045;
    public static final int abc_spinner_mtrl_am_alpha=0x7f080046;
    public static final int abc_spinner_textfield_background_material=0x7f080047;
    public static final int abc_switch_thumb_material=0x7f080048;
    public static final int abc_switch_track_mtrl_alpha=0x7f080049;
    public static final int abc_tab_indicator_material=0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f08004b;
    public static final int abc_text_cursor_material=0x7f08004c;
    public static final int abc_text_select_handle_left_mtrl_dark=0x7f08004d;
    public static final int abc_text_select_handle_left_mtrl_light=0x7f08004e;
    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f08004f;
    public static final int abc_text_select_handle_middle_mtrl_light=0x7f080050;
    public static final int abc_text_select_handle_right_mtrl_dark=0x7f080051;
    public static final int abc_text_select_handle_right_mtrl_light=0x7f080052;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f080053;
    public static final int abc_textfield_default_mtrl_alpha=0x7f080054;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080055;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f080056;
    public static final int abc_textfield_search_material=0x7f080057;
    public static final int abc_vector_test=0x7f080058;
    /**
     * The notification_ entries form a second run whose one gap, after
     * notification_icon_background, is filled by the value of notification_logo at the bottom.
     */
    public static final int notification_action_background=0x7f080a36;
    public static final int notification_bg=0x7f080a37;
    public static final int notification_bg_low=0x7f080a38;
    public static final int notification_bg_low_normal=0x7f080a39;
    public static final int notification_bg_low_pressed=0x7f080a3a;
    public static final int notification_bg_normal=0x7f080a3b;
    public static final int notification_bg_normal_pressed=0x7f080a3c;
    public static final int notification_icon_background=0x7f080a3d;
    public static final int notification_template_icon_bg=0x7f080a3f;
    public static final int notification_template_icon_low_bg=0x7f080a40;
    public static final int notification_tile_bg=0x7f080a41;
    public static final int notify_panel_notification_icon_bg=0x7f080a42;
    /**
     * These three stand apart in value from the runs above. Declaration order carries no meaning
     * because every value is written out, so reordering the fields changes no id.
     */
    public static final int app_logo=0x7f0800c9;
    public static final int ic_launcher=0x7f08061e;
    /**
     * Declared last, yet its value falls between notification_icon_background and
     * notification_template_icon_bg, so a range check from the first to the last declared
     * notification_ field would miss it.
     */
    public static final int notification_logo=0x7f080a3e;

    }






    /**
     * Integer ids. alarm1 to alarm6 and device_control to switch_on each rise by one, with a jump
     * between the two runs that nothing here relies on.
     */
    public static final class IntegerIds {
        /**
         * alarm1 through alarm6 are six separate fields and nothing here maps an index to them, so
         * a caller that picks one by number must keep its own table in this order.
         */
        public static final int alarm1=0x7f0e0000;
        public static final int alarm2=0x7f0e0001;
        public static final int alarm3=0x7f0e0002;
        public static final int alarm4=0x7f0e0003;
        public static final int alarm5=0x7f0e0004;
        public static final int alarm6=0x7f0e0005;
        public static final int device_control=0x7f0e000e;
        public static final int disarm=0x7f0e000f;
        public static final int inhome=0x7f0e0010;
        /**
         * Holds the same value as Raw.lock, so both names reach one entry; change both together,
         * or they will name different resources.
         */
        public static final int lock=0x7f0e0011;
        public static final int outhome=0x7f0e0012;
        public static final int scene_scale=0x7f0e0013;
        public static final int switch_off=0x7f0e0014;
        /**
         * switch_on is one above switch_off, but that link holds only for the values written here,
         * so code must not derive one id from the other by arithmetic.
         */
        public static final int switch_on=0x7f0e0015;
    }

    /**
     * Raw resource ids: the sounds in res/raw, under the same fixed ids as their IntegerIds
     * entries.
     */
    public static final class Raw {
        /**
         * lock is the only entry here; the other IntegerIds names have no Raw counterpart, so code
         * that writes Raw.alarm1 or the like does not compile.
         */
        public static final int lock=0x7f0e0011;
    }

    /**
     * String ids. A lookup through Resources.getString with one of these returns the text for the
     * current locale, so the same id can yield different strings on different devices.
     */
    public static final class StringIds {
        /**
         * The abc_ entries rise by one each through abc_toolbar_collapse_description, while
         * app_name and the last two stand at larger, separate values.
         */
        public static final int abc_action_bar_home_description=0x7f0f0152;
        public static final int abc_action_bar_home_description_format=0x7f0f0153;
        public static final int abc_action_bar_home_subtitle_description_format=0x7f0f0154;
        public static final int abc_action_bar_up_description=0x7f0f0155;
        public static final int abc_action_menu_overflow_description=0x7f0f0156;
        public static final int abc_action_mode_done=0x7f0f0157;
        public static final int abc_activity_chooser_view_see_all=0x7f0f0158;
        public static final int abc_activitychooserview_choose_application=0x7f0f0159;
        public static final int abc_capital_off=0x7f0f015a;
        public static final int abc_capital_on=0x7f0f015b;
        public static final int abc_font_family_body_1_material=0x7f0f015c;
        public static final int abc_font_family_body_2_material=0x7f0f015d;
        public static final int abc_font_family_button_material=0x7f0f015e;
        public static final int abc_font_family_caption_material=0x7f0f015f;
        public static final int abc_font_family_display_1_material=0x7f0f0160;
        public static final int abc_font_family_display_2_material=0x7f0f0161;
        public static final int abc_font_family_display_3_material=0x7f0f0162;
        public static final int abc_font_family_display_4_material=0x7f0f0163;
        public static final int abc_font_family_headline_material=0x7f0f0164;
        public static final int abc_font_family_menu_material=0x7f0f0165;
        public static final int abc_font_family_subhead_material=0x7f0f0166;
        public static final int abc_font_family_title_material=0x7f0f0167;
        public static final int abc_search_hint=0x7f0f0168;
        public static final int abc_searchview_description_clear=0x7f0f0169;
        public static final int abc_searchview_description_query=0x7f0f016a;
        public static final int abc_searchview_description_search=0x7f0f016b;
        public static final int abc_searchview_description_submit=0x7f0f016c;
        public static final int abc_searchview_description_voice=0x7f0f016d;
        public static final int abc_shareactionprovider_share_with=0x7f0f016e;
        public static final int abc_shareactionprovider_share_with_application=0x7f0f016f;
        public static final int abc_toolbar_collapse_description=0x7f0f0170;
        /**
         * A value that matches no entry in the packaged table makes getString throw
         * Resources.NotFoundException instead of returning empty text.
         */
        public static final int app_name=0x7f0f0271;
        public static final int search_menu_title=0x7f0f0af2;
        public static final int status_bar_notification_info_overflow=0x7f0f0ba2;
    }


}
