/*
 * Plays a rewarded video ad for an activity and runs the callback once the user earns the reward
 * or the ad fails to show. Success and failure both post an AdVideoEvent, and a partly watched
 * video only shows a toast.
 */
package com.soldalin.mpa.util;

import androidx.fragment.app.FragmentActivity;

import com.norrovex.starryadbase.AdManager;
import com.soldalin.mpa.ad.AdEvents;
import com.soldalin.mpa.model.event.AdVideoEvent;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.logging.Logger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class RewardAdHelper {

    public interface RewardCallback {
        void onComplete();
    }

    public static void showRewardAd(final FragmentActivity activity, final RewardCallback callback) {
        // The loading indicator is shown only for BaseActivity hosts, and each outcome hides it
        // again.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
        // A WeakReference lets the ad manager refer to the activity without keeping it alive.
        AdManager.getInstance().showRewardVideoAd(new WeakReference<>(activity), new AdEvents.RewardVideoAdListener("default") {
            @Override
            public void onFail(int code, String msg) {
                // A failed ad counts as done: AdVideoEvent is posted and the callback, which must
                // be non-null, runs, so the caller's action still proceeds.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideLoading();
                }
                Logger.log("adError: " + code + ", msg: " + msg);
                EventBus.getDefault().post(new AdVideoEvent());
                callback.onComplete();
            }

            @Override
            public void onRewardResult(boolean isReward) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideLoading();
                }
                // Only a full view posts AdVideoEvent and runs the callback. Otherwise the user is
                // asked to watch the whole video and the callback does not run.
                if (isReward) {
                    EventBus.getDefault().post(new AdVideoEvent());
                    callback.onComplete();
                } else {
                    ToastUtil.showShortMessage("请观看完完整的激励视频");
                }
            }
        });
    }
}
