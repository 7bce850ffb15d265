/*
 * Holds one public static final int per drawable name, so other code can refer to a drawable by a
 * named integer rather than a literal. Most fields get their value right where they are declared.
 * Seven are blank finals that receive their values in the static initializer at the end of the
 * class. Counting those seven, the values rise strictly in declaration order and no value repeats.
 * The class keeps no mutable state and has no methods, so there is no call order to respect.
 */
package com.google.android.material;

/**
 * Being final with only a private constructor, this class cannot be subclassed or instantiated
 * from outside, so its fields are reached only through the class name.
 */
public final class R$drawable {
    /**
     * Fields with a literal initializer are compile-time constants, so the compiler copies their
     * values into any class that reads them, and reading them does not initialize this class.
     * Changing a value here therefore reaches other classes only once they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0801cd;
    public static final int abc_action_bar_item_background_material = 0x7f0801ce;
    public static final int abc_btn_borderless_material = 0x7f0801cf;
    public static final int abc_btn_check_material = 0x7f0801d0;
    public static final int abc_btn_check_material_anim = 0x7f0801d1;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0801d2;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801d3;
    public static final int abc_btn_colored_material = 0x7f0801d4;
    public static final int abc_btn_default_mtrl_shape = 0x7f0801d5;
    public static final int abc_btn_radio_material = 0x7f0801d6;
    public static final int abc_btn_radio_material_anim = 0x7f0801d7;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801d8;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801d9;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801da;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801db;
    public static final int abc_cab_background_internal_bg = 0x7f0801dc;
    public static final int abc_cab_background_top_material = 0x7f0801dd;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801de;
    public static final int abc_control_background_material = 0x7f0801df;
    public static final int abc_dialog_material_background = 0x7f0801e0;
    public static final int abc_edit_text_material = 0x7f0801e1;
    public static final int abc_ic_ab_back_material = 0x7f0801e2;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801e3;
    public static final int abc_ic_clear_material = 0x7f0801e4;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801e5;
    public static final int abc_ic_go_search_api_material = 0x7f0801e6;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801e7;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801e8;
    public static final int abc_ic_menu_overflow_material = 0x7f0801e9;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0801ea;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0801eb;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0801ec;
    public static final int abc_ic_search_api_material = 0x7f0801ed;
    public static final int abc_ic_voice_search_api_material = 0x7f0801ee;
    public static final int abc_item_background_holo_dark = 0x7f0801ef;
    public static final int abc_item_background_holo_light = 0x7f0801f0;
    public static final int abc_list_divider_material = 0x7f0801f1;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0801f2;
    public static final int abc_list_focused_holo = 0x7f0801f3;
    public static final int abc_list_longpressed_holo = 0x7f0801f4;
    public static final int abc_list_pressed_holo_dark = 0x7f0801f5;
    public static final int abc_list_pressed_holo_light = 0x7f0801f6;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0801f7;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0801f8;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0801f9;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0801fa;
    public static final int abc_list_selector_holo_dark = 0x7f0801fb;
    public static final int abc_list_selector_holo_light = 0x7f0801fc;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0801fd;
    public static final int abc_popup_background_mtrl_mult = 0x7f0801fe;
    public static final int abc_ratingbar_indicator_material = 0x7f0801ff;
    public static final int abc_ratingbar_material = 0x7f080200;
    public static final int abc_ratingbar_small_material = 0x7f080201;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080202;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080203;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080204;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080205;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080206;
    public static final int abc_seekbar_thumb_material = 0x7f080207;
    public static final int abc_seekbar_tick_mark_material = 0x7f080208;
    public static final int abc_seekbar_track_material = 0x7f080209;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08020a;
    public static final int abc_spinner_textfield_background_material = 0x7f08020b;
    /**
     * The values jump from 0x7f08020b to 0x7f08020e here, so the ids are not contiguous and no id
     * can be found by adding an offset to a neighbour.
     */
    public static final int abc_switch_thumb_material = 0x7f08020e;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08020f;
    public static final int abc_tab_indicator_material = 0x7f080210;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080211;
    public static final int abc_text_cursor_material = 0x7f080212;
    /**
     * Another gap here: 0x7f080212 is followed directly by 0x7f080216.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080216;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080217;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080218;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080219;
    public static final int abc_textfield_search_material = 0x7f08021a;
    public static final int abc_vector_test = 0x7f08021b;
    /**
     * The two fields from here on continue the rising sequence at 0x7f08021c and 0x7f08021d, with
     * a single missing value before the next group at 0x7f08021f.
     */
    public static final int avd_hide_password = 0x7f08021c;
    public static final int avd_show_password = 0x7f08021d;
    public static final int btn_checkbox_checked_mtrl = 0x7f08021f;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080220;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080221;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080222;
    public static final int btn_radio_off_mtrl = 0x7f080223;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080224;
    public static final int btn_radio_on_mtrl = 0x7f080225;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080226;
    /**
     * The sequence jumps from 0x7f080226 to 0x7f080338 here, another sign that the values cannot
     * be treated as a dense range.
     */
    public static final int design_fab_background = 0x7f080338;
    public static final int design_ic_visibility = 0x7f080339;
    public static final int design_ic_visibility_off = 0x7f08033a;
    /**
     * This is a blank final with no initializer, so it is not a constant expression. Other classes
     * read it at run time instead of copying it, and it cannot serve as a case label in a switch.
     * Its value, 0x7f08033b, is set in the static block and falls between the fields just above
     * and below.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background = 0x7f08033c;
    public static final int ic_clock_black_24dp = 0x7f080343;
    public static final int ic_keyboard_black_24dp = 0x7f08034a;
    public static final int ic_m3_chip_check = 0x7f08034e;
    public static final int ic_m3_chip_checked_circle = 0x7f08034f;
    public static final int ic_m3_chip_close = 0x7f080350;
    public static final int ic_mtrl_checked_circle = 0x7f080353;
    public static final int ic_mtrl_chip_checked_black = 0x7f080354;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080355;
    public static final int ic_mtrl_chip_close_circle = 0x7f080356;
    public static final int m3_appbar_background = 0x7f08035d;
    public static final int m3_popupmenu_background_overlay = 0x7f08035e;
    public static final int m3_radiobutton_ripple = 0x7f08035f;
    public static final int m3_selection_control_ripple = 0x7f080360;
    public static final int m3_tabs_background = 0x7f080361;
    public static final int m3_tabs_line_indicator = 0x7f080362;
    public static final int m3_tabs_rounded_line_indicator = 0x7f080363;
    public static final int m3_tabs_transparent_background = 0x7f080364;
    public static final int material_cursor_drawable = 0x7f080365;
    /**
     * Also assigned in the static block, to 0x7f080366, which places it between
     * material_cursor_drawable and material_ic_clear_black_24dp.
     */
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_clear_black_24dp = 0x7f080367;
    /**
     * Assigned 0x7f080368 in the static block, which keeps the rising order between its two
     * neighbours.
     */
    public static final int material_ic_edit_black_24dp;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080369;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08036a;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08036b;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08036c;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08036d;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08036e;
    public static final int mtrl_dialog_background = 0x7f08036f;
    /**
     * Assigned 0x7f080370 in the static block. Like the other blank finals, any class that reads
     * it will initialize this class first.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080371;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080372;
    /**
     * Assigned 0x7f080373 in the static block, between mtrl_ic_arrow_drop_up and mtrl_ic_error.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error = 0x7f080374;
    /**
     * Assigned 0x7f080375 in the static block, so it is not a constant expression either.
     */
    public static final int mtrl_navigation_bar_item_background;
    public static final int mtrl_popupmenu_background = 0x7f080376;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080377;
    public static final int mtrl_tabs_default_indicator = 0x7f080378;
    /**
     * Assigned 0x7f080379 in the static block. The next field starts at 0x7f08037d, so the values
     * skip a few numbers here.
     */
    public static final int navigation_empty_icon;
    public static final int notification_action_background = 0x7f08037d;
    public static final int notification_bg = 0x7f08037e;
    public static final int notification_bg_low = 0x7f08037f;
    public static final int notification_bg_low_normal = 0x7f080380;
    public static final int notification_bg_low_pressed = 0x7f080381;
    public static final int notification_bg_normal = 0x7f080382;
    public static final int notification_bg_normal_pressed = 0x7f080383;
    public static final int notification_icon_background = 0x7f080384;
    public static final int notification_template_icon_bg = 0x7f080385;
    public static final int notification_template_icon_low_bg = 0x7f080386;
    public static final int notification_tile_bg = 0x7f080387;
    public static final int notify_panel_notification_icon_bg = 0x7f080388;
    /**
     * The values skip from 0x7f080388 to 0x7f08039c just before this field, and again to
     * 0x7f0803a1 after it.
     */
    public static final int test_custom_background = 0x7f08039c;
    public static final int tooltip_frame_dark = 0x7f0803a1;
    public static final int tooltip_frame_light = 0x7f0803a2;

    static {
        // The JVM runs this block once, during class initialization, and it finishes before any
        // other thread can see the class as initialized. Every blank final must be assigned
        // exactly once on this path or the class will not compile, so a field cannot be added
        // without an initializer unless it is also assigned here.
        design_password_eye = 0x7f08033b;
        material_ic_calendar_black_24dp = 0x7f080366;
        material_ic_edit_black_24dp = 0x7f080368;
        mtrl_dropdown_arrow = 0x7f080370;
        mtrl_ic_cancel = 0x7f080373;
        mtrl_navigation_bar_item_background = 0x7f080375;
        navigation_empty_icon = 0x7f080379;
    }

    /**
     * The empty private constructor is the only constructor, which stops any other class from
     * creating an instance.
     */
    private R$drawable() {
    }
}
