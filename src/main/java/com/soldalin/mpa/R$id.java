/*
 * Holds the integer ids the app uses for views, view tags, menu items and similar id resources,
 * one public constant per name, so code can pass them to calls such as findViewById or setTag. The
 * values run without gaps from 0x7f080000 to 0x7f080342, rising by exactly one per constant as the
 * names go up in ASCII order, which makes 835 constants that share the same upper sixteen bits.
 * The class holds no mutable state and has no methods besides a private constructor, so every use
 * is a read of a static constant. Each field is a compile-time constant, so Java copies its value
 * into any class that reads it; code built against an older copy keeps the old numbers until it is
 * compiled again.
 */
package com.soldalin.mpa;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so it serves purely as a namespace for the id constants below; every field is
 * static, public and final.
 */
public final class R$id {
  /**
   * ALT takes entry 0 because uppercase letters come before lowercase ones in ASCII ('A' is 65,
   * 'a' is 97), so the six uppercase names ALT to SYM fill entries 0 to 5 ahead of every lowercase
   * name. In decimal 0x7f080000 is 2131230720, a positive int, because its top byte 0x7f is below
   * 0x80.
   */
  public static final int ALT = 0x7f080000;
  
  /**
   * Because every top byte is 0x7f, each value here is a positive int, so sorting these ids as
   * signed numbers gives the same order as sorting their entry indexes: CTRL (0x7f080001) is ALT
   * plus one.
   */
  public static final int CTRL = 0x7f080001;
  
  public static final int FUNCTION = 0x7f080002;
  
  public static final int META = 0x7f080003;
  
  /**
   * SHIFT sits before SYM because the names first differ at their second letter, and 'H' (72) is
   * below 'Y' (89). SYM at 0x7f080005 closes the uppercase run.
   */
  public static final int SHIFT = 0x7f080004;
  
  public static final int SYM = 0x7f080005;
  
  /**
   * The first lowercase name gets entry 6, right after SYM. It also comes before
   * accessibility_custom_action_0, because at the first differing letter 'a' sorts before 'c'.
   */
  public static final int accessibility_action_clickable_span = 0x7f080006;
  
  /**
   * The 32 names with suffixes 0 to 31 occupy entries 0x07 to 0x26. They are ordered as strings,
   * not as numbers, so a suffix cannot be turned into an id by adding it to this value.
   */
  public static final int accessibility_custom_action_0 = 0x7f080007;
  
  /**
   * Entry 0x08. The next name is action_10, not action_2, because strings are compared one
   * character at a time and "1" is a prefix of "10".
   */
  public static final int accessibility_custom_action_1 = 0x7f080008;
  
  /**
   * Example of the string order: accessibility_custom_action_0 + 2 = 0x7f080009, and that is this
   * constant for suffix 10, not the one for suffix 2. Code that loops over the suffixes must name
   * each constant or use an array built from them.
   */
  public static final int accessibility_custom_action_10 = 0x7f080009;
  
  public static final int accessibility_custom_action_11 = 0x7f08000a;
  
  public static final int accessibility_custom_action_12 = 0x7f08000b;
  
  public static final int accessibility_custom_action_13 = 0x7f08000c;
  
  public static final int accessibility_custom_action_14 = 0x7f08000d;
  
  public static final int accessibility_custom_action_15 = 0x7f08000e;
  
  public static final int accessibility_custom_action_16 = 0x7f08000f;
  
  public static final int accessibility_custom_action_17 = 0x7f080010;
  
  public static final int accessibility_custom_action_18 = 0x7f080011;
  
  /**
   * Suffix 19 ends the run of names that start with "1" at entry 0x12. The ten names from 10 to 19
   * filled 0x09 to 0x12.
   */
  public static final int accessibility_custom_action_19 = 0x7f080012;
  
  /**
   * Suffix 2 lands on 0x13 (19): suffixes 0 and 1 used 0x07 and 0x08, and 10 to 19 took the next
   * ten entries.
   */
  public static final int accessibility_custom_action_2 = 0x7f080013;
  
  public static final int accessibility_custom_action_20 = 0x7f080014;
  
  public static final int accessibility_custom_action_21 = 0x7f080015;
  
  public static final int accessibility_custom_action_22 = 0x7f080016;
  
  public static final int accessibility_custom_action_23 = 0x7f080017;
  
  public static final int accessibility_custom_action_24 = 0x7f080018;
  
  public static final int accessibility_custom_action_25 = 0x7f080019;
  
  public static final int accessibility_custom_action_26 = 0x7f08001a;
  
  public static final int accessibility_custom_action_27 = 0x7f08001b;
  
  public static final int accessibility_custom_action_28 = 0x7f08001c;
  
  public static final int accessibility_custom_action_29 = 0x7f08001d;
  
  /**
   * Suffix 3 comes at 0x1e, after the ten names 20 to 29 (0x14 to 0x1d). Only 30 and 31 then
   * precede suffix 4.
   */
  public static final int accessibility_custom_action_3 = 0x7f08001e;
  
  public static final int accessibility_custom_action_30 = 0x7f08001f;
  
  /**
   * Suffix 31, at 0x20, is the largest suffix. It is still not the last entry of the set, because
   * suffixes 4 to 9 sort after every name that starts with "3".
   */
  public static final int accessibility_custom_action_31 = 0x7f080020;
  
  public static final int accessibility_custom_action_4 = 0x7f080021;
  
  public static final int accessibility_custom_action_5 = 0x7f080022;
  
  public static final int accessibility_custom_action_6 = 0x7f080023;
  
  public static final int accessibility_custom_action_7 = 0x7f080024;
  
  public static final int accessibility_custom_action_8 = 0x7f080025;
  
  /**
   * Suffix 9 closes the set at 0x26. The 32 entries from 0x07 to 0x26 leave no hole, so the set is
   * contiguous even though its numeric order is scrambled.
   */
  public static final int accessibility_custom_action_9 = 0x7f080026;
  
  /**
   * action0 comes after the whole accessibility set because "act" follows "acc" ('t' is 116, 'c'
   * is 99). It also comes before action_bar because '0' (48) sorts below '_' (95).
   */
  public static final int action0 = 0x7f080027;
  
  /**
   * action_bar comes before action_bar_activity_content and the other action_bar_ names (0x28 to
   * 0x2e), because a string sorts ahead of any longer string it is a prefix of.
   */
  public static final int action_bar = 0x7f080028;
  
  public static final int action_bar_activity_content = 0x7f080029;
  
  public static final int action_bar_container = 0x7f08002a;
  
  public static final int action_bar_root = 0x7f08002b;
  
  public static final int action_bar_spinner = 0x7f08002c;
  
  public static final int action_bar_subtitle = 0x7f08002d;
  
  public static final int action_bar_title = 0x7f08002e;
  
  /**
   * The action_ names carry on in order: action_c... after action_bar_... ('c' after 'b'). Up to
   * action_text at 0x38, each one is one more than the name before it.
   */
  public static final int action_container = 0x7f08002f;
  
  public static final int action_context_bar = 0x7f080030;
  
  public static final int action_divider = 0x7f080031;
  
  public static final int action_image = 0x7f080032;
  
  public static final int action_menu_divider = 0x7f080033;
  
  public static final int action_menu_presenter = 0x7f080034;
  
  public static final int action_mode_bar = 0x7f080035;
  
  public static final int action_mode_bar_stub = 0x7f080036;
  
  public static final int action_mode_close_button = 0x7f080037;
  
  public static final int action_text = 0x7f080038;
  
  public static final int actions = 0x7f080039;
  
  /**
   * activity_chooser_view_content (0x3a) follows actions (0x39), because "actions" and "activity"
   * first differ at their fourth character, where 'i' (105) is below 'v' (118).
   */
  public static final int activity_chooser_view_content = 0x7f08003a;
  
  public static final int ad_full_id = 0x7f08003b;
  
