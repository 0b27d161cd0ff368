/*
 * Holds the income balance and the withdrawal help link parsed from JSON; the balance is only read
 * back as a string formatted to two decimals.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.NumberFormatUtils;

public class IncomeInfo {

  @SerializedName("balance")
  private double balance;
  @SerializedName("withdrawalsHelpUrl")
  public String withdrawalsHelpUrl;

  public String getIncomeBalance() {
    return NumberFormatUtils.formatTwoDecimals(balance);
  }

  public void setIncomeBalance(double balance) {
    this.balance = balance;
  }
}
