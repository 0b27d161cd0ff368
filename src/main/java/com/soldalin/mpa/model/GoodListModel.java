/*
 * A Serializable list of goods with their total price as a string, both marked @Expose.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GoodListModel implements Serializable {

    private static final long serialVersionUID = -8532453753075887623L;

    @Expose
    public String goodsTotalPrice;
    @Expose
    public List<GoodsModel> goodsArray;

}
