/*
 * Balance-list row holder: viewType is TIME (0) or BALANCE (1), alongside a month string and a
 * BalanceDetail.
 */
package com.soldalin.mpa.model;

public class BalanceComponent
{
    public static final int TIME = 0, BALANCE = 1;

    public int viewType;

    // 当前月份
    public String curMonth;

    public BalanceDetail mBalanceDetail;

}
