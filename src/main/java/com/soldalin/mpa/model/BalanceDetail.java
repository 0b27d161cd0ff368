/*
 * Gson-mapped balance-list entry, either album income or a withdrawal by its type code, with
 * amounts as doubles and an optional NativePage.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

/**
 * 余额列表
 *
 */
public class BalanceDetail
{


    // 详情id
    @SerializedName("withdrawalsId")
    public String withdrawalsId;
    // 名称
    @SerializedName("name")
    public String name;
    // 头像
    @SerializedName("avatar")
    public String avatar;
    // 时间（13位时间戮）
    @SerializedName("time")
    public long time;
    // 类型 0:名下相册收益 1:提现
    @SerializedName("type")
    public int type;

    // 名下相册收益
    @SerializedName("money")
    public double money;

    // 介绍
    @SerializedName("albumDesc")
    public String albumDesc;

    // 服务费
    @SerializedName("serviceCharge")
    public double serviceCharge;

    // 实收
    @SerializedName("netReceipts")
    public double netReceipts;

    // 服务费提示
    @SerializedName("serviceFeeHint")
    public String serviceFeeHint;

    @SerializedName("page")
    public NativePage page;

    /**
     * Only type 1 counts as a withdrawal; 0, the income code, and any unexpected code return
     * false.
     */
    public boolean isWithdrawals()
    {
        return type == 1;
    }

}
