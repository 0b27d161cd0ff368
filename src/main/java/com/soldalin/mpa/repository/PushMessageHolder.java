/*
 * Process-wide holder for one pending PushMessage, created lazily by double-checked locking on a
 * volatile instance field. setMessage replaces any held message, getPushMessage reads it without
 * clearing, and clear sets it back to null. None of these three is synchronized.
 */
package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.PushMessage;

public class PushMessageHolder {
    private PushMessageHolder() {

    }
    private PushMessage pushMessage;
    private volatile static PushMessageHolder instance;

    public static PushMessageHolder getInstance() {
        if (instance == null) {
            synchronized (PushMessageHolder.class) {
                if (instance == null) {
                    instance = new PushMessageHolder();
                }
            }
        }
        return instance;
    }

    public void clear() {
        pushMessage = null;
    }

    public void setMessage(PushMessage message) {
        pushMessage = message;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
