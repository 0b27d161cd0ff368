/*
 * Gives each animation resource an integer identifier as a named constant, so code can pass the
 * name to an Android API that loads or runs an animation by ID. The class only carries constants:
 * it keeps no state, has no other methods than a private constructor, and needs no call order.
 */
package com.soldalin.mpa;

public final class R$anim
{

    /**
     * Values rise by exactly one per entry, in alphabetical name order, and all share the 0x7f01
     * prefix, so code should refer to them by name rather than by literal number.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Entries without the abc_ prefix continue the same numbering from 0x7f01000c, so the numbers
     * alone do not mark where one name group ends.
     */
    public static final int activity_right_enter = 0x7f01000c;
    public static final int activity_right_exit = 0x7f01000d;
    public static final int activity_stay = 0x7f01000e;
    public static final int activity_stay_x = 0x7f01000f;
    public static final int anim_activity_fade_in = 0x7f010010;
    public static final int anim_activity_fade_out = 0x7f010011;
    public static final int bottom_dialog_in = 0x7f010012;
    public static final int bottom_dialog_out = 0x7f010013;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010014;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010015;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010016;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010017;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010018;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010019;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001a;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001b;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001c;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001d;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001e;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001f;
    public static final int dialog_full_screen_in = 0x7f010020;
    public static final int dialog_full_screen_out = 0x7f010021;
    public static final int download_confirm_dialog_slide_right_in = 0x7f010022;
    public static final int download_confirm_dialog_slide_up = 0x7f010023;
    public static final int slide_right_in = 0x7f010024;
    public static final int slide_up = 0x7f010025;
    public static final int top_dialog_in = 0x7f010026;
    public static final int top_dialog_out = 0x7f010027;
    /**
     * The final entry, 0x7f010029, makes 42 constants in all when counting from 0x7f010000.
     */
    public static final int ucrop_loader_circle_path = 0x7f010028;
    public static final int ucrop_loader_circle_scale = 0x7f010029;

    /**
     * The private constructor stops instances from being made; the constants are read statically,
     * as in R$anim.slide_up.
     */
    private R$anim()
    {
    }
}