  public static final int ad_launch = 0x7f08003c;
  
  public static final int ad_small_id = 0x7f08003d;
  
  public static final int ad_time = 0x7f08003e;
  
  public static final int add = 0x7f08003f;
  
  /**
   * alertTitle comes after add and before all: "ale" sorts below "all" at the third character ('e'
   * below 'l'). Uppercase letters inside a name also take part in the comparison.
   */
  public static final int alertTitle = 0x7f080040;
  
  public static final int all = 0x7f080041;
  
  public static final int always = 0x7f080042;
  
  /**
   * The three app_video_brightness names are consecutive (0x43 to 0x45), with the bare name first
   * because it is a prefix of the other two.
   */
  public static final int app_video_brightness = 0x7f080043;
  
  public static final int app_video_brightness_box = 0x7f080044;
  
  public static final int app_video_brightness_icon = 0x7f080045;
  
  public static final int async = 0x7f080046;
  
  public static final int back = 0x7f080047;
  
  public static final int back_tiny = 0x7f080048;
  
  public static final int banner = 0x7f080049;
  
  /**
   * bannerContainer (0x4a) follows banner (0x49) as a longer name with the same prefix. Among
   * bannerContainer, bannerTitle and bannerViewPager, uppercase 'C', 'T' and 'V' set the order.
   */
  public static final int bannerContainer = 0x7f08004a;
  
  public static final int bannerTitle = 0x7f08004b;
  
  public static final int bannerViewPager = 0x7f08004c;
  
  public static final int beginning = 0x7f08004d;
  
  public static final int bgTop = 0x7f08004e;
  
  public static final int blocking = 0x7f08004f;
  
  public static final int bottom = 0x7f080050;
  
  public static final int bottom_progressbar = 0x7f080051;
  
  /**
   * The btn names come after bottom_progressbar because the second character 'o' is below 't'.
   * They run from 0x52 to 0x57 in the order of their first differing uppercase letter.
   */
  public static final int btnBannerAD = 0x7f080052;
  
  public static final int btnDialogAD = 0x7f080053;
  
  public static final int btnPopAD = 0x7f080054;
  
  public static final int btnRewardVideo = 0x7f080055;
  
  public static final int btnSplashAD = 0x7f080056;
  
  public static final int btnTest = 0x7f080057;
  
  public static final int buttonPanel = 0x7f080058;
  
  /**
   * byHeight and byWidth (0x59 and 0x5a) come after buttonPanel because 'u' (117) is below 'y'
   * (121) at the second character.
   */
  public static final int byHeight = 0x7f080059;
  
  public static final int byWidth = 0x7f08005a;
  
  public static final int cancel_action = 0x7f08005b;
  
  public static final int cancel_tv = 0x7f08005c;
  
  public static final int cbAgreement = 0x7f08005d;
  
  public static final int cbSelector = 0x7f08005e;
  
  /**
   * The cb names keep exact case order: cbViewConfirmPsd (0x5f) precedes cbViewNewConfirmPsd
   * (0x60) because 'C' sorts below 'N'.
   */
  public static final int cbViewConfirmPsd = 0x7f08005f;
  
  public static final int cbViewNewConfirmPsd = 0x7f080060;
  
  public static final int cbViewNewPsd = 0x7f080061;
  
  public static final int cbViewOldPsd = 0x7f080062;
  
  public static final int cbViewPsd = 0x7f080063;
  
  /**
   * center (0x64) comes before its five underscore forms center_crop to center_vertical (up to
   * 0x68), again because it is a prefix of each of them.
   */
  public static final int center = 0x7f080064;
  
  public static final int center_crop = 0x7f080065;
  
  public static final int center_horizontal = 0x7f080066;
  
  public static final int center_inside = 0x7f080067;
  
  public static final int center_vertical = 0x7f080068;
  
  /**
   * checkbox (0x69) comes before checked (0x6a): at the first differing character, the fifth, 'b'
   * is below 'e'.
   */
  public static final int checkbox = 0x7f080069;
  
  public static final int checked = 0x7f08006a;
  
  public static final int chronometer = 0x7f08006b;
  
  public static final int circleIndicator = 0x7f08006c;
  
  public static final int clip_horizontal = 0x7f08006d;
  
  public static final int clip_vertical = 0x7f08006e;
  
  public static final int collapseActionView = 0x7f08006f;
  
  public static final int confirm_tv = 0x7f080070;
  
  public static final int content = 0x7f080071;
  
  public static final int contentPanel = 0x7f080072;
  
  public static final int control_layout = 0x7f080073;
  
  public static final int controls_shadow = 0x7f080074;
  
  public static final int controls_wrapper = 0x7f080075;
  
  public static final int current = 0x7f080076;
  
  public static final int custom = 0x7f080077;
  
  public static final int customPanel = 0x7f080078;
  
  /**
   * dash_line (0x79) comes before decor_content_parent: the second character 'a' is below 'e'.
   */
  public static final int dash_line = 0x7f080079;
  
  public static final int decor_content_parent = 0x7f08007a;
  
  public static final int default_activity_button = 0x7f08007b;
  
  public static final int dialog_bottom = 0x7f08007c;
  
  public static final int dialog_button = 0x7f08007d;
  
  public static final int dialog_content = 0x7f08007e;
  
  public static final int dialog_top = 0x7f08007f;
  
  public static final int disableHome = 0x7f080080;
  
  public static final int divider = 0x7f080081;
  
  /**
   * The seven download_confirm_ names take 0x82 to 0x88 in the order of their suffixes, from close
   * to root.
   */
  public static final int download_confirm_close = 0x7f080082;
  
  public static final int download_confirm_confirm = 0x7f080083;
  
  public static final int download_confirm_content = 0x7f080084;
  
  public static final int download_confirm_holder = 0x7f080085;
  
  public static final int download_confirm_progress_bar = 0x7f080086;
  
  public static final int download_confirm_reload_button = 0x7f080087;
  
  public static final int download_confirm_root = 0x7f080088;
  
  public static final int duration_image_tip = 0x7f080089;
  
  public static final int duration_progressbar = 0x7f08008a;
  
  /**
   * editText (0x8b) comes before edit_query (0x8c) because uppercase 'T' (84) is below '_' (95).
   * Camel-case names therefore sort ahead of underscore names that share their stem.
   */
  public static final int editText = 0x7f08008b;
  
  public static final int edit_query = 0x7f08008c;
  
  public static final int end = 0x7f08008d;
  
  public static final int end_padder = 0x7f08008e;
  
  public static final int error_layout = 0x7f08008f;
  
  public static final int error_text = 0x7f080090;
  
  /**
   * The 25 et names run without a break from 0x91 to 0xa9, ordered by their uppercase second
   * letters from etConfirmPwd to etWx.
   */
  public static final int etConfirmPwd = 0x7f080091;
  
  public static final int etContent = 0x7f080092;
  
  public static final int etContext = 0x7f080093;
  
  public static final int etDesc = 0x7f080094;
  
  public static final int etHeight = 0x7f080095;
  
  public static final int etLoaderUrl = 0x7f080096;
  
  public static final int etMessage = 0x7f080097;
  
  public static final int etMoney = 0x7f080098;
  
  public static final int etMsgCode = 0x7f080099;
  
  public static final int etMusicType = 0x7f08009a;
  
  public static final int etMusicUrl = 0x7f08009b;
  
  public static final int etName = 0x7f08009c;
  
  public static final int etNewPhoto = 0x7f08009d;
  
  public static final int etNewPwd = 0x7f08009e;
  
  public static final int etNickname = 0x7f08009f;
  
  public static final int etOldPwd = 0x7f0800a0;
  
  public static final int etPassword = 0x7f0800a1;
  
  public static final int etPhone = 0x7f0800a2;
  
  public static final int etPhoto = 0x7f0800a3;
  
  public static final int etSmsCode = 0x7f0800a4;
  
