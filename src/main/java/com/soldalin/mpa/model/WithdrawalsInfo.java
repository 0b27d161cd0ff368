/*
 * Holds a user's withdrawal balance, limits, counts, help link and review status parsed from JSON,
 * and formats the money values to two decimals through NumberFormatUtils for display.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.NumberFormatUtils;

import java.io.Serializable;

/**
 * 提现 用户信息
 */
public class WithdrawalsInfo implements Serializable {

    //可提现余额
    @SerializedName("withdrawals")
    public double withdrawals;

    //最小总提现金额
    @SerializedName("singleMinMoney")
    public double minMoney;

    //最大总提现金额
    @SerializedName("singleMaxMoney")
    public double singleMaxMoney;

    //最大提现次数
    @SerializedName("maxCount")
    public int maxCount;

    //剩余可提现次数
    @SerializedName("surplusCount")
    public int surplusCount;

    //提现帮助地址
    @SerializedName("withdrawalsHelpUrl")
    public String withdrawalsHelpUrl;

    //默认后台是需要审核的 status = 0 表示后台 审核中
    @SerializedName("status")
    private int status;

    @SerializedName("payHint")
    public String payHint;

    public String getWithdrawals() {
        return NumberFormatUtils.formatTwoDecimals(withdrawals);
    }

    /**
     *计算余额
     * @param payMoney 提现金额
     */
    public String getBalance(double payMoney) {
        // Subtracts without bounds checks; e.g. balance 10.5 and payMoney 3 give 7.5 before
        // formatting.
        return NumberFormatUtils.formatTwoDecimals(withdrawals - payMoney);
    }

    /**
     * 当前最大提现金额 给用户的提示
     */
    public String getMaxMoney() {
        // Shows the smaller of balance and per-withdrawal cap; e.g. balance 80 and cap 50 give 50,
        // balance 30 and cap 50 give 30.
        return NumberFormatUtils.formatTwoDecimals(withdrawals < singleMaxMoney ? withdrawals : singleMaxMoney);
    }

    public String getMinMoney() {
        return NumberFormatUtils.formatTwoDecimals(minMoney);
    }

    public String getSingleMaxMoney() {
        return NumberFormatUtils.formatTwoDecimals(singleMaxMoney);
    }

    /**
     * True only for status 0, the under-review state; any other value returns false.
     */
    public boolean needValidate() {
        return status == 0;
    }
}
