/*
 * Maps each drawable name to a fixed int resource ID, with one public static final field per
 * drawable, so other code can name a drawable by a compile-time constant instead of a bare
 * literal. Every value shares the high 16 bits 0x7f07, and the low 16 bits count up from 0x0000 to
 * 0x0253 in the same order as the fields, which are sorted by name: 596 IDs in all. Nothing is
 * computed at run time and no state exists beyond these constants. The private constructor
 * prevents instantiation, so the only use of the class is reading its static fields.
 */
package com.soldalin.mpa;

/**
 * The class is final and holds only static constants, so it carries no per-instance data and
 * callers read R$drawable.name directly. The dollar sign is a legal Java identifier character, so
 * any code that names this class must spell it exactly as R$drawable.
 */
public final class R$drawable {
  /**
   * In the standard Android resource ID layout, the top byte (0x7f) is the package, the next byte
   * (0x07) is the resource type and the low 16 bits are the entry index, so this field is entry 0.
   * As a decimal int it is 2131165184. The value is positive because the top byte is below 0x80,
   * so plain int comparison orders these IDs as expected.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;

  /**
   * Each following field takes the next entry index, and this one is 0x0001. Each field is a
   * primitive constant variable initialised by a literal, so javac copies its value into every
   * class that reads it. A changed value here therefore reaches other classes only after they are
   * recompiled too.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070001;

  public static final int abc_btn_borderless_material = 0x7f070002;

  public static final int abc_btn_check_material = 0x7f070003;

  /**
   * Fields are ordered by name in plain character order, so a name that is a prefix of another
   * comes first: abc_btn_check_material (0x03) precedes abc_btn_check_material_anim (0x04).
   */
  public static final int abc_btn_check_material_anim = 0x7f070004;

  /**
   * Digits in names sort as characters. abc_btn_check_to_on_mtrl_000 (0x05) precedes the _015
   * field (0x06) because the character 0 is lower than 1 at the first place the names differ.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;

  public static final int abc_btn_colored_material = 0x7f070007;

  public static final int abc_btn_default_mtrl_shape = 0x7f070008;

  public static final int abc_btn_radio_material = 0x7f070009;

  public static final int abc_btn_radio_material_anim = 0x7f07000a;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;

  /**
   * abc_btn_switch_to_on_mtrl_00001 and _00012 get 0x0d and 0x0e. Their digit suffixes are never
   * read as numbers, only compared character by character.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;

  public static final int abc_cab_background_internal_bg = 0x7f07000f;

  public static final int abc_cab_background_top_material = 0x7f070010;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070011;

  public static final int abc_control_background_material = 0x7f070012;

  public static final int abc_dialog_material_background = 0x7f070013;

  public static final int abc_edit_text_material = 0x7f070014;

  public static final int abc_ic_ab_back_material = 0x7f070015;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;

  public static final int abc_ic_clear_material = 0x7f070017;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;

  public static final int abc_ic_go_search_api_material = 0x7f070019;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;

  public static final int abc_ic_menu_overflow_material = 0x7f07001c;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001f;

  public static final int abc_ic_search_api_material = 0x7f070020;

  public static final int abc_ic_star_black_16dp = 0x7f070021;

  public static final int abc_ic_star_black_36dp = 0x7f070022;

  public static final int abc_ic_star_black_48dp = 0x7f070023;

  public static final int abc_ic_star_half_black_16dp = 0x7f070024;

  public static final int abc_ic_star_half_black_36dp = 0x7f070025;

  public static final int abc_ic_star_half_black_48dp = 0x7f070026;

  public static final int abc_ic_voice_search_api_material = 0x7f070027;

  /**
   * abc_item_background_holo_dark and _light differ only in their last word, and d sorts before l,
   * so the dark variant gets the lower index: 0x28 against 0x29. The other dark and light pairs in
   * this class follow the same rule.
   */
  public static final int abc_item_background_holo_dark = 0x7f070028;

  public static final int abc_item_background_holo_light = 0x7f070029;

  public static final int abc_list_divider_material = 0x7f07002a;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;

  public static final int abc_list_focused_holo = 0x7f07002c;

  public static final int abc_list_longpressed_holo = 0x7f07002d;

  public static final int abc_list_pressed_holo_dark = 0x7f07002e;

  public static final int abc_list_pressed_holo_light = 0x7f07002f;

  /**
   * The two abc_list_selector_background_transition_holo fields (0x30, 0x31) sort ahead of
   * abc_list_selector_disabled_holo because, after the shared abc_list_selector_, the letter b is
   * lower than d.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;

  public static final int abc_list_selector_holo_dark = 0x7f070034;

  public static final int abc_list_selector_holo_light = 0x7f070035;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;

  public static final int abc_popup_background_mtrl_mult = 0x7f070037;

  public static final int abc_ratingbar_indicator_material = 0x7f070038;

  public static final int abc_ratingbar_material = 0x7f070039;

  public static final int abc_ratingbar_small_material = 0x7f07003a;

  /**
   * This entry is index 0x3b = 59. abc_scrubber_control_off_mtrl_alpha comes before
   * abc_scrubber_control_to_pressed_ because o is lower than t.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;

  public static final int abc_seekbar_thumb_material = 0x7f070040;

  public static final int abc_seekbar_tick_mark_material = 0x7f070041;

  public static final int abc_seekbar_track_material = 0x7f070042;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;

  public static final int abc_spinner_textfield_background_material = 0x7f070044;

  public static final int abc_switch_thumb_material = 0x7f070045;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070046;

  public static final int abc_tab_indicator_material = 0x7f070047;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f070048;

  public static final int abc_text_cursor_material = 0x7f070049;

  /**
   * The six text select handle fields (0x4a to 0x4f) are ordered first by left, middle, right, and
   * within each word by dark before light, as plain character order dictates.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004a;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004b;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004c;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004d;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004e;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004f;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070053;

  public static final int abc_textfield_search_material = 0x7f070054;

  /**
   * This is the last field with the abc_ prefix, at index 0x55 = 85, so that prefix covers the 86
   * entries 0 to 85.
   */
  public static final int abc_vector_test = 0x7f070055;