  public static final int etSubtitle = 0x7f0800a5;
  
  public static final int etTitle = 0x7f0800a6;
  
  public static final int etUseOnline = 0x7f0800a7;
  
  public static final int etWidth = 0x7f0800a8;
  
  public static final int etWx = 0x7f0800a9;
  
  public static final int expand_activities_button = 0x7f0800aa;
  
  public static final int expanded_menu = 0x7f0800ab;
  
  /**
   * fLayout (0xac) comes before ffwd (0xad) because uppercase 'L' (76) is below lowercase 'f'
   * (102) at the second character.
   */
  public static final int fLayout = 0x7f0800ac;
  
  public static final int ffwd = 0x7f0800ad;
  
  public static final int fill = 0x7f0800ae;
  
  public static final int fill_horizontal = 0x7f0800af;
  
  public static final int fill_vertical = 0x7f0800b0;
  
  /**
   * The fit_ names (0xb1 to 0xb4) come after fill_vertical because "fit" sorts above "fil" at the
   * third character ('t' above 'l').
   */
  public static final int fit_center = 0x7f0800b1;
  
  public static final int fit_end = 0x7f0800b2;
  
  public static final int fit_start = 0x7f0800b3;
  
  public static final int fit_xy = 0x7f0800b4;
  
  public static final int flContent = 0x7f0800b5;
  
  public static final int flDown = 0x7f0800b6;
  
  public static final int flOne = 0x7f0800b7;
  
  public static final int flSave = 0x7f0800b8;
  
  public static final int flShare = 0x7f0800b9;
  
  public static final int flSure = 0x7f0800ba;
  
  public static final int forever = 0x7f0800bb;
  
  public static final int full_id = 0x7f0800bc;
  
  public static final int fullscreen = 0x7f0800bd;
  
  public static final int ghost_view = 0x7f0800be;
  
  public static final int ghost_view_holder = 0x7f0800bf;
  
  /**
   * If this value is passed as the key to View.setTag(int, Object), its top byte 0x7f meets that
   * method's rule: keys belonging to the framework or to no package are rejected with an
   * IllegalArgumentException.
   */
  public static final int glide_custom_view_target_tag = 0x7f0800c0;
  
  public static final int group_divider = 0x7f0800c1;
  
  /**
   * height is a plain lowercase name with its own id, 0xc2, kept apart from etHeight (0x95) and
   * maxHeight (0x15c). Lookups are case-sensitive and whole-name, so these never collide.
   */
  public static final int height = 0x7f0800c2;
  
  public static final int hint = 0x7f0800c3;
  
  public static final int home = 0x7f0800c4;
  
  public static final int homeAsUp = 0x7f0800c5;
  
  public static final int hvpImage = 0x7f0800c6;
  
  public static final int icon = 0x7f0800c7;
  
  public static final int icon_group = 0x7f0800c8;
  
  /**
   * The three id_tag_autolayout_ names are consecutive (0xc9 to 0xcb). Like any key here, each
   * passes setTag's package check because of its 0x7f top byte.
   */
  public static final int id_tag_autolayout_margin = 0x7f0800c9;
  
  public static final int id_tag_autolayout_padding = 0x7f0800ca;
  
  public static final int id_tag_autolayout_size = 0x7f0800cb;
  
  /**
   * ifRoom (0xcc) comes before imClose (0xcd) because 'f' is below 'm' at the second character.
   */
  public static final int ifRoom = 0x7f0800cc;
  
  public static final int imClose = 0x7f0800cd;
  
  /**
   * image (0xce), imageView (0xcf) and image_view_crop (0xd0) show both rules at once: the prefix
   * comes first, and 'V' (86) comes before '_' (95).
   */
  public static final int image = 0x7f0800ce;
  
  public static final int imageView = 0x7f0800cf;
  
  public static final int image_view_crop = 0x7f0800d0;
  
  public static final int image_view_logo = 0x7f0800d1;
  
  public static final int image_view_state_aspect_ratio = 0x7f0800d2;
  
  public static final int image_view_state_rotate = 0x7f0800d3;
  
  public static final int image_view_state_scale = 0x7f0800d4;
  
  public static final int indicator = 0x7f0800d5;
  
  public static final int indicatorInside = 0x7f0800d6;
  
  public static final int info = 0x7f0800d7;
  
  public static final int italic = 0x7f0800d8;
  
  public static final int item_touch_helper_previous_elevation = 0x7f0800d9;
  
  /**
   * The 60 camel-case iv names fill 0xda to 0x115. iv_app_icon follows at 0x116 because '_' (95)
   * sorts above every uppercase letter that follows "iv".
   */
  public static final int ivActivity = 0x7f0800da;
  
  public static final int ivAd = 0x7f0800db;
  
  public static final int ivAdd = 0x7f0800dc;
  
  public static final int ivAnim = 0x7f0800dd;
  
  public static final int ivArrowRight = 0x7f0800de;
  
  /**
   * ivArrowRight1 (0xdf) directly follows ivArrowRight (0xde) as a longer name with the same
   * prefix. A digit suffix never makes room for other names in between.
   */
  public static final int ivArrowRight1 = 0x7f0800df;
  
  public static final int ivAvatar = 0x7f0800e0;
  
  public static final int ivBack = 0x7f0800e1;
  
  public static final int ivBgScene = 0x7f0800e2;
  
  public static final int ivBold = 0x7f0800e3;
  
  public static final int ivCancel = 0x7f0800e4;
  
  public static final int ivCenter = 0x7f0800e5;
  
  public static final int ivClose = 0x7f0800e6;
  
  public static final int ivColor = 0x7f0800e7;
  
  public static final int ivConner = 0x7f0800e8;
  
  /**
   * ivCover (0xe9), ivCover1 (0xea), ivCover2 (0xeb) and ivCover3 (0xec) happen to be in numeric
   * order because there are fewer than ten suffixes. Compare the accessibility set, which has
   * more.
   */
  public static final int ivCover = 0x7f0800e9;
  
  public static final int ivCover1 = 0x7f0800ea;
  
  public static final int ivCover2 = 0x7f0800eb;
  
  public static final int ivCover3 = 0x7f0800ec;
  
  public static final int ivCoverSelect = 0x7f0800ed;
  
  public static final int ivDel = 0x7f0800ee;
  
  public static final int ivDelLogo = 0x7f0800ef;
  
  public static final int ivDelete = 0x7f0800f0;
  
  public static final int ivDown = 0x7f0800f1;
  
  public static final int ivDownload = 0x7f0800f2;
  
  public static final int ivExplain = 0x7f0800f3;
  
  public static final int ivFore = 0x7f0800f4;
  
  public static final int ivFullScreen = 0x7f0800f5;
  
  public static final int ivGuide = 0x7f0800f6;
  
  public static final int ivHint = 0x7f0800f7;
  
  public static final int ivIcon = 0x7f0800f8;
  
  public static final int ivImage = 0x7f0800f9;
  
  public static final int ivImage1 = 0x7f0800fa;
  
  public static final int ivImage2 = 0x7f0800fb;
  
  public static final int ivLeft = 0x7f0800fc;
  
  public static final int ivLeft1 = 0x7f0800fd;
  
  public static final int ivLeftClose = 0x7f0800fe;
  
  public static final int ivLogin = 0x7f0800ff;
  
  public static final int ivLogo = 0x7f080100;
  
  public static final int ivLogoEnable = 0x7f080101;
  
  public static final int ivNews = 0x7f080102;
  
  public static final int ivPartyLogo = 0x7f080103;
  
  public static final int ivPhoto = 0x7f080104;
  
  public static final int ivPlay = 0x7f080105;
  
  public static final int ivRatio = 0x7f080106;
  
  public static final int ivRight = 0x7f080107;
  
  public static final int ivSelect = 0x7f080108;
  
  public static final int ivSelectStatus = 0x7f080109;
  
