/*
 * Shared Gson-mapped album fields on top of RecommendAd: id, name, edit, print and music-detail
 * URLs and share info. Album reads name from here to build its download file name.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.ShareInfo;

/**
 * 相册信息单独提出来
 *
 */
public class AlbumBase extends RecommendAd
{

    private static final long serialVersionUID = 4236445175074513772L;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("editUrl")
    public String editUrl;

    @SerializedName("share")
    public ShareInfo share;

    @SerializedName("printUrl")
    public String printUrl;
    @SerializedName("musicDetailUrl")
    public String musicDetailUrl;
}