  /**
   * The first field after the abc_ run has index 0x56 = 86, which equals the 86 fields above it.
   * Because indices start at zero and rise by one per field, a field's index matches the count of
   * fields declared before it, and the checks further down bear this out.
   */
  public static final int ad_logo_img = 0x7f070056;

  public static final int bg_banner = 0x7f070057;

  public static final int bg_banner_round = 0x7f070058;

  public static final int bg_big_edit = 0x7f070059;

  public static final int bg_bottom_progress = 0x7f07005a;

  public static final int bg_default_album = 0x7f07005b;

  public static final int bg_default_banner = 0x7f07005c;

  public static final int bg_default_music = 0x7f07005d;

  public static final int bg_default_recommend = 0x7f07005e;

  public static final int bg_default_square_small = 0x7f07005f;

  public static final int bg_default_video = 0x7f070060;

  /**
   * bg_dialog_more has index 0x61 = 97. The bg_ run spans 0x57 to 0x69, and it sorts ahead of
   * black_ and btn_ because g is lower than l and t in the second character.
   */
  public static final int bg_dialog_more = 0x7f070061;

  public static final int bg_home_footer_bottom = 0x7f070062;

  public static final int bg_income = 0x7f070063;

  public static final int bg_item_album = 0x7f070064;

  public static final int bg_loading = 0x7f070065;

  public static final int bg_mine = 0x7f070066;

  public static final int bg_puzzle = 0x7f070067;

  public static final int bg_text_video_change = 0x7f070068;

  public static final int bg_video_bottom = 0x7f070069;

  /**
   * black_background (0x6a = 106) follows bg_video_bottom because their second letters compare g <
   * l. The btn_ names come next because l < t. Ordering is by character code, never by word
   * meaning.
   */
  public static final int black_background = 0x7f07006a;

  /**
   * btn_checkbox_checked_mtrl (0x6b) is directly followed by
   * btn_checkbox_checked_to_unchecked_mtrl_animation (0x6c) because the first name is a prefix of
   * the second.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07006b;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07006c;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f07006d;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f07006e;

  public static final int btn_radio_off_mtrl = 0x7f07006f;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070070;

  public static final int btn_radio_on_mtrl = 0x7f070071;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070072;

  public static final int checkbox_select_sponsor = 0x7f070073;

  public static final int checkbox_view_agreement = 0x7f070074;

  public static final int checkbox_view_pwd = 0x7f070075;

  public static final int custom_progress_primary = 0x7f070076;

  public static final int dialog_export_progress = 0x7f070077;

  public static final int download_confirm_background_confirm = 0x7f070078;

  public static final int download_confirm_background_landscape = 0x7f070079;

  public static final int download_confirm_background_portrait = 0x7f07007a;

  /**
   * empty_drawable is an ordinary entry like the rest. Its index, 0x7b = 123, would move if a
   * field were inserted anywhere above it, so callers should use the field name rather than the
   * literal 0x7f07007b.
   */
  public static final int empty_drawable = 0x7f07007b;

  /**
   * The hex-like parts of names such as enable_bg_dcdcdc_0b95fe are only part of the identifier.
   * The int value carries only the position index, so those name parts have no effect on it.
   */
  public static final int enable_bg_dcdcdc_0b95fe = 0x7f07007c;

  public static final int enable_text_9f9f9f_ffffff = 0x7f07007d;

  public static final int gallery_bg_text_sort = 0x7f07007e;

  /**
   * gdt_ic_back sits at index 0x7f = 127. That this matches the package byte 0x7f is only a result
   * of counting, since the index lives in the low 16 bits while the top byte is 0x7f for every
   * field.
   */
  public static final int gdt_ic_back = 0x7f07007f;

  public static final int gdt_ic_browse = 0x7f070080;

  public static final int gdt_ic_download = 0x7f070081;

  public static final int gdt_ic_enter_fullscreen = 0x7f070082;

  public static final int gdt_ic_exit_fullscreen = 0x7f070083;

  public static final int gdt_ic_express_back_to_port = 0x7f070084;

  public static final int gdt_ic_express_close = 0x7f070085;

  public static final int gdt_ic_express_enter_fullscreen = 0x7f070086;

  public static final int gdt_ic_express_pause = 0x7f070087;

  public static final int gdt_ic_express_play = 0x7f070088;

  public static final int gdt_ic_express_volume_off = 0x7f070089;

  public static final int gdt_ic_express_volume_on = 0x7f07008a;

  public static final int gdt_ic_gesture_arrow_down = 0x7f07008b;

  public static final int gdt_ic_gesture_arrow_right = 0x7f07008c;

  public static final int gdt_ic_gesture_hand = 0x7f07008d;

  public static final int gdt_ic_native_back = 0x7f07008e;

  public static final int gdt_ic_native_download = 0x7f07008f;

  public static final int gdt_ic_native_volume_off = 0x7f070090;

  public static final int gdt_ic_native_volume_on = 0x7f070091;

  public static final int gdt_ic_pause = 0x7f070092;

  public static final int gdt_ic_play = 0x7f070093;