  public static final int ivSize = 0x7f08010a;
  
  public static final int ivStart = 0x7f08010b;
  
  public static final int ivTop = 0x7f08010c;
  
  public static final int ivTop2 = 0x7f08010d;
  
  public static final int ivType = 0x7f08010e;
  
  public static final int ivTypeRight = 0x7f08010f;
  
  public static final int ivUp = 0x7f080110;
  
  public static final int ivVideo = 0x7f080111;
  
  public static final int ivVideoAd = 0x7f080112;
  
  public static final int ivVideoFlag = 0x7f080113;
  
  public static final int ivVip = 0x7f080114;
  
  public static final int ivVoice = 0x7f080115;
  
  /**
   * iv_app_icon (0x116) is the first of three iv_ names ending with iv_privacy_back at 0x118. Then
   * jump_ad takes 0x119, because 'j' is above 'i'.
   */
  public static final int iv_app_icon = 0x7f080116;
  
  public static final int iv_detail_back = 0x7f080117;
  
  public static final int iv_privacy_back = 0x7f080118;
  
  public static final int jump_ad = 0x7f080119;
  
  public static final int layerView = 0x7f08011a;
  
  public static final int layerViewParent = 0x7f08011b;
  
  public static final int layout_aspect_ratio = 0x7f08011c;
  
  public static final int layout_bottom = 0x7f08011d;
  
  public static final int layout_rotate_wheel = 0x7f08011e;
  
  public static final int layout_scale_wheel = 0x7f08011f;
  
  public static final int layout_top = 0x7f080120;
  
  /**
   * The five lb names (0x121 to 0x125) come before left (0x126) because 'b' (98) is below 'e'
   * (101) at the second character.
   */
  public static final int lbComment = 0x7f080121;
  
  public static final int lbGood = 0x7f080122;
  
  public static final int lbRecommend = 0x7f080123;
  
  public static final int lbReward = 0x7f080124;
  
  public static final int lbWatermark = 0x7f080125;
  
  public static final int left = 0x7f080126;
  
  /**
   * line (0x127), line1 (0x128) and line3 (0x129) leave no gap for a missing line2. Entries are
   * packed by the names that exist, so a suffix predicts nothing about a value.
   */
  public static final int line = 0x7f080127;
  
  public static final int line1 = 0x7f080128;
  
  public static final int line3 = 0x7f080129;
  
  /**
   * lineUpdateNormal (0x12a) sorts after line3 because uppercase 'U' (85) is above the digit '3'
   * (51).
   */
  public static final int lineUpdateNormal = 0x7f08012a;
  
  public static final int listMode = 0x7f08012b;
  
  public static final int list_item = 0x7f08012c;
  
  /**
   * The 36 camel-case ll names fill 0x12d to 0x150, followed by ll_download at 0x151.
   */
  public static final int llAgain = 0x7f08012d;
  
  public static final int llAgreement = 0x7f08012e;
  
  public static final int llBirth = 0x7f08012f;
  
  public static final int llBottom = 0x7f080130;
  
  public static final int llClearCache = 0x7f080131;
  
  public static final int llComponents = 0x7f080132;
  
  public static final int llContent = 0x7f080133;
  
  public static final int llCoupon = 0x7f080134;
  
  public static final int llDirection = 0x7f080135;
  
  public static final int llDouble = 0x7f080136;
  
  public static final int llEditCover = 0x7f080137;
  
  public static final int llGoToVip = 0x7f080138;
  
  /**
   * llID (0x139) sits between llGoToVip (0x138) and llIntegral (0x13a): 'I' is above 'G', and in
   * the next character 'D' (68) is below 'n' (110).
   */
  public static final int llID = 0x7f080139;
  
  public static final int llIntegral = 0x7f08013a;
  
  public static final int llLoading = 0x7f08013b;
  
  public static final int llLogin = 0x7f08013c;
  
  public static final int llLogo = 0x7f08013d;
  
  public static final int llName = 0x7f08013e;
  
  public static final int llNickname = 0x7f08013f;
  
  public static final int llNotify = 0x7f080140;
  
  public static final int llParent = 0x7f080141;
  
  public static final int llPhone = 0x7f080142;
  
  public static final int llPrint = 0x7f080143;
  
  /**
   * llQQ (0x144) follows llPrint because 'Q' is above 'P'. A repeated letter adds nothing special
   * to the order.
   */
  public static final int llQQ = 0x7f080144;
  
  public static final int llRecommend = 0x7f080145;
  
  public static final int llReward = 0x7f080146;
  
  public static final int llSelect = 0x7f080147;
  
  public static final int llSex = 0x7f080148;
  
  public static final int llSina = 0x7f080149;
  
  public static final int llStateBar = 0x7f08014a;
  
  public static final int llTitle = 0x7f08014b;
  
  public static final int llTop = 0x7f08014c;
  
  public static final int llValidateMan = 0x7f08014d;
  
  public static final int llVideoControl = 0x7f08014e;
  
  public static final int llView = 0x7f08014f;
  
  public static final int llWx = 0x7f080150;
  
  /**
   * ll_download (0x151) closes the ll range after llWx (0x150), because '_' sorts above the
   * uppercase 'W'.
   */
  public static final int ll_download = 0x7f080151;
  
  public static final int loading = 0x7f080152;
  
  public static final int loading_layout = 0x7f080153;
  
  public static final int location = 0x7f080154;
  
  public static final int lock_screen = 0x7f080155;
  
  /**
   * margin (0x156) comes before its four camel-case forms marginBottom to marginTop (up to 0x15a).
   * Those four are ordered by 'B', 'L', 'R' and 'T'.
   */
  public static final int margin = 0x7f080156;
  
  public static final int marginBottom = 0x7f080157;
  
  public static final int marginLeft = 0x7f080158;
  
  public static final int marginRight = 0x7f080159;
  
  public static final int marginTop = 0x7f08015a;
  
  public static final int matrix = 0x7f08015b;
  
  public static final int maxHeight = 0x7f08015c;
  
  public static final int maxWidth = 0x7f08015d;
  
  public static final int mediaController = 0x7f08015e;
  
  public static final int media_actions = 0x7f08015f;
  
  public static final int mediacontroller_progress = 0x7f080160;
  
  public static final int menu_crop = 0x7f080161;
  
  public static final int menu_loader = 0x7f080162;
  
  public static final int message = 0x7f080163;
  
  public static final int message_tv = 0x7f080164;
  
  public static final int middle = 0x7f080165;
  
  public static final int minHeight = 0x7f080166;
  
  public static final int minWidth = 0x7f080167;
  
  public static final int multiply = 0x7f080168;
  
  public static final int never = 0x7f080169;
  
  public static final int next = 0x7f08016a;
  
  public static final int none = 0x7f08016b;
  
  public static final int normal = 0x7f08016c;
  
  /**
   * The notification_ names run from 0x16d to 0x174. notification_large_icon1 and
   * notification_large_icon2 are adjacent because no other name falls between them.
   */
  public static final int notification_background = 0x7f08016d;
  
  public static final int notification_bar_image = 0x7f08016e;
  
  public static final int notification_large_icon1 = 0x7f08016f;
  
  public static final int notification_large_icon2 = 0x7f080170;
  
  public static final int notification_main_column = 0x7f080171;
  
  public static final int notification_main_column_container = 0x7f080172;
  
  public static final int notification_text = 0x7f080173;
  
  public static final int notification_title = 0x7f080174;
  
  public static final int numIndicator = 0x7f080175;
  
  public static final int numIndicatorInside = 0x7f080176;
  
  public static final int off = 0x7f080177;
  
  public static final int on = 0x7f080178;
  
  /**
   * pBar (0x179) comes before padding (0x17a) because uppercase 'B' (66) is below lowercase 'a'
   * (97).
   */
  public static final int pBar = 0x7f080179;
  
