/*
 * Reports advertising events to the stats manager and provides callback bases for reward-video,
 * splash and native ads that turn SDK events into those reports. Each listener sends display
 * success or failure and clicks through reportAdEvent, tagged with an ad type (rv, splash or
 * native) and a slot. The reward and native listeners also post a ClickAdEvent on the default
 * EventBus when an ad is clicked. reportAdEvent builds one space-separated label string, then
 * sends it and writes it to the debug log.
 */
package com.soldalin.mpa.ad;

import android.text.TextUtils;
import android.util.Log;

import ad.sdk.core.AdPlatform;
import ad.sdk.core.NativeAdCallback;
import ad.sdk.core.RewardVideoAdCallback;
import ad.sdk.core.SplashAdCallback;
import ad.sdk.core.model.AdEventType;

import com.norrovex.starryadbase.AdStrategyManager;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.StatsManager;
import com.soldalin.mpa.component.analytics.AdReporter;
import com.soldalin.mpa.model.event.ClickAdEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class AdEvents {

    /**
     * Label example: with no strategy loaded, channel key k, type rv, id 123 and slot default, it
     * yields adg-app-default pid-k adtype-rv adid-123 slotid-default. A non-empty msg adds
     * error-<msg>. Clicks pass an empty string and successes pass null, and TextUtils.isEmpty
     * treats both as empty, so neither gets an error part.
     */
    public static void reportAdEvent(String action, AdPlatform channel, String type, String id, String slot, String msg) {
        String adg= "app-default";
        // Falls back to app-default while the strategy manager holds no strategy.
        if (AdStrategyManager.getInstance().getStrategy()!=null){
            adg=AdStrategyManager.getInstance().getStrategy().adg;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("adg-"+adg).append(" ");
        builder.append("pid-" + channel.getKey()).append(" ");
        builder.append("adtype-" + type).append(" ");
        builder.append("adid-" + id).append(" ");
        builder.append("slotid-" + slot);
        if (!TextUtils.isEmpty(msg)) {
            builder.append(" ");
            builder.append("error-" + msg);
        }
        StatsManager.getInstance().onEvent(action, builder.toString(),"default");
        Log.d("STARRY-AD-LOG", "e:" + action + " ev:" + builder.toString());
    }


    /**
     * 奖励视频广告回调接口
     */
    public static abstract class RewardVideoAdListener implements RewardVideoAdCallback {

        /**
         * Slot name attached to every report from this listener; the constructor replaces the
         * default.
         */
        private String slot = "default";

        public RewardVideoAdListener(String s){
            slot=s;
        }

        /**
         * 广告事件回调
         *
         * @param event   结果
         * @param channel 渠道
         * @param id      广告id
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        @Override
        public void onAdEvent(AdEventType event, AdPlatform channel, String id, int errCode, String errMsg) {
            // Only display results are reported; load success and load failure fall into empty
            // branches. A failure reason is errCode,errMsg, so code 5 with message timeout gives
            // error-5,timeout.
            if (AdEventType.EVENT_SUCCESS.equals(event) || AdEventType.EVENT_FAIL.equals(event)) {
                String action = AdEventType.EVENT_SUCCESS.equals(event) ? "showadsuc" : "showadfail";
                String reason = AdEventType.EVENT_SUCCESS.equals(event) ? null : errCode + "," + errMsg;
                AdEvents.reportAdEvent(action, channel, "rv", id, slot, reason);
            }else if (AdEventType.LOAD_SUCCESS.equals(event)){

            }else if (AdEventType.LOAD_FAIL.equals(event)){

            }

        }

        /**
         * 广告事件回调
         *
         * @param channel 渠道
         * @param id      广告id
         */
        @Override
        public void onAdClick(AdPlatform channel, String id) {
            // Click reports carry no error part and also post a ClickAdEvent for EventBus
            // subscribers.
            AdEvents.reportAdEvent("clickad", channel, "rv", id, slot, "");
            EventBus.getDefault().post(new ClickAdEvent());
        }

        @Override
        public void onAdState(AdPlatform channel, String id, int errCode) {  }

        @Override
        public boolean isEnabled() {
            // Returns true unconditionally, so the listener never opts out of callbacks.
            return true;
        }
    }

    /**
     * 开屏广告回调接口
     */
    public static class SplashAdListener implements SplashAdCallback {

        /**
         * 开屏广告事件处理
         *
         * @param event
         * @param channel 渠道
         * @param id      广告id
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        @Override
        public void onAdEvent(AdEventType event, AdPlatform channel, String id, int errCode, String errMsg) {
            if (AdEventType.EVENT_SUCCESS.equals(event) || AdEventType.EVENT_FAIL.equals(event)) {
                String action = AdEventType.EVENT_SUCCESS.equals(event) ? "showadsuc" : "showadfail";
                String reason = AdEventType.EVENT_SUCCESS.equals(event) ? null : errCode + "," + errMsg;
                // Display events use the fixed slot appLaunch, while clicks below report slot
                // default.
                AdEvents.reportAdEvent(action, channel, "splash", id, "appLaunch", reason);
            }
        }

        /**
         * 广告事件回调
         *
         * @param channel 渠道
         * @param id      广告id
         */
        @Override
        public void onAdClick(AdPlatform channel, String id) {
            // Unlike the reward and native listeners, a splash click posts no ClickAdEvent.
            AdEvents.reportAdEvent("clickad", channel, "splash", id, "default", "");
        }

        @Override
        public void onAdState(AdPlatform channel, String id, int errCode) { }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Base for native ad callbacks. Subclasses receive render and load errors through the single
     * onLoadFailed hook.
     */
    public static abstract class NativeAdListener implements NativeAdCallback {

        private String slot = "default";

        public NativeAdListener(String s){
            slot=s;
        }

        /**
         * 广告事件回调
         *
         * @param state
         * @param channel 渠道
         * @param id      广告id
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        @Override
        public void onAdEvent(AdEventType state, AdPlatform channel, String id, int errCode, String errMsg) {
            if (AdEventType.EVENT_SUCCESS.equals(state) || AdEventType.EVENT_FAIL.equals(state)) {
                String action = AdEventType.EVENT_SUCCESS.equals(state) ? "showadsuc" : "showadfail";
                String reason = AdEventType.EVENT_SUCCESS.equals(state) ? null : errCode + "," + errMsg;
                AdEvents.reportAdEvent(action, channel, "native", id, slot, reason);
            }
        }

        /**
         * 广告事件回调
         *
         * @param channel 渠道
         * @param id      广告id
         */
        @Override
        public void onAdClick(AdPlatform channel, String id) {
            AdEvents.reportAdEvent("clickad", channel, "native", id, slot, "");
            // Besides the click report, sends a separate analytics report keyed by a string
            // resource, with the channel key as its value.
            AdReporter.create(R.string.a_str_stat_act_key_honor_exchange, channel.getKey()).report();
            EventBus.getDefault().post(new ClickAdEvent());
        }

        @Override
        public void onAdState(AdPlatform channel, String id, int errCode) { }

        @Override
        public void onRenderFail(int code, int extra, AdPlatform channel) {
            // Render failures and load errors both end in onLoadFailed, so a subclass handles them
            // in one place. The code, extra and message are dropped.
            onLoadFailed();
        }

        @Override
        public void onLoadError(int code, String msg, AdPlatform channel) {
            onLoadFailed();
        }

        @Override
        public boolean isAllowed(String id, String slot) {
            // Permits every id and slot.
            return true;
        }

        /**
         * Does nothing by default; override it to react to a render or load failure.
         */
        public void onLoadFailed(){

        }
    }
}
