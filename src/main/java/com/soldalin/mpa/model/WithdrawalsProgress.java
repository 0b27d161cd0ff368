/*
 * Gson model of a withdrawal's progress, carrying a status code to compare with the STATUS_
 * constants, plus hint, amount, ad, time and error message. getMoney inserts the amount, formatted
 * to two decimals, into the withdrawals_success_money string resource through AppContext.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.util.NumberFormatUtils;

public class WithdrawalsProgress {

    //提交状态
    public static int STATUS_SUBMINT = 1;
    //处理中
    public static int STATUS_HANDLE = 2;
    //成功
    public static int STATUS_SUCCESS = 3;
    //失败
    public static int STATUS_FAIL = 4;

    @SerializedName("status")
    public int status;

    @SerializedName("hint")
    public String hint;

    @SerializedName("money")
    private double money;

    @SerializedName("ad")
    public HomeAd ad;

    @SerializedName("time")
    public long time;

    @SerializedName("errorMsg")
    public String errorMsg;

    /**
     * The private amount is exposed only as this formatted resource text, never as a raw number.
     */
    public String getMoney() {
        return AppContext.getFormattedString(R.string.withdrawals_success_money, NumberFormatUtils.formatTwoDecimals(money));
    }
}