  /**
   * padding (0x17a) leads its camel-case forms paddingBottom, paddingLeft, paddingRight and
   * paddingTop (0x17b to 0x17e), the same layout as the margin group.
   */
  public static final int padding = 0x7f08017a;
  
  public static final int paddingBottom = 0x7f08017b;
  
  public static final int paddingLeft = 0x7f08017c;
  
  public static final int paddingRight = 0x7f08017d;
  
  public static final int paddingTop = 0x7f08017e;
  
  public static final int parentPanel = 0x7f08017f;
  
  public static final int parent_matrix = 0x7f080180;
  
  public static final int partyCrop = 0x7f080181;
  
  public static final int pause = 0x7f080182;
  
  public static final int permission_list = 0x7f080183;
  
  public static final int phone = 0x7f080184;
  
  public static final int photoView = 0x7f080185;
  
  public static final int prev = 0x7f080186;
  
  public static final int preview_layout = 0x7f080187;
  
  public static final int privacy_webview = 0x7f080188;
  
  public static final int progress = 0x7f080189;
  
  public static final int progressBar = 0x7f08018a;
  
  public static final int progress_circular = 0x7f08018b;
  
  public static final int progress_horizontal = 0x7f08018c;
  
  /**
   * The five ptr_classic_header_rotate_view names are consecutive (0x18d to 0x191). The bare name
   * comes first and the underscore suffixes follow alphabetically.
   */
  public static final int ptr_classic_header_rotate_view = 0x7f08018d;
  
  public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f08018e;
  
  public static final int ptr_classic_header_rotate_view_header_text = 0x7f08018f;
  
  public static final int ptr_classic_header_rotate_view_header_title = 0x7f080190;
  
  public static final int ptr_classic_header_rotate_view_progressbar = 0x7f080191;
  
  public static final int radio = 0x7f080192;
  
  public static final int rangeSeekBar = 0x7f080193;
  
  /**
   * recycleView (0x194) and recyclerView (0x195) are separate ids: after "recycle" they differ at
   * 'V' (86) versus 'r' (114). A name spelled one way does not resolve to the other's value.
   */
  public static final int recycleView = 0x7f080194;
  
  public static final int recyclerView = 0x7f080195;
  
  public static final int refreshLayout = 0x7f080196;
  
  public static final int rew = 0x7f080197;
  
  public static final int right = 0x7f080198;
  
  public static final int right_icon = 0x7f080199;
  
  public static final int right_side = 0x7f08019a;
  
  /**
   * The 26 rl names fill 0x19b to 0x1b4. Names that share a start, such as rlRoot and rlRootView,
   * or rlView and rlView2, follow the prefix rule.
   */
  public static final int rlAd = 0x7f08019b;
  
  public static final int rlBanner = 0x7f08019c;
  
  public static final int rlBindWx = 0x7f08019d;
  
  public static final int rlBottom = 0x7f08019e;
  
  public static final int rlButtons = 0x7f08019f;
  
  public static final int rlCenter = 0x7f0801a0;
  
  public static final int rlContent = 0x7f0801a1;
  
  public static final int rlCut = 0x7f0801a2;
  
  public static final int rlGroup = 0x7f0801a3;
  
  public static final int rlLogin = 0x7f0801a4;
  
  public static final int rlMessage = 0x7f0801a5;
  
  public static final int rlParent = 0x7f0801a6;
  
  public static final int rlRoot = 0x7f0801a7;
  
  public static final int rlRootView = 0x7f0801a8;
  
  public static final int rlScene = 0x7f0801a9;
  
  public static final int rlShare = 0x7f0801aa;
  
  public static final int rlSplash = 0x7f0801ab;
  
  public static final int rlSubtitleColor = 0x7f0801ac;
  
  public static final int rlTwo = 0x7f0801ad;
  
  public static final int rlUpdate = 0x7f0801ae;
  
  public static final int rlVideo = 0x7f0801af;
  
  public static final int rlVideoLayer = 0x7f0801b0;
  
  public static final int rlView = 0x7f0801b1;
  
  public static final int rlView2 = 0x7f0801b2;
  
  public static final int rlVip = 0x7f0801b3;
  
  public static final int rlWx = 0x7f0801b4;
  
  /**
   * rootView (0x1b5) comes after the rl names because 'o' (111) is above 'l' (108) at the second
   * character.
   */
  public static final int rootView = 0x7f0801b5;
  
  public static final int rotate_scroll_wheel = 0x7f0801b6;
  
  public static final int rvBottomView = 0x7f0801b7;
  
  public static final int rvData = 0x7f0801b8;
  
  public static final int rvList = 0x7f0801b9;
  
  public static final int rvUrls = 0x7f0801ba;
  
  public static final int save_non_transition_alpha = 0x7f0801bb;
  
  public static final int save_overlay_view = 0x7f0801bc;
  
  public static final int scale_scroll_wheel = 0x7f0801bd;
  
  public static final int screen = 0x7f0801be;
  
  public static final int scrollIndicatorDown = 0x7f0801bf;
  
  public static final int scrollIndicatorUp = 0x7f0801c0;
  
  public static final int scrollView = 0x7f0801c1;
  
  /**
   * The ten search_ names take 0x1c2 to 0x1cb, ordered by suffix from search_badge to
   * search_voice_btn.
   */
  public static final int search_badge = 0x7f0801c2;
  
  public static final int search_bar = 0x7f0801c3;
  
  public static final int search_button = 0x7f0801c4;
  
  public static final int search_close_btn = 0x7f0801c5;
  
  public static final int search_edit_frame = 0x7f0801c6;
  
  public static final int search_go_btn = 0x7f0801c7;
  
  public static final int search_mag_icon = 0x7f0801c8;
  
  public static final int search_plate = 0x7f0801c9;
  
  public static final int search_src_text = 0x7f0801ca;
  
  public static final int search_voice_btn = 0x7f0801cb;
  
  public static final int seekBar = 0x7f0801cc;
  
  public static final int select_dialog_listview = 0x7f0801cd;
  
  public static final int shimmerLayout = 0x7f0801ce;
  
  public static final int shortcut = 0x7f0801cf;
  
  public static final int showCustom = 0x7f0801d0;
  
  public static final int showHome = 0x7f0801d1;
  
  public static final int showTitle = 0x7f0801d2;
  
  public static final int simpleCoverView = 0x7f0801d3;
  
  /**
   * small_close (0x1d4) comes before small_id (0x1d5), and both come after simpleCoverView because
   * 'm' is above 'i' at the second character.
   */
  public static final int small_close = 0x7f0801d4;
  
  public static final int small_id = 0x7f0801d5;
  
  public static final int spacer = 0x7f0801d6;
  
  public static final int split_action_bar = 0x7f0801d7;
  
  public static final int src_atop = 0x7f0801d8;
  
  public static final int src_in = 0x7f0801d9;
  
  public static final int src_over = 0x7f0801da;
  
  public static final int start = 0x7f0801db;
  
  public static final int state_aspect_ratio = 0x7f0801dc;
  
  public static final int state_rotate = 0x7f0801dd;
  
  public static final int state_scale = 0x7f0801de;
  
  /**
   * statusBarId (0x1df) comes before status_bar_latest_event_content (0x1e0) because 'B' (66) is
   * below '_' (95).
   */
  public static final int statusBarId = 0x7f0801df;
  
  public static final int status_bar_latest_event_content = 0x7f0801e0;
  
  public static final int storage = 0x7f0801e1;
  
  public static final int submenuarrow = 0x7f0801e2;
  
  public static final int submit_area = 0x7f0801e3;
  
  public static final int surface_container = 0x7f0801e4;
  
  public static final int tabMode = 0x7f0801e5;
  
  /**
   * The nine tag_ names (0x1e6 to 0x1ee) are consecutive. Any of them used as a setTag key passes
   * the package check because of the 0x7f top byte.
   */
  public static final int tag_accessibility_actions = 0x7f0801e6;
  
