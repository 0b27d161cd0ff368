/*
 * Shows a dialog with a label that counts down once a second from 5. Reaching zero, or tapping the
 * label, shows a reward ad and notifies the listener from the ad's callback. The timer runs as an
 * Rx interval on an IO thread and is observed on the main thread, and startCountdown creates it
 * only once per dialog. dismiss unsubscribes the timer and resets the count to 5.
 */
package com.soldalin.mpa.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.util.RewardAdHelper;
import com.soldalin.mpa.logging.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CountdownDialog extends BaseDialog {

    /**
     * Starts at 5, is reduced by one per tick, and is reset to 5 on dismiss while a timer is
     * active.
     */
    private int remainingSeconds = 5;

    private Subscription timerSubscription;

    private TextView countdownText;

    private View.OnClickListener listener;

    protected CountdownDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void notifyListener(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onConfirmClick(View v) {
        // The cast requires the dialog's context to be a FragmentActivity. The listener is called
        // later from the ad callback, not at the time of the tap.
        RewardAdHelper.showRewardAd((FragmentActivity) context, () -> notifyListener(v));
        dismiss();
    }

    private void onCountdownFinished() {
        if (listener != null) {
            // Passes a null View, so the listener must handle null when the countdown ends without
            // a tap.
            listener.onClick(null);
        }
    }

    /**
     * Ticks arrive one second apart: 5 becomes 4 on the first tick and 0 on the fifth, about five
     * seconds after the start. That fifth tick shows the ad and dismisses.
     */
    private void onTick(Long aLong) {
        remainingSeconds -= 1;
        Logger.log("closeDialogDelay:" + remainingSeconds);
        countdownText.setText(AppContext.getFormattedString(R.string.confirm_count_format, remainingSeconds));
        if (remainingSeconds == 0) {
            RewardAdHelper.showRewardAd((FragmentActivity) context, () -> onCountdownFinished());
            dismiss();
        }
    }

    private void onTickError(Throwable throwable) {
        Logger.log(throwable.getMessage());
        dismiss();
    }

    public static CountdownDialog showCountdown(Context context, View.OnClickListener listener) {
        CountdownDialog dialog = new CountdownDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 开启每秒的倒计时
     */
    private void startCountdown() {
        // A count of 0 is treated as a fresh start at 5. Any other value is kept as it is.
        remainingSeconds = remainingSeconds == 0 ? 5 : remainingSeconds;
        // An existing subscription is reused, so a second call never starts a second timer.
        // onBackpressureDrop discards ticks the main thread has not consumed yet rather than
        // queueing them.
        timerSubscription = timerSubscription == null ? Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aLong -> onTick(aLong),
                        throwable -> onTickError(throwable)
                ) : timerSubscription;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View dialog = inflater.inflate(R.layout.dialog_countdown, null);
        countdownText = dialog.findViewById(R.id.confirm);
        countdownText.setText(AppContext.getFormattedString(R.string.confirm_count_format, remainingSeconds));
        // The timer starts while the content is being built, i.e. during onCreate, so the label is
        // already set to the first value before any tick.
        startCountdown();
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCloseClick(v));
        countdownText.setOnClickListener(v -> onConfirmClick(v));
        return dialog;
    }

    @Override
    public void dismiss() {
        // The reset only happens when a live timer exists; a second dismiss skips it and goes
        // straight to the super call. Clearing the field lets a later startCountdown build a new
        // timer.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            remainingSeconds = 5;
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        super.dismiss();
    }
}