  public static final int gdt_ic_progress_thumb_normal = 0x7f070094;

  public static final int gdt_ic_replay = 0x7f070095;

  /**
   * gdt_ic_seekbar_background (0x96) and gdt_ic_seekbar_progress (0x97) follow gdt_ic_replay
   * because r is lower than s.
   */
  public static final int gdt_ic_seekbar_background = 0x7f070096;

  public static final int gdt_ic_seekbar_progress = 0x7f070097;

  public static final int gdt_ic_video_detail_close = 0x7f070098;

  public static final int gdt_ic_volume_off = 0x7f070099;

  /**
   * The gdt_ prefixed entries run from 0x7f to 0x9a, which is 28 consecutive IDs.
   * gdt_ic_volume_off precedes gdt_ic_volume_on because f sorts before n.
   */
  public static final int gdt_ic_volume_on = 0x7f07009a;

  public static final int gray_radius = 0x7f07009b;

  public static final int handle_left = 0x7f07009c;

  /**
   * ic_about_us opens the longest run in the class, the ic_ prefix, which spans index 0x9d (157)
   * to 0x181 (385): 229 fields. An insertion anywhere inside this run shifts every index from that
   * point down to white_radius.
   */
  public static final int ic_about_us = 0x7f07009d;

  public static final int ic_ad_video = 0x7f07009e;

  public static final int ic_add_image = 0x7f07009f;

  public static final int ic_add_photo = 0x7f0700a0;

  public static final int ic_add_text = 0x7f0700a1;

  public static final int ic_add_video = 0x7f0700a2;

  public static final int ic_agreement = 0x7f0700a3;

  public static final int ic_album_more = 0x7f0700a4;

  public static final int ic_album_music = 0x7f0700a5;

  public static final int ic_album_senior = 0x7f0700a6;

  public static final int ic_album_share = 0x7f0700a7;

  public static final int ic_album_tuwen = 0x7f0700a8;

  public static final int ic_album_video = 0x7f0700a9;

  public static final int ic_arrow_down = 0x7f0700aa;

  public static final int ic_arrow_empty = 0x7f0700ab;

  public static final int ic_arrow_right = 0x7f0700ac;

  public static final int ic_arrow_right_small = 0x7f0700ad;

  public static final int ic_arrow_right_white = 0x7f0700ae;

  public static final int ic_attention = 0x7f0700af;

  public static final int ic_back = 0x7f0700b0;

  public static final int ic_back_video = 0x7f0700b1;

  public static final int ic_back_white = 0x7f0700b2;

  public static final int ic_ball_left = 0x7f0700b3;

  public static final int ic_ball_right = 0x7f0700b4;

  public static final int ic_bg_album = 0x7f0700b5;

  public static final int ic_bg_scene = 0x7f0700b6;

  public static final int ic_browse_count = 0x7f0700b7;

  public static final int ic_camera = 0x7f0700b8;

  public static final int ic_change_title = 0x7f0700b9;

  public static final int ic_choose_music = 0x7f0700ba;

  public static final int ic_choose_puzzle = 0x7f0700bb;

  public static final int ic_choose_tuwen = 0x7f0700bc;

  public static final int ic_choose_video = 0x7f0700bd;

  public static final int ic_clear_text = 0x7f0700be;

  public static final int ic_click_play = 0x7f0700bf;

  public static final int ic_close = 0x7f0700c0;

  public static final int ic_close_ad = 0x7f0700c1;

  public static final int ic_close_comment = 0x7f0700c2;

  public static final int ic_close_item = 0x7f0700c3;

  public static final int ic_close_score = 0x7f0700c4;

  public static final int ic_close_white = 0x7f0700c5;

  /**
   * ic_coupon is at 0xc6 = 198, which equals the 198 fields declared above it.
   */
  public static final int ic_coupon = 0x7f0700c6;

  public static final int ic_cover_normal = 0x7f0700c7;

  public static final int ic_cover_select = 0x7f0700c8;

  public static final int ic_create_album = 0x7f0700c9;

  public static final int ic_default_avatar = 0x7f0700ca;

  public static final int ic_delete_logo = 0x7f0700cb;

  public static final int ic_dialog_progress = 0x7f0700cc;

  public static final int ic_dialog_warn = 0x7f0700cd;

  public static final int ic_dialog_warn_success = 0x7f0700ce;

  public static final int ic_download = 0x7f0700cf;

  public static final int ic_download_confirm_close = 0x7f0700d0;

  public static final int ic_edit_cover = 0x7f0700d1;

  public static final int ic_edit_tuwen = 0x7f0700d2;

  public static final int ic_empty_album = 0x7f0700d3;

  public static final int ic_export_logo = 0x7f0700d4;

  public static final int ic_eye_close = 0x7f0700d5;

  public static final int ic_eye_open = 0x7f0700d6;

  public static final int ic_feedback = 0x7f0700d7;

  public static final int ic_find_pwd_success = 0x7f0700d8;

  public static final int ic_flip = 0x7f0700d9;

  public static final int ic_foun_more = 0x7f0700da;

  public static final int ic_found_hint = 0x7f0700db;

  public static final int ic_full_screen = 0x7f0700dc;

  public static final int ic_gallery_video = 0x7f0700dd;

  public static final int ic_guide_video = 0x7f0700de;

  public static final int ic_guide_vip = 0x7f0700df;

  /**
   * ic_has_sign (0xe0) sorts before the ic_home_ names because a is lower than o at the fourth
   * character of the word after ic_.
   */
  public static final int ic_has_sign = 0x7f0700e0;

  public static final int ic_home_add = 0x7f0700e1;