  public static final int tag_accessibility_clickable_spans = 0x7f0801e7;
  
  public static final int tag_accessibility_heading = 0x7f0801e8;
  
  public static final int tag_accessibility_pane_title = 0x7f0801e9;
  
  public static final int tag_layout_helper_bg = 0x7f0801ea;
  
  public static final int tag_screen_reader_focusable = 0x7f0801eb;
  
  public static final int tag_transition_group = 0x7f0801ec;
  
  public static final int tag_unhandled_key_event_manager = 0x7f0801ed;
  
  public static final int tag_unhandled_key_listeners = 0x7f0801ee;
  
  /**
   * text (0x1ef) is followed by text1 to text4 (0x1f0 to 0x1f3). textSize comes next at 0x1f4,
   * because 'S' (83) is above '4' (52).
   */
  public static final int text = 0x7f0801ef;
  
  public static final int text1 = 0x7f0801f0;
  
  public static final int text2 = 0x7f0801f1;
  
  public static final int text3 = 0x7f0801f2;
  
  public static final int text4 = 0x7f0801f3;
  
  public static final int textSize = 0x7f0801f4;
  
  public static final int textSpacerNoButtons = 0x7f0801f5;
  
  public static final int textSpacerNoTitle = 0x7f0801f6;
  
  /**
   * text_view_crop (0x1f7) follows textSpacerNoTitle (0x1f6): '_' (95) is above uppercase 'S'
   * (83).
   */
  public static final int text_view_crop = 0x7f0801f7;
  
  public static final int text_view_rotate = 0x7f0801f8;
  
  public static final int text_view_scale = 0x7f0801f9;
  
  public static final int thumb = 0x7f0801fa;
  
  public static final int time = 0x7f0801fb;
  
  public static final int time_current = 0x7f0801fc;
  
  public static final int title = 0x7f0801fd;
  
  public static final int titleDividerNoCustom = 0x7f0801fe;
  
  public static final int titleLeft = 0x7f0801ff;
  
  public static final int titleRight = 0x7f080200;
  
  public static final int titleView = 0x7f080201;
  
  public static final int title_bar = 0x7f080202;
  
  public static final int title_center = 0x7f080203;
  
  public static final int title_left = 0x7f080204;
  
  public static final int title_right = 0x7f080205;
  
  public static final int title_template = 0x7f080206;
  
  public static final int toolbar = 0x7f080207;
  
  public static final int toolbar_title = 0x7f080208;
  
  public static final int top = 0x7f080209;
  
  public static final int topPanel = 0x7f08020a;
  
  public static final int total = 0x7f08020b;
  
  public static final int transition_current_scene = 0x7f08020c;
  
  public static final int transition_layout_save = 0x7f08020d;
  
  public static final int transition_position = 0x7f08020e;
  
  public static final int transition_scene_layoutid_cache = 0x7f08020f;
  
  public static final int transition_transform = 0x7f080210;
  
  /**
   * The twelve tt_appdownloader_ names fill 0x211 to 0x21c without a gap, starting with
   * tt_appdownloader_action and ending with tt_appdownloader_root.
   */
  public static final int tt_appdownloader_action = 0x7f080211;
  
  public static final int tt_appdownloader_desc = 0x7f080212;
  
  public static final int tt_appdownloader_download_progress = 0x7f080213;
  
  public static final int tt_appdownloader_download_progress_new = 0x7f080214;
  
  public static final int tt_appdownloader_download_size = 0x7f080215;
  
  public static final int tt_appdownloader_download_status = 0x7f080216;
  
  public static final int tt_appdownloader_download_success = 0x7f080217;
  
  public static final int tt_appdownloader_download_success_size = 0x7f080218;
  
  public static final int tt_appdownloader_download_success_status = 0x7f080219;
  
  public static final int tt_appdownloader_download_text = 0x7f08021a;
  
  public static final int tt_appdownloader_icon = 0x7f08021b;
  
  public static final int tt_appdownloader_root = 0x7f08021c;
  
  /**
   * The 216 camel-case tv names fill 0x21d to 0x2f4. The tv_ names start at 0x2f5, because '_'
   * sorts above every uppercase letter.
   */
  public static final int tvAboutUs = 0x7f08021d;
  
  public static final int tvAccountLogout = 0x7f08021e;
  
  public static final int tvAdd = 0x7f08021f;
  
  public static final int tvAddPhoto = 0x7f080220;
  
  public static final int tvAgreement = 0x7f080221;
  
  public static final int tvAlbumDesc = 0x7f080222;
  
  public static final int tvAlipay = 0x7f080223;
  
  public static final int tvAll = 0x7f080224;
  
  public static final int tvAllMusic = 0x7f080225;
  
  public static final int tvAllTheme = 0x7f080226;
  
  public static final int tvAttention = 0x7f080227;
  
  public static final int tvAuth = 0x7f080228;
  
  public static final int tvBalance = 0x7f080229;
  
  public static final int tvBirth = 0x7f08022a;
  
  public static final int tvBrowseCount = 0x7f08022b;
  
  public static final int tvButton = 0x7f08022c;
  
  public static final int tvCacheSize = 0x7f08022d;
  
  public static final int tvCancel = 0x7f08022e;
  
  public static final int tvCenter = 0x7f08022f;
  
  public static final int tvChange = 0x7f080230;
  
  public static final int tvChangeTitle = 0x7f080231;
  
  public static final int tvCommit = 0x7f080232;
  
  public static final int tvComplaints = 0x7f080233;
  
  public static final int tvComputer = 0x7f080234;
  
  public static final int tvContent = 0x7f080235;
  
  public static final int tvContentTitle = 0x7f080236;
  
  public static final int tvCreateAlbum = 0x7f080237;
  
  public static final int tvCreateWork = 0x7f080238;
  
  public static final int tvCurTime = 0x7f080239;
  
  public static final int tvCurrentHint = 0x7f08023a;
  
  public static final int tvCurrentTime = 0x7f08023b;
  
  public static final int tvData = 0x7f08023c;
  
  public static final int tvDefaultMusic = 0x7f08023d;
  
  public static final int tvDel = 0x7f08023e;
  
  public static final int tvDesc = 0x7f08023f;
  
  public static final int tvDetail = 0x7f080240;
  
  public static final int tvDetailText = 0x7f080241;
  
  public static final int tvDown = 0x7f080242;
  
  public static final int tvEdit = 0x7f080243;
  
  public static final int tvEditSubtitle = 0x7f080244;
  
  public static final int tvEffect = 0x7f080245;
  
  public static final int tvError = 0x7f080246;
  
  public static final int tvErrorContent = 0x7f080247;
  
  public static final int tvErrorIcon = 0x7f080248;
  
  public static final int tvErrorText = 0x7f080249;
  
  public static final int tvExit = 0x7f08024a;
  
  public static final int tvExplain = 0x7f08024b;
  
  public static final int tvExport = 0x7f08024c;
  
  /**
   * tvFeedBack (0x24d) and tvFeedback (0x24e) differ only in the case of one letter, yet they are
   * two distinct ids. 'B' (66) sorts below 'b' (98), so the uppercase form comes first.
   */
  public static final int tvFeedBack = 0x7f08024d;
  
  public static final int tvFeedback = 0x7f08024e;
  
  public static final int tvFindPwd = 0x7f08024f;
  
  public static final int tvFinish = 0x7f080250;
  
  public static final int tvFlip = 0x7f080251;
  
  public static final int tvFolderName = 0x7f080252;
  
  public static final int tvFound = 0x7f080253;
  
  public static final int tvFunction = 0x7f080254;
  
  public static final int tvGuideVideo = 0x7f080255;
  
  public static final int tvGuideVip = 0x7f080256;
  
  public static final int tvHasAccount = 0x7f080257;
  
  public static final int tvHint = 0x7f080258;
  
  public static final int tvHint1 = 0x7f080259;
  
