package com.soldalin.mpa.activity;

/**
 * Message codes the older web screen's handler receives from its bridge and its photo uploader.
 */
public interface HandlerCommon {
	int HC_JBRIDGE_SHARE_SUCCESS = 101;
	int HC_JBRIDGE_SHARE_FAIL = 102;
	int HC_IMG_UPLOAD_SUCCESS = 103;
	int HC_IMG_UPLOAD_FAIL = 104;
}