  public static final int ic_home_arrow = 0x7f0700e2;

  public static final int ic_home_create_album = 0x7f0700e3;

  public static final int ic_home_menu_album = 0x7f0700e4;

  public static final int ic_home_menu_create = 0x7f0700e5;

  public static final int ic_home_menu_order = 0x7f0700e6;

  public static final int ic_home_menu_print = 0x7f0700e7;

  public static final int ic_home_menu_question = 0x7f0700e8;

  public static final int ic_home_mine_album = 0x7f0700e9;

  public static final int ic_home_refresh = 0x7f0700ea;

  public static final int ic_home_tab_share = 0x7f0700eb;

  public static final int ic_home_vip = 0x7f0700ec;

  public static final int ic_image_count = 0x7f0700ed;

  public static final int ic_image_delete = 0x7f0700ee;

  public static final int ic_image_rotate = 0x7f0700ef;

  public static final int ic_image_undo = 0x7f0700f0;

  public static final int ic_income_phone = 0x7f0700f1;

  public static final int ic_income_smscode = 0x7f0700f2;

  public static final int ic_income_wx = 0x7f0700f3;

  public static final int ic_integral = 0x7f0700f4;

  public static final int ic_introduce = 0x7f0700f5;

  public static final int ic_load_balance_empty = 0x7f0700f6;

  public static final int ic_load_music_empty = 0x7f0700f7;

  public static final int ic_loading_empty = 0x7f0700f8;

  public static final int ic_loading_error_net = 0x7f0700f9;

  public static final int ic_loading_error_theme = 0x7f0700fa;

  public static final int ic_logo_select = 0x7f0700fb;

  public static final int ic_logo_unselect = 0x7f0700fc;

  public static final int ic_logo_wx = 0x7f0700fd;

  public static final int ic_longimg_download = 0x7f0700fe;

  public static final int ic_longimg_share = 0x7f0700ff;

  public static final int ic_lrc = 0x7f070100;

  public static final int ic_menu_kefu = 0x7f070101;

  public static final int ic_menu_order = 0x7f070102;

  public static final int ic_menu_refresh = 0x7f070103;

  public static final int ic_menu_share = 0x7f070104;

  public static final int ic_message_mine = 0x7f070105;

  public static final int ic_moli_logo = 0x7f070106;

  public static final int ic_movie = 0x7f070107;

  public static final int ic_music_del = 0x7f070108;

  public static final int ic_music_preview_play = 0x7f070109;

  public static final int ic_music_preview_stop = 0x7f07010a;

  public static final int ic_music_select = 0x7f07010b;

  public static final int ic_music_select_stop = 0x7f07010c;

  public static final int ic_my_income = 0x7f07010d;

  public static final int ic_my_order = 0x7f07010e;

  public static final int ic_my_vip = 0x7f07010f;

  public static final int ic_no_local_music = 0x7f070110;

  public static final int ic_no_sign = 0x7f070111;

  public static final int ic_not_enough = 0x7f070112;

  public static final int ic_notify = 0x7f070113;

  public static final int ic_password = 0x7f070114;

  public static final int ic_phone = 0x7f070115;

  public static final int ic_phone_upload = 0x7f070116;

  /**
   * ic_play (0x117) precedes ic_play_full_screen (0x118) because it is a prefix of the longer
   * name. ic_stop and ic_stop_full_screen repeat the pattern further down at 0x141 and 0x142.
   */
  public static final int ic_play = 0x7f070117;

  public static final int ic_play_full_screen = 0x7f070118;

  public static final int ic_preview_close = 0x7f070119;

  public static final int ic_preview_down = 0x7f07011a;

  public static final int ic_preview_edit = 0x7f07011b;

  public static final int ic_preview_logo = 0x7f07011c;

  public static final int ic_preview_music = 0x7f07011d;

  public static final int ic_preview_theme = 0x7f07011e;

  public static final int ic_privacy = 0x7f07011f;

  public static final int ic_pro = 0x7f070120;

  public static final int ic_pro_press = 0x7f070121;

  public static final int ic_red_pop = 0x7f070122;

  public static final int ic_red_pop_small = 0x7f070123;

  public static final int ic_relation = 0x7f070124;

  public static final int ic_replace = 0x7f070125;

  public static final int ic_rocket = 0x7f070126;

  public static final int ic_rotate = 0x7f070127;

  /**
   * ic_selector_false (0x128) precedes ic_selector_true (0x129) because f is lower than t. The
   * words in a name have no bearing on the value beyond where they sort.
   */
  public static final int ic_selector_false = 0x7f070128;

  public static final int ic_selector_true = 0x7f070129;

  public static final int ic_service_explain = 0x7f07012a;

  public static final int ic_set_cover = 0x7f07012b;

  public static final int ic_setting = 0x7f07012c;

  public static final int ic_shade_down_up = 0x7f07012d;

  public static final int ic_shade_up_down = 0x7f07012e;

  public static final int ic_share_card_select = 0x7f07012f;

  public static final int ic_share_favorite = 0x7f070130;

  public static final int ic_share_link = 0x7f070131;

  public static final int ic_share_long_img = 0x7f070132;

  public static final int ic_share_moli_logo = 0x7f070133;

  public static final int ic_share_more = 0x7f070134;

  public static final int ic_share_print_book = 0x7f070135;

  public static final int ic_share_qq = 0x7f070136;

  public static final int ic_share_qzone = 0x7f070137;

  public static final int ic_share_refresh = 0x7f070138;

  public static final int ic_share_session = 0x7f070139;

  public static final int ic_share_sina = 0x7f07013a;

  public static final int ic_share_timeline = 0x7f07013b;