  public static final int tvHint2 = 0x7f08025a;
  
  public static final int tvHintOne = 0x7f08025b;
  
  public static final int tvHintThree = 0x7f08025c;
  
  public static final int tvHintTop = 0x7f08025d;
  
  public static final int tvHintTwo = 0x7f08025e;
  
  public static final int tvHome = 0x7f08025f;
  
  public static final int tvHorizontal = 0x7f080260;
  
  public static final int tvId = 0x7f080261;
  
  public static final int tvImage = 0x7f080262;
  
  public static final int tvImageSum = 0x7f080263;
  
  public static final int tvIncome = 0x7f080264;
  
  public static final int tvIntegral = 0x7f080265;
  
  public static final int tvIntroduce = 0x7f080266;
  
  public static final int tvItem = 0x7f080267;
  
  public static final int tvKefu = 0x7f080268;
  
  /**
   * tvLevel1 to tvLevel3 (0x269 to 0x26b) come before tvLevelLine1 to tvLevelLine3 (0x26c to
   * 0x26e), because a digit (49 to 51) is below 'L' (76).
   */
  public static final int tvLevel1 = 0x7f080269;
  
  public static final int tvLevel2 = 0x7f08026a;
  
  public static final int tvLevel3 = 0x7f08026b;
  
  public static final int tvLevelLine1 = 0x7f08026c;
  
  public static final int tvLevelLine2 = 0x7f08026d;
  
  public static final int tvLevelLine3 = 0x7f08026e;
  
  public static final int tvLife = 0x7f08026f;
  
  public static final int tvLocation = 0x7f080270;
  
  public static final int tvLocationRule = 0x7f080271;
  
  public static final int tvLogin = 0x7f080272;
  
  public static final int tvLogout = 0x7f080273;
  
  public static final int tvLookAgain = 0x7f080274;
  
  public static final int tvManager = 0x7f080275;
  
  public static final int tvMaxMoney = 0x7f080276;
  
  public static final int tvMessage = 0x7f080277;
  
  public static final int tvMine = 0x7f080278;
  
  public static final int tvModify = 0x7f080279;
  
  public static final int tvModifyPwd = 0x7f08027a;
  
  public static final int tvMoli = 0x7f08027b;
  
  public static final int tvMoney = 0x7f08027c;
  
  public static final int tvMoneyTip = 0x7f08027d;
  
  public static final int tvMore = 0x7f08027e;
  
  public static final int tvMsg = 0x7f08027f;
  
  public static final int tvMsgCode = 0x7f080280;
  
  public static final int tvMusic = 0x7f080281;
  
  public static final int tvMusicNum = 0x7f080282;
  
  public static final int tvMusicSearch = 0x7f080283;
  
  public static final int tvMusicStatus = 0x7f080284;
  
  public static final int tvMusicUpload = 0x7f080285;
  
  public static final int tvMyAlbum = 0x7f080286;
  
  public static final int tvMyMusic = 0x7f080287;
  
  public static final int tvMyOrder = 0x7f080288;
  
  public static final int tvName = 0x7f080289;
  
  public static final int tvNameTip = 0x7f08028a;
  
  public static final int tvNetReceipts = 0x7f08028b;
  
  public static final int tvNext = 0x7f08028c;
  
  public static final int tvNickname = 0x7f08028d;
  
  public static final int tvNoData = 0x7f08028e;
  
  public static final int tvNotify = 0x7f08028f;
  
  public static final int tvNum = 0x7f080290;
  
  public static final int tvOne = 0x7f080291;
  
  public static final int tvOpen = 0x7f080292;
  
  public static final int tvOrder = 0x7f080293;
  
  public static final int tvOriginPrice = 0x7f080294;
  
  public static final int tvPath = 0x7f080295;
  
  public static final int tvPayHint = 0x7f080296;
  
  public static final int tvPhone = 0x7f080297;
  
  public static final int tvPhoneRule = 0x7f080298;
  
  public static final int tvPhotoNum = 0x7f080299;
  
  public static final int tvPhotoTime = 0x7f08029a;
  
  public static final int tvPraise = 0x7f08029b;
  
  public static final int tvPrice = 0x7f08029c;
  
  public static final int tvPriceTip = 0x7f08029d;
  
  public static final int tvPrintPhoto = 0x7f08029e;
  
  public static final int tvPrivacy = 0x7f08029f;
  
  public static final int tvPrivacyPermission = 0x7f0802a0;
  
  public static final int tvProgress = 0x7f0802a1;
  
  public static final int tvPublish = 0x7f0802a2;
  
  public static final int tvPuzzle = 0x7f0802a3;
  
  public static final int tvQQ = 0x7f0802a4;
  
  public static final int tvQuestion = 0x7f0802a5;
  
  public static final int tvReceive = 0x7f0802a6;
  
  public static final int tvRefresh = 0x7f0802a7;
  
  public static final int tvRegister = 0x7f0802a8;
  
  public static final int tvRelation = 0x7f0802a9;
  
  public static final int tvReloadButton = 0x7f0802aa;
  
  public static final int tvReplace = 0x7f0802ab;
  
  public static final int tvReward = 0x7f0802ac;
  
  public static final int tvRight = 0x7f0802ad;
  
  public static final int tvRotate = 0x7f0802ae;
  
  public static final int tvSave = 0x7f0802af;
  
  public static final int tvSaveLocal = 0x7f0802b0;
  
  public static final int tvScene = 0x7f0802b1;
  
  public static final int tvSelectDefMusic = 0x7f0802b2;
  
  public static final int tvServiceCharge = 0x7f0802b3;
  
  public static final int tvServiceFeeHint = 0x7f0802b4;
  
  public static final int tvSetCover = 0x7f0802b5;
  
  public static final int tvSex = 0x7f0802b6;
  
  public static final int tvShare = 0x7f0802b7;
  
  public static final int tvShareApp = 0x7f0802b8;
  
  public static final int tvShowBig = 0x7f0802b9;
  
  public static final int tvSign = 0x7f0802ba;
  
  public static final int tvSina = 0x7f0802bb;
  
  public static final int tvSize = 0x7f0802bc;
  
  public static final int tvSkip = 0x7f0802bd;
  
  public static final int tvSmsCode = 0x7f0802be;
  
  public static final int tvSort = 0x7f0802bf;
  
  public static final int tvSource = 0x7f0802c0;
  
  public static final int tvStatus = 0x7f0802c1;
  
  public static final int tvStorage = 0x7f0802c2;
  
  public static final int tvStorageRule = 0x7f0802c3;
  
  public static final int tvSubmit = 0x7f0802c4;
  
  public static final int tvSubtitleColor = 0x7f0802c5;
  
  public static final int tvSure = 0x7f0802c6;
  
  public static final int tvSureWithdrawals = 0x7f0802c7;
  
  public static final int tvTemp = 0x7f0802c8;
  
  public static final int tvText = 0x7f0802c9;
  
  public static final int tvText1 = 0x7f0802ca;
  
  public static final int tvText2 = 0x7f0802cb;
  
  public static final int tvTextOne = 0x7f0802cc;
  
  public static final int tvTextThree = 0x7f0802cd;
  
  public static final int tvTextTwo = 0x7f0802ce;
  
  public static final int tvTheme = 0x7f0802cf;
  
  public static final int tvThree = 0x7f0802d0;
  
  public static final int tvTime = 0x7f0802d1;
  
  public static final int tvTimeLeft = 0x7f0802d2;
  
  public static final int tvTimeRight = 0x7f0802d3;
  
  public static final int tvTip = 0x7f0802d4;
  
  public static final int tvTitle = 0x7f0802d5;
  
  public static final int tvTitleSize = 0x7f0802d6;
  
  public static final int tvToLogin = 0x7f0802d7;
  
  public static final int tvTotal = 0x7f0802d8;
  
  public static final int tvTotalTime = 0x7f0802d9;
  
