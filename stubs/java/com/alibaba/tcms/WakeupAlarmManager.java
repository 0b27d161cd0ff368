// Stand-in for the Alibaba TCMS (IM push channel) SDK: nothing is scheduled.
package com.alibaba.tcms;

import android.content.Context;

public class WakeupAlarmManager {
    private static final WakeupAlarmManager INSTANCE = new WakeupAlarmManager();

    public static WakeupAlarmManager getInstance(Context context) {
        return INSTANCE;
    }

    public void stopAwake() {
    }
}