  public static final int ic_share_video_success = 0x7f07013c;

  public static final int ic_slider = 0x7f07013d;

  public static final int ic_slider_press = 0x7f07013e;

  /**
   * ic_smaill sorts before ic_small_triangle_down because, after the shared ic_sma, the letters i
   * and l are compared and i is lower. Under this ordering, a renamed field would belong at a
   * different index.
   */
  public static final int ic_smaill = 0x7f07013f;

  public static final int ic_small_triangle_down = 0x7f070140;

  public static final int ic_stop = 0x7f070141;

  public static final int ic_stop_full_screen = 0x7f070142;

  public static final int ic_tab_album_normal = 0x7f070143;

  public static final int ic_tab_album_select = 0x7f070144;

  /**
   * ic_tab_effect_normal (0x145), ic_tab_effect_select (0x146) and ic_tab_effects_normal (0x147)
   * show that the underscore, code 0x5F, sorts below lowercase letters such as s (0x73). This is
   * why effect_select comes before effects_normal.
   */
  public static final int ic_tab_effect_normal = 0x7f070145;

  public static final int ic_tab_effect_select = 0x7f070146;

  public static final int ic_tab_effects_normal = 0x7f070147;

  public static final int ic_tab_found_normal = 0x7f070148;

  public static final int ic_tab_found_select = 0x7f070149;

  public static final int ic_tab_home_normal = 0x7f07014a;

  public static final int ic_tab_home_select = 0x7f07014b;

  public static final int ic_tab_mine_normal = 0x7f07014c;

  public static final int ic_tab_mine_select = 0x7f07014d;

  public static final int ic_tab_theme_normal = 0x7f07014e;

  public static final int ic_tab_theme_select = 0x7f07014f;

  public static final int ic_text_bold_normal = 0x7f070150;

  public static final int ic_text_bold_select = 0x7f070151;

  public static final int ic_text_center_normal = 0x7f070152;

  public static final int ic_text_center_select = 0x7f070153;

  public static final int ic_text_color_normal = 0x7f070154;

  public static final int ic_text_color_select = 0x7f070155;

  public static final int ic_text_size_normal = 0x7f070156;

  public static final int ic_text_size_select = 0x7f070157;

  /**
   * ic_theme_down_loading is at 0x158 = 344. The separate theme_down_loading field further down is
   * a different entry with its own index, 0x205, because its name differs.
   */
  public static final int ic_theme_down_loading = 0x7f070158;

  public static final int ic_theme_lock = 0x7f070159;

  public static final int ic_theme_select = 0x7f07015a;

  public static final int ic_theme_share = 0x7f07015b;

  public static final int ic_theme_vip = 0x7f07015c;

  public static final int ic_title_share = 0x7f07015d;

  /**
   * ic_title_share_blue and ic_title_share_blue_new again show prefix-first ordering, taking 0x15e
   * and then 0x15f.
   */
  public static final int ic_title_share_blue = 0x7f07015e;

  public static final int ic_title_share_blue_new = 0x7f07015f;

  public static final int ic_to_login = 0x7f070160;

  public static final int ic_top_view_bg = 0x7f070161;

  public static final int ic_tuwen_add = 0x7f070162;

  public static final int ic_tuwen_down = 0x7f070163;

  public static final int ic_tuwen_down_unselect = 0x7f070164;

  public static final int ic_tuwen_guide = 0x7f070165;

  public static final int ic_tuwen_image_def = 0x7f070166;

  public static final int ic_tuwen_up = 0x7f070167;

  public static final int ic_tuwen_up_unselect = 0x7f070168;

  /**
   * ic_undo is at 0x169 = 361. It comes after the ic_tuwen_ fields because t is lower than u, and
   * before ic_unfullscreen because d is lower than f.
   */
  public static final int ic_undo = 0x7f070169;

  public static final int ic_unfullscreen = 0x7f07016a;

  public static final int ic_up_able = 0x7f07016b;

  public static final int ic_up_enable = 0x7f07016c;

  public static final int ic_validate_code = 0x7f07016d;

  public static final int ic_video_change = 0x7f07016e;

  public static final int ic_video_modify = 0x7f07016f;

  public static final int ic_video_time = 0x7f070170;

  public static final int ic_vip_add = 0x7f070171;

  public static final int ic_vip_close = 0x7f070172;

  public static final int ic_vip_del = 0x7f070173;

  public static final int ic_vip_del_un = 0x7f070174;

  /**
   * ic_vip_middle (0x175) precedes ic_vip_middle_round (0x176). The normal and senior pairs below
   * follow the same prefix rule.
   */
  public static final int ic_vip_middle = 0x7f070175;

  public static final int ic_vip_middle_round = 0x7f070176;

  public static final int ic_vip_normal = 0x7f070177;

  public static final int ic_vip_normal_round = 0x7f070178;

  public static final int ic_vip_recommend = 0x7f070179;

  public static final int ic_vip_senior = 0x7f07017a;

  public static final int ic_vip_senior_round = 0x7f07017b;

  public static final int ic_voice_close = 0x7f07017c;

  public static final int ic_voice_show = 0x7f07017d;

  public static final int ic_withdrawals = 0x7f07017e;

  public static final int ic_withdrawals_help = 0x7f07017f;

  public static final int ic_zoom_down = 0x7f070180;

  public static final int ic_zoom_up = 0x7f070181;

  /**
   * layer_pd, at index 0x182 = 386, is the first entry after the ic_ run, which confirms that run
   * ended at 385.
   */
  public static final int layer_pd = 0x7f070182;

