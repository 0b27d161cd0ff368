/*
 * Stores a longitude and latitude pair as strings, together with a city name and an expiry time
 * one day ahead, so that a cached location can be checked for age with timeOut.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JinWeiDu implements Serializable {

    private final static long CACHE_TIME=24 * 60 * 60 * 1000; //1天
    @SerializedName("lng")
    private String lng;
    @SerializedName("lat")
    private String lat;
    @SerializedName("cname")
    private String cname;
    @SerializedName("timeout")
    public long timeout;
    /**
     * If either coordinate is 0, nothing is set: lng and lat stay null and timeout stays 0, so
     * isNull and timeOut both report true.
     */
    public JinWeiDu(double log,double lat){
        if(log!=0&&lat!=0){
            this.lng=log+"";
            this.lat=lat+"";
            setCacheTime();
        }
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Treats a missing latitude, or one written as "0.0" or "0", as no location.
     */
    public boolean isNull(){
        return lat==null||lat.equals("0.0")||lat.equals("0");
    }

    /**
     * 设置当前的缓存时间
     */
    public void setCacheTime(){
        timeout=System.currentTimeMillis()+ CACHE_TIME;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * True once the current time passes timeout, which is set by setCacheTime or read from JSON.
     */
    public boolean timeOut(){
        return System.currentTimeMillis()>timeout;
    }
}
