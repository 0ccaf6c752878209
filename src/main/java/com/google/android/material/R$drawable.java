/*
 * Maps drawable resource names to fixed int identifiers, so code can refer to a drawable by
 * constant rather than by a string lookup. Each field is a public static final int set from a
 * literal, which makes it a compile-time constant. Java inlines such constants into the classes
 * that use them, and they may serve as switch case labels. The values rise strictly from top to
 * bottom in the same order as the alphabetically sorted names, so no two fields share a value. The
 * class holds no state and acts only as a namespace.
 */
package com.google.android.material;

/**
 * Declared final with only static members, so it cannot be extended. It is used only through its
 * constants, for example by passing one to an Android API that takes a drawable resource ID.
 */
public final class R$drawable {
    /**
     * This first ID starts a run that steps by exactly one, from 2131165190 through 2131165252 at
     * abc_spinner_textfield_background_material. The run does not continue past that entry, so
     * code must not compute an ID by adding an offset to a neighbouring constant.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    /**
     * The sequence jumps here from 2131165252 to 2131165255, and no field in this class holds the
     * two values in between. A reverse lookup by value must therefore treat an unlisted integer as
     * unknown rather than assume every value in the range has a name.
     */
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    /**
     * Another skip, from 2131165259 to 2131165263. Ordering by name still holds, which is why the
     * abc_textfield entries follow abc_text_cursor_material.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * avd_hide_password and avd_show_password are adjacent values, 2131165269 and 2131165270, but
     * they are independent constants. Code that toggles between them must reference both rather
     * than derive one from the other.
     */
    public static final int avd_hide_password = 2131165269;
    public static final int avd_show_password = 2131165270;
    /**
     * The widest gap so far, from 2131165270 to 2131165298, comes before this entry. The four
     * checkbox constants then run consecutively up to 2131165301.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165298;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165299;
    public static final int btn_checkbox_unchecked_mtrl = 2131165300;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165301;
    public static final int btn_radio_off_mtrl = 2131165306;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165307;
    public static final int btn_radio_on_mtrl = 2131165308;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165309;
    public static final int design_fab_background = 2131165320;
    public static final int design_ic_visibility = 2131165321;
    public static final int design_ic_visibility_off = 2131165322;
    public static final int design_password_eye = 2131165323;
    public static final int design_snackbar_background = 2131165324;
    public static final int ic_clock_black_24dp = 2131165373;
    public static final int ic_keyboard_black_24dp = 2131165374;
    public static final int ic_mtrl_checked_circle = 2131165375;
    public static final int ic_mtrl_chip_checked_black = 2131165376;
    public static final int ic_mtrl_chip_checked_circle = 2131165377;
    public static final int ic_mtrl_chip_close_circle = 2131165378;
    /**
     * The material_ entries start at 2131165476, far above ic_mtrl_chip_close_circle at
     * 2131165378. They then run consecutively for ten names, up to 2131165485.
     */
    public static final int material_cursor_drawable = 2131165476;
    public static final int material_ic_calendar_black_24dp = 2131165477;
    public static final int material_ic_clear_black_24dp = 2131165478;
    public static final int material_ic_edit_black_24dp = 2131165479;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165480;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165481;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165482;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165483;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165484;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165485;
    /**
     * The mtrl_, navigation_, notification_ and notify_ entries form one unbroken run of
     * twenty-three values, from 2131165495 to 2131165517.
     */
    public static final int mtrl_dialog_background = 2131165495;
    public static final int mtrl_dropdown_arrow = 2131165496;
    public static final int mtrl_ic_arrow_drop_down = 2131165497;
    public static final int mtrl_ic_arrow_drop_up = 2131165498;
    public static final int mtrl_ic_cancel = 2131165499;
    public static final int mtrl_ic_error = 2131165500;
    public static final int mtrl_navigation_bar_item_background = 2131165501;
    public static final int mtrl_popupmenu_background = 2131165502;
    public static final int mtrl_popupmenu_background_dark = 2131165503;
    public static final int mtrl_tabs_default_indicator = 2131165504;
    public static final int navigation_empty_icon = 2131165505;
    public static final int notification_action_background = 2131165506;
    public static final int notification_bg = 2131165507;
    public static final int notification_bg_low = 2131165508;
    public static final int notification_bg_low_normal = 2131165509;
    public static final int notification_bg_low_pressed = 2131165510;
    public static final int notification_bg_normal = 2131165511;
    public static final int notification_bg_normal_pressed = 2131165512;
    public static final int notification_icon_background = 2131165513;
    public static final int notification_template_icon_bg = 2131165514;
    public static final int notification_template_icon_low_bg = 2131165515;
    public static final int notification_tile_bg = 2131165516;
    public static final int notify_panel_notification_icon_bg = 2131165517;
    /**
     * The last three IDs, 2131165583 to 2131165585, are the highest in the class. Because these
     * are compile-time constants, changing any value in this class reaches callers only after
     * those callers are recompiled.
     */
    public static final int test_custom_background = 2131165583;
    public static final int tooltip_frame_dark = 2131165584;
    public static final int tooltip_frame_light = 2131165585;

    /**
     * The private, empty constructor blocks instantiation from outside the class, so the constants
     * are reached only statically, as in R$drawable.tooltip_frame_light.
     */
    private R$drawable() {
    }
}