  /**
   * Numbered names sort as text, not as numbers. loading1 (0x183), loading10 (0x184) and loading11
   * (0x185) all come before loading2 (0x186), because after the common loading prefix the digit 1
   * is lower than 2, whatever follows it.
   */
  public static final int loading1 = 0x7f070183;

  public static final int loading10 = 0x7f070184;

  public static final int loading11 = 0x7f070185;

  public static final int loading2 = 0x7f070186;

  public static final int loading3 = 0x7f070187;

  public static final int loading4 = 0x7f070188;

  public static final int loading5 = 0x7f070189;

  public static final int loading6 = 0x7f07018a;

  public static final int loading7 = 0x7f07018b;

  public static final int loading8 = 0x7f07018c;

  /**
   * loading9 closes the numbered run at 0x18d, so the eleven loading fields occupy 0x183 to 0x18d.
   * Computing 0x7f070183 plus a frame number does not follow the digits in the names: adding 1
   * gives 0x184, which is loading10, not loading2.
   */
  public static final int loading9 = 0x7f07018d;

  public static final int loading_bg_video = 0x7f07018e;

  public static final int loading_video = 0x7f07018f;

  public static final int lock = 0x7f070190;

  public static final int logo_moli = 0x7f070191;

  public static final int logo_qq = 0x7f070192;

  public static final int logo_sina = 0x7f070193;

  /**
   * notification_action_background has index 0x194 = 404, again equal to the number of fields
   * above it.
   */
  public static final int notification_action_background = 0x7f070194;

  public static final int notification_bg = 0x7f070195;

  public static final int notification_bg_low = 0x7f070196;

  public static final int notification_bg_low_normal = 0x7f070197;

  public static final int notification_bg_low_pressed = 0x7f070198;

  public static final int notification_bg_normal = 0x7f070199;

  public static final int notification_bg_normal_pressed = 0x7f07019a;

  public static final int notification_icon_background = 0x7f07019b;

  public static final int notification_template_icon_bg = 0x7f07019c;

  public static final int notification_template_icon_low_bg = 0x7f07019d;

  public static final int notification_tile_bg = 0x7f07019e;

  public static final int notify_panel_notification_icon_bg = 0x7f07019f;

  /**
   * ptr_rotate_arrow (0x1a0 = 416) sorts after the notify_panel_ field because n is lower than p.
   */
  public static final int ptr_rotate_arrow = 0x7f0701a0;

  public static final int retry_btn_default = 0x7f0701a1;

  public static final int retry_btn_press = 0x7f0701a2;

  public static final int retry_btn_selector = 0x7f0701a3;

  public static final int seekbar = 0x7f0701a4;

  public static final int seekbar_fullscreen = 0x7f0701a5;

  public static final int seekbar_fullscreen_thumb = 0x7f0701a6;

  public static final int seekbar_thumb = 0x7f0701a7;

  /**
   * select_bg_d8d8d8_0091ff is at 0x1a8 = 424. Every name under select_ sorts ahead of those under
   * selector_, because the underscore after select is lower than o.
   */
  public static final int select_bg_d8d8d8_0091ff = 0x7f0701a8;

  public static final int select_bg_fcfcfc_stroke_e4e4e4_0091ff = 0x7f0701a9;

  public static final int select_bg_round_solid_0091ff = 0x7f0701aa;

  public static final int select_bg_round_solid_f85554 = 0x7f0701ab;

  public static final int select_bg_round_stroke_87cbff_ffffff = 0x7f0701ac;

  public static final int select_horizontal_right = 0x7f0701ad;

  public static final int select_sign = 0x7f0701ae;

  public static final int select_text_333333_a7a9ad = 0x7f0701af;

  public static final int select_text_7e7e7e_ffffff = 0x7f0701b0;

  public static final int select_text_87cbff_ffffff = 0x7f0701b1;

  public static final int select_vertical_left = 0x7f0701b2;

  /**
   * This is the first selector_ field, directly after select_vertical_left (0x1b2 then 0x1b3).
   * Digits sort below letters, so selector_333333_0b59fe precedes selector_bg_indicator.
   */
  public static final int selector_333333_0b59fe = 0x7f0701b3;

  public static final int selector_bg_indicator = 0x7f0701b4;

  public static final int selector_bg_indicator_theme = 0x7f0701b5;

  public static final int selector_bg_round_0091ff = 0x7f0701b6;

  public static final int selector_bg_round_0b95fe_e7e7e7 = 0x7f0701b7;

  public static final int selector_bg_round_1aae18 = 0x7f0701b8;

  public static final int selector_bg_round_solid_0091ff_e7e7e7 = 0x7f0701b9;

  public static final int selector_bg_round_solid_stroke_0091ff = 0x7f0701ba;

  public static final int selector_cover = 0x7f0701bb;

  public static final int selector_down_item = 0x7f0701bc;

  public static final int selector_ic_tab_album = 0x7f0701bd;

  public static final int selector_ic_tab_effect = 0x7f0701be;

  public static final int selector_ic_tab_found = 0x7f0701bf;

  public static final int selector_ic_tab_home = 0x7f0701c0;

  public static final int selector_ic_tab_mine = 0x7f0701c1;

  public static final int selector_ic_tab_theme = 0x7f0701c2;

  public static final int selector_item_preview_default = 0x7f0701c3;

  public static final int selector_item_preview_edit = 0x7f0701c4;

  public static final int selector_item_video_music = 0x7f0701c5;

  public static final int selector_logo_enable = 0x7f0701c6;

  public static final int selector_music_cut_f4faff_f2f2f2 = 0x7f0701c7;

  public static final int selector_play = 0x7f0701c8;

