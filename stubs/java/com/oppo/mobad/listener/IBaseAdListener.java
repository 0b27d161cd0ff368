// Stand-in for the OPPO mobad ad SDK: no ad.
package com.oppo.mobad.listener;

public interface IBaseAdListener {
    IBaseAdListener DEFAULT_LISTENER = new IBaseAdListener() {
        @Override
        public void onAdFailed(String msg) {
        }

        @Override
        public void onVerify(int code, String msg) {
        }
    };

    void onAdFailed(String msg);

    void onVerify(int code, String msg);
}
