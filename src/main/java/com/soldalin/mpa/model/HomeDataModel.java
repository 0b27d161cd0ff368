/*
 * Home screen response: a status, a reason, and a HomeDataDetail holding an album count, an
 * integral value as a string, a list of DialogModel dialogs and a red-point int. Every field is
 * private and reached through a plain getter and setter.
 */
package com.soldalin.mpa.model;

import java.util.List;

public class HomeDataModel {
    private String status;
    private String reason;
    private HomeDataDetail data;

    public HomeDataDetail getData() {
        return data;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public void setData(HomeDataDetail data) {
        this.data = data;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so each detail belongs to an enclosing HomeDataModel instance.
     */
    public class HomeDataDetail {

        private String ablumNum;

        private String myIntegral;
        private List<DialogModel> dialogs;
        private int showRedPoint;


        public String getAblumNum() {
            return ablumNum;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<DialogModel> getDialogs() {
            return dialogs;
        }

        public String getMyIntegral() {
            return myIntegral;
        }

        /**
         * Returns the raw int; the model gives its values no meaning.
         */
        public int getShowRedPoint() {
            return showRedPoint;
        }

        public void setAblumNum(String ablumNum) {
            this.ablumNum = ablumNum;
        }

        public void setDialogs(List<DialogModel> dialogs) {
            this.dialogs = dialogs;
        }

        public void setMyIntegral(String myIntegral) {
            this.myIntegral = myIntegral;
        }

        public void setShowRedPoint(int showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

    }
}