  public static final int selector_play_full_screen = 0x7f0701c9;

  public static final int selector_text_0091ff_666666 = 0x7f0701ca;

  public static final int selector_text_0091ff_8fbefd = 0x7f0701cb;

  public static final int selector_text_0091ff_999999 = 0x7f0701cc;

  public static final int selector_text_0091ff_ffffff = 0x7f0701cd;

  public static final int selector_text_333333_999999 = 0x7f0701ce;

  public static final int selector_text_333333_c9c9c9 = 0x7f0701cf;

  public static final int selector_text_b5b5b5_0b95fe = 0x7f0701d0;

  public static final int selector_text_bold = 0x7f0701d1;

  public static final int selector_text_center = 0x7f0701d2;

  public static final int selector_text_color = 0x7f0701d3;

  public static final int selector_text_size = 0x7f0701d4;

  public static final int selector_text_theme = 0x7f0701d5;

  public static final int selector_title_preview_ceter = 0x7f0701d6;

  public static final int selector_title_preview_left = 0x7f0701d7;

  public static final int selector_title_preview_out = 0x7f0701d8;

  public static final int selector_title_preview_right = 0x7f0701d9;

  public static final int selector_up_item = 0x7f0701da;

  public static final int selector_video_btn_fullscreen = 0x7f0701db;

  public static final int selector_video_btn_unfullscreen = 0x7f0701dc;

  public static final int selector_vip_add = 0x7f0701dd;

  public static final int selector_vip_del = 0x7f0701de;

  public static final int selector_vip_item = 0x7f0701df;

  public static final int selector_voice = 0x7f0701e0;

  /**
   * shader_frame (0x1e1) precedes shape_add_item (0x1e2) because d is lower than p at the fourth
   * character.
   */
  public static final int shader_frame = 0x7f0701e1;

  public static final int shape_add_item = 0x7f0701e2;

  public static final int shape_alipay = 0x7f0701e3;

  public static final int shape_bg_half_round_solid_ffffff = 0x7f0701e4;

  public static final int shape_bg_round_solid_0b95fe = 0x7f0701e5;

  public static final int shape_bg_round_solid_8c8c8c = 0x7f0701e6;

  public static final int shape_bg_round_solid_e7e7e7 = 0x7f0701e7;

  public static final int shape_bg_round_solid_ededed = 0x7f0701e8;

  public static final int shape_bg_round_solid_ff9800 = 0x7f0701e9;

  public static final int shape_bg_round_solid_ffffff = 0x7f0701ea;

  /**
   * shape_bg_round_solid_ffffff_100 follows shape_bg_round_solid_ffffff because it is the longer
   * name sharing that prefix. The number in the name plays no part in the ID.
   */
  public static final int shape_bg_round_solid_ffffff_100 = 0x7f0701eb;

  public static final int shape_bg_round_solid_stroke_0b95fe = 0x7f0701ec;

  public static final int shape_bg_round_stroke_0091ff = 0x7f0701ed;

  public static final int shape_bg_round_stroke_979797 = 0x7f0701ee;

  public static final int shape_bg_round_stroke_c8c8c8 = 0x7f0701ef;

  public static final int shape_bg_round_stroke_cecece = 0x7f0701f0;

  public static final int shape_bg_round_stroke_d7d7d7 = 0x7f0701f1;

  public static final int shape_bg_round_stroke_dddddd = 0x7f0701f2;

  public static final int shape_bg_round_stroke_e2e2e2 = 0x7f0701f3;

  public static final int shape_bg_round_stroke_e5e5e5 = 0x7f0701f4;

  public static final int shape_bg_round_stroke_solid_0091ff = 0x7f0701f5;

  public static final int shape_default_music = 0x7f0701f6;

  public static final int shape_edit_cover = 0x7f0701f7;

  public static final int shape_phone_validate_f8f8f8 = 0x7f0701f8;

  public static final int shape_puzzle_save = 0x7f0701f9;

  public static final int shape_puzzle_share = 0x7f0701fa;

  public static final int shape_red_dot = 0x7f0701fb;

  public static final int shape_stroke = 0x7f0701fc;

  public static final int shape_subtitle = 0x7f0701fd;

  public static final int shape_tab_recommend = 0x7f0701fe;

  public static final int shape_video_cut_modify = 0x7f0701ff;

  public static final int shape_video_cut_sure = 0x7f070200;

  public static final int shape_wechat_pay = 0x7f070201;

  /**
   * slider_black, slider_green and slider_white take 0x202 to 0x204 in the alphabetical order of
   * their last word.
   */
  public static final int slider_black = 0x7f070202;

  public static final int slider_green = 0x7f070203;

  public static final int slider_white = 0x7f070204;

  public static final int theme_down_loading = 0x7f070205;

  public static final int tooltip_frame_dark = 0x7f070206;

  public static final int tooltip_frame_light = 0x7f070207;

  /**
   * The tt_appdownloader_ names (0x208 to 0x20e) come before the ttdownloader_ names (0x20f to
   * 0x219) because, after tt, the underscore is compared with d and is lower. Together they are 18
   * fields.
   */
  public static final int tt_appdownloader_action_bg = 0x7f070208;

  public static final int tt_appdownloader_action_new_bg = 0x7f070209;

  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f07020a;

  public static final int tt_appdownloader_detail_download_success_bg = 0x7f07020b;

  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f07020c;

  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f07020d;

  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f07020e;

  /**
   * ttdownloader_bg_kllk_btn1 and btn2 take 0x212 and 0x213. As with the loading run, the trailing
   * digit orders them only as a character.
   */
  public static final int ttdownloader_bg_appinfo_btn = 0x7f07020f;