  public static final int tvTwo = 0x7f0802da;
  
  public static final int tvType = 0x7f0802db;
  
  public static final int tvTypeTitle = 0x7f0802dc;
  
  public static final int tvUndo = 0x7f0802dd;
  
  public static final int tvUnit = 0x7f0802de;
  
  public static final int tvUploadMusic = 0x7f0802df;
  
  public static final int tvUploadPhone = 0x7f0802e0;
  
  public static final int tvUrl = 0x7f0802e1;
  
  public static final int tvUse = 0x7f0802e2;
  
  public static final int tvValidate = 0x7f0802e3;
  
  public static final int tvVersion = 0x7f0802e4;
  
  public static final int tvVertical = 0x7f0802e5;
  
  public static final int tvVideo = 0x7f0802e6;
  
  public static final int tvVip = 0x7f0802e7;
  
  public static final int tvVipGrayHint = 0x7f0802e8;
  
  public static final int tvVipHighHint = 0x7f0802e9;
  
  public static final int tvVipTip = 0x7f0802ea;
  
  public static final int tvWechat = 0x7f0802eb;
  
  public static final int tvWelcom = 0x7f0802ec;
  
  public static final int tvWelfare = 0x7f0802ed;
  
  public static final int tvWithdrawals = 0x7f0802ee;
  
  public static final int tvWx = 0x7f0802ef;
  
  public static final int tvWxName = 0x7f0802f0;
  
  public static final int tvXieyi = 0x7f0802f1;
  
  public static final int tvYear = 0x7f0802f2;
  
  public static final int tvZoomDown = 0x7f0802f3;
  
  /**
   * tvZoomUp (0x7f0802f4, decimal 2131231476) is the last camel-case tv name. The next value,
   * 0x2f5, belongs to tv_app_detail.
   */
  public static final int tvZoomUp = 0x7f0802f4;
  
  /**
   * The eleven tv_ names fill 0x2f5 to 0x2ff, ending with tv_permission_title. ucrop then takes
   * 0x300.
   */
  public static final int tv_app_detail = 0x7f0802f5;
  
  public static final int tv_app_developer = 0x7f0802f6;
  
  public static final int tv_app_name = 0x7f0802f7;
  
  public static final int tv_app_privacy = 0x7f0802f8;
  
  public static final int tv_app_version = 0x7f0802f9;
  
  public static final int tv_current = 0x7f0802fa;
  
  public static final int tv_duration = 0x7f0802fb;
  
  public static final int tv_empty = 0x7f0802fc;
  
  public static final int tv_give_up = 0x7f0802fd;
  
  public static final int tv_permission_description = 0x7f0802fe;
  
  public static final int tv_permission_title = 0x7f0802ff;
  
  /**
   * ucrop (0x300) comes before ucrop_frame and ucrop_photobox (0x301 and 0x302) by the prefix
   * rule.
   */
  public static final int ucrop = 0x7f080300;
  
  public static final int ucrop_frame = 0x7f080301;
  
  public static final int ucrop_photobox = 0x7f080302;
  
  public static final int unchecked = 0x7f080303;
  
  public static final int uniform = 0x7f080304;
  
  public static final int up = 0x7f080305;
  
  /**
   * upush_notification1 and upush_notification2 are adjacent (0x306 and 0x307). The digit is the
   * only difference between them.
   */
  public static final int upush_notification1 = 0x7f080306;
  
  public static final int upush_notification2 = 0x7f080307;
  
  public static final int useLogo = 0x7f080308;
  
  /**
   * The 28 camel-case v names fill 0x309 to 0x324. videoCutView follows at 0x325 because lowercase
   * 'i' is above every uppercase letter after "v".
   */
  public static final int vCheckVersion = 0x7f080309;
  
  public static final int vCloseMusic = 0x7f08030a;
  
  public static final int vColorItem = 0x7f08030b;
  
  public static final int vColorRound = 0x7f08030c;
  
  public static final int vComputer = 0x7f08030d;
  
  public static final int vCreateAlbum = 0x7f08030e;
  
  public static final int vDesc = 0x7f08030f;
  
  public static final int vDown = 0x7f080310;
  
  public static final int vDownTheme = 0x7f080311;
  
  public static final int vFive = 0x7f080312;
  
  public static final int vFour = 0x7f080313;
  
  /**
   * vLevel3 (0x314) exists without vLevel1 or vLevel2, so the constants around it are vFour
   * (0x313) and vMusicSearch (0x315).
   */
  public static final int vLevel3 = 0x7f080314;
  
  public static final int vMusicSearch = 0x7f080315;
  
  public static final int vMusicUpload = 0x7f080316;
  
  public static final int vMyAlbum = 0x7f080317;
  
  public static final int vMyMusic = 0x7f080318;
  
  public static final int vOne = 0x7f080319;
  
  public static final int vPayCenter = 0x7f08031a;
  
  public static final int vPhone = 0x7f08031b;
  
  public static final int vPhotoMask = 0x7f08031c;
  
  public static final int vRecommend = 0x7f08031d;
  
  public static final int vRedDot = 0x7f08031e;
  
  public static final int vReduction = 0x7f08031f;
  
  public static final int vRotate = 0x7f080320;
  
  public static final int vSetting = 0x7f080321;
  
  public static final int vShare = 0x7f080322;
  
  public static final int vThree = 0x7f080323;
  
  public static final int vTwo = 0x7f080324;
  
  public static final int videoCutView = 0x7f080325;
  
  public static final int videoPlayer = 0x7f080326;
  
  public static final int videoView = 0x7f080327;
  
  /**
   * The five video_native_media_controller_custom_ names take 0x328 to 0x32c. They come after
   * videoView (0x327) because '_' (95) is above 'V' (86).
   */
  public static final int video_native_media_controller_custom_btn_start = 0x7f080328;
  
  public static final int video_native_media_controller_custom_btn_unfullscreen = 0x7f080329;
  
  public static final int video_native_media_controller_custom_currenttime = 0x7f08032a;
  
  public static final int video_native_media_controller_custom_seekbar = 0x7f08032b;
  
  public static final int video_native_media_controller_custom_totaltime = 0x7f08032c;
  
  public static final int view = 0x7f08032d;
  
  public static final int viewOutside = 0x7f08032e;
  
  public static final int viewProgress = 0x7f08032f;
  
  public static final int view_overlay = 0x7f080330;
  
  public static final int volume_progressbar = 0x7f080331;
  
  public static final int vpContent = 0x7f080332;
  
  public static final int wbDescribe = 0x7f080333;
  
  public static final int webview = 0x7f080334;
  
  public static final int widget_container = 0x7f080335;
  
  public static final int width = 0x7f080336;
  
  public static final int withText = 0x7f080337;
  
  /**
   * The five wp names fill 0x338 to 0x33c in the order of their uppercase letters: Day, Money,
   * Sex, Type, Year.
   */
  public static final int wpDay = 0x7f080338;
  
  public static final int wpMoney = 0x7f080339;
  
  public static final int wpSex = 0x7f08033a;
  
  public static final int wpType = 0x7f08033b;
  
  public static final int wpYear = 0x7f08033c;
  
  public static final int wrap_content = 0x7f08033d;
  
  public static final int wrapper_controls = 0x7f08033e;
  
  public static final int wrapper_reset_rotate = 0x7f08033f;
  
  public static final int wrapper_rotate_by_angle = 0x7f080340;
  
  public static final int wrapper_states = 0x7f080341;
  
  /**
   * wvInfo holds the last value, 0x7f080342. Entry 0x342 is 834, so entries 0 to 834 make 835
   * constants, and in decimal the value is 2131230720 + 834 = 2131231554.
   */
  public static final int wvInfo = 0x7f080342;
  
  /**
   * Making the only constructor private stops any code outside the class from creating an
   * instance, so the constants can only be read statically as R$id.name.
   */
  private R$id() {}
}
