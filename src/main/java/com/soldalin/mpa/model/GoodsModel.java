/*
 * A Serializable goods entry with image, name, number and price as strings and count and id as
 * ints.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsModel implements Serializable {

    private static final long serialVersionUID = -3334554035931200208L;

    @Expose
    public String goodsImage;
    @Expose
    public String goodsName;
    @Expose
    public String goodsNum;
    @Expose
    public String goodsPrice;
    @Expose
    public int goodsCount;
    @Expose
    public int goodsId;
    public String path = "";//预览路径

}