  public static final int ttdownloader_bg_appinfo_dialog = 0x7f070210;

  public static final int ttdownloader_bg_button_blue_corner = 0x7f070211;

  public static final int ttdownloader_bg_kllk_btn1 = 0x7f070212;

  public static final int ttdownloader_bg_kllk_btn2 = 0x7f070213;

  public static final int ttdownloader_bg_transparent = 0x7f070214;

  public static final int ttdownloader_bg_white_corner = 0x7f070215;

  public static final int ttdownloader_dash_line = 0x7f070216;

  public static final int ttdownloader_icon_back_arrow = 0x7f070217;

  public static final int ttdownloader_icon_download = 0x7f070218;

  public static final int ttdownloader_icon_yes = 0x7f070219;

  /**
   * ucrop_crop is at 0x21a = 538, which makes it the 539th field since counting starts at zero.
   * The ucrop_ run covers 0x21a to 0x22c, 19 IDs.
   */
  public static final int ucrop_crop = 0x7f07021a;

  public static final int ucrop_ic_angle = 0x7f07021b;

  public static final int ucrop_ic_crop = 0x7f07021c;

  public static final int ucrop_ic_crop_unselected = 0x7f07021d;

  public static final int ucrop_ic_cross = 0x7f07021e;

  public static final int ucrop_ic_done = 0x7f07021f;

  public static final int ucrop_ic_next = 0x7f070220;

  public static final int ucrop_ic_reset = 0x7f070221;

  public static final int ucrop_ic_rotate = 0x7f070222;

  public static final int ucrop_ic_rotate_unselected = 0x7f070223;

  public static final int ucrop_ic_scale = 0x7f070224;

  public static final int ucrop_ic_scale_unselected = 0x7f070225;

  /**
   * ucrop_rotate and ucrop_scale (0x226, 0x227) sort after all the ucrop_ic_ names because i is
   * lower than r.
   */
  public static final int ucrop_rotate = 0x7f070226;

  public static final int ucrop_scale = 0x7f070227;

  public static final int ucrop_shadow_upside = 0x7f070228;

  public static final int ucrop_vector_ic_crop = 0x7f070229;

  public static final int ucrop_vector_loader = 0x7f07022a;

  public static final int ucrop_vector_loader_animated = 0x7f07022b;

  public static final int ucrop_wrapper_controls_shape = 0x7f07022c;

  public static final int unlock = 0x7f07022d;

  public static final int upload_overlay_black = 0x7f07022e;

  public static final int upload_overlay_trans = 0x7f07022f;

  /**
   * uvv_on_error, at 0x230 = 560, sits after upload_overlay_trans because p < v at the second
   * letter, and before video_back because u < v at the first.
   */
  public static final int uvv_on_error = 0x7f070230;

  /**
   * The video_ run spans 0x231 to 0x250, 32 fields. Pairs such as video_pause_normal and
   * video_pause_pressed are ordered n before p.
   */
  public static final int video_back = 0x7f070231;

  public static final int video_backward_icon = 0x7f070232;

  public static final int video_brightness_6_white_36dp = 0x7f070233;

  public static final int video_btn_fullscreen = 0x7f070234;

  public static final int video_btn_fullscreen_active = 0x7f070235;

  public static final int video_click_error_selector = 0x7f070236;

  public static final int video_click_pause_selector = 0x7f070237;

  public static final int video_click_play_selector = 0x7f070238;

  public static final int video_dialog_progress = 0x7f070239;

  public static final int video_dialog_progress_bg = 0x7f07023a;

  public static final int video_enlarge = 0x7f07023b;

  public static final int video_error_normal = 0x7f07023c;

  public static final int video_error_pressed = 0x7f07023d;

  public static final int video_forward_icon = 0x7f07023e;

  public static final int video_gsy_progress = 0x7f07023f;

  /**
   * video_jump_btn_bg (0x240 = 576) falls between video_gsy_progress and video_loading because g <
   * j < l.
   */
  public static final int video_jump_btn_bg = 0x7f070240;

  public static final int video_loading = 0x7f070241;

  public static final int video_loading_bg = 0x7f070242;

  public static final int video_pause_normal = 0x7f070243;

  public static final int video_pause_pressed = 0x7f070244;

  public static final int video_play_normal = 0x7f070245;

  public static final int video_play_pressed = 0x7f070246;

  public static final int video_progress = 0x7f070247;

  public static final int video_seek_progress = 0x7f070248;

  public static final int video_seek_thumb = 0x7f070249;

  public static final int video_seek_thumb_normal = 0x7f07024a;

  public static final int video_seek_thumb_pressed = 0x7f07024b;

  public static final int video_shrink = 0x7f07024c;

  public static final int video_small_close = 0x7f07024d;

  public static final int video_title_bg = 0x7f07024e;

  public static final int video_volume_icon = 0x7f07024f;

  public static final int video_volume_progress_bg = 0x7f070250;

  public static final int weibosdk_common_shadow_top = 0x7f070251;

  public static final int weibosdk_empty_failed = 0x7f070252;

  /**
   * white_radius is the last entry, at index 0x253 = 595, which gives 596 fields. The entry part
   * has 16 bits, so indices can reach 0xffff. One past that, 0x7f07ffff + 1, would be 0x7f080000,
   * which carries into the type byte that every field here shares.
   */
  public static final int white_radius = 0x7f070253;

  /**
   * This private, empty constructor is the only one, so no code outside the class can create an
   * instance. Because the class is also final, nothing can subclass it, which leaves the static
   * fields as its whole surface.
   */
  private R$drawable() {}
}
