/*
 * Gson model of purchase options: a list of orders, the pay type and the calculateType that
 * decides how a price is computed. getDefaultSelectOrder picks the order flagged as default,
 * getPrice computes a local total from count, unit price and diffPrice when calculateType is 0 or
 * 1, and isCalculateOnline reports type 2.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipPayData {
    @SerializedName("title")
    public String title;

    @SerializedName("hint")
    public String hint;

    @SerializedName("orders")
    public List<Order> orders;

    @SerializedName("payType")
    public int payType;

    //1 单人计算金额  2 下单后金额
    @SerializedName("calculateType")
    public int calculateType;

    @SerializedName("currentHint")
    public String currentHint;

    @SerializedName("preferentialHint")
    public String preferentialHint;

    public static class Order extends BaseInfo {
        @SerializedName("orderType")
        public int orderType;

        //价格
        @SerializedName("price")
        public float price;

        //差异价格 可能为负，不是原价
        @SerializedName("diffPrice")
        public float diffPrice;

        @SerializedName("originPrice")
        public float originPrice;

        //活动提示
        @SerializedName("hint")
        public String hint;

        @SerializedName("orderName")
        public String orderName;

        @SerializedName("minNum")
        public int minNum;
        //单位
        @SerializedName("unit")
        public String unit;

        @SerializedName("isDefault")
        public int isDefault;

        /**
         * Equality goes by orderType alone, ignoring price, name and the other fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Order) {
                return ((Order)obj).orderType == orderType;
            }
            return false;
        }

        /**
         * diffPrice is subtracted only for calculateType 1; every other type yields 0.
         */
        public float getDiffPrice(int calculateType) {
            if (calculateType == 1) {
                return diffPrice;
            }
            return 0;
        }

        /**
         * Clamps to at least 1, so a missing or zero minNum becomes 1.
         */
        public int getMinNum() {
            return Math.max(1, minNum);
        }
    }

    public boolean isCalculateOnline() {
        return calculateType == 2;
    }

    /**
     * 没默认的,返回第一个
     */
    public Order getDefaultSelectOrder() {
        if (orders == null || orders.isEmpty()) {
            return null;
        }
        int index = 0;
        // Takes the first order with isDefault 1; e.g. flags [0, 1, 1] pick index 1, and with none
        // flagged index 0 is kept.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isDefault == 1) {
                index = i;
                break;
            }
        }
        return orders.get(index);
    }

    /**
     * 获取价格
     */
    public float getPrice(int count, Order order) {
        // Returns -1 as a sentinel for any type other than 0 or 1, such as 2.
        if (calculateType != 0 && calculateType != 1) {
            return -1;
        }
        // Example: count 3, price 10, calculateType 1 and diffPrice 2 give 28; with type 0 the
        // diff is ignored and the result is 30. order must be non-null.
        return count * order.price - order.getDiffPrice(calculateType);
    }
}
