/*
 * Fixed method-name strings grouped by constant prefix: JS_NATIVE_ and JA_NATIVE_ entries first,
 * then NATIVE_JS_ entries, with music-related names at the end of the JA_NATIVE_ and NATIVE_JS_
 * groups.
 */
package com.soldalin.mpa.app;

public interface JSConstant {
    /**
     * Some values differ in wording from their constant names, for example JS_NATIVE_UPLOAD_IMAGES
     * holds "uploadImgs", so any string matching must use the value, not the name.
     */
    String JS_NATIVE_CREATE_ALBUM = "createAlbum";
    String JS_NATIVE_OPEN_NATIVE_PAGE = "openNativePage";
    String JS_NATIVE_UPLOAD_IMAGES = "uploadImgs";
    String JS_NATIVE_SHOW_IMAGES = "showImages";
    String JS_NATIVE_CLICK_BACK = "clickBack";
    String JS_NATIVE_FINISH = "finish";
    String JS_NATIVE_DOWNLOAD = "download";
    String JS_NATIVE_SHARE = "share";
    String JS_NATIVE_OPEN_QIANNIU = "openQianNiu";
    String JS_NATIVE_GET_LNG_LAT = "getLngLat";
    String JS_NATIVE_LOGIN = "login";
    String JS_NATIVE_PAY = "pay";
    String JS_NATIVE_GET_BASE_INFO = "getBaseInfo";
    String JS_NATIVE_OPEN_ALBUM = "openAlbum";

    String JA_NATIVE_NEED_SHOW_MORE = "needShowMore";
    String JA_NATIVE_MUSIC_INIT = "musicInit";
    String JA_NATIVE_MUSIC_UPLOAD_MUSIC = "uploadMusic";
    String JA_NATIVE_MUSIC_GET_MODEL_ID = "getModelId";



    /**
     * Values here also depart from the names: NATIVE_JS_OPEN_ALBUM holds "openAlbumCallback" and
     * NATIVE_JS_UPLOAD_IMAGE_FAIL holds "uploadFail".
     */
    String NATIVE_JS_GET_SHARE_INFO = "getShareInfo";
    String NATIVE_JS_GET_LNG_LAT_CALLBACK = "getLngLatCallback";
    String NATIVE_JS_OPEN_ALBUM = "openAlbumCallback";
    String NATIVE_JS_LOGIN = "loginCallback";
    String NATIVE_JS_PAY = "payCallback";
    String NATIVE_JS_UPLOAD_IMAGE_FAIL = "uploadFail";

    String NATIVE_JS_MUSIC_MUSIC_INIT = "androidMusicInit";
    String NATIVE_JS_MUSIC_PLAY = "appPlayMusic";
    String NATIVE_JS_MUSIC_PAUSE = "appPauseMusic";
    String NATIVE_JS_MUSIC_ADD_MUSIC = "addUserMusic";
}
