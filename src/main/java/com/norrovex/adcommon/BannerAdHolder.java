package com.norrovex.adcommon;

import android.app.Activity;
import android.view.ViewGroup;

import adlib.core.api.BannerAdCallback;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * One banner request: the GDT view and listener, the caller's callback and where the view goes;
 * GdtAdAdapter.recycle clears it.
 */
public class BannerAdHolder {
    public NativeExpressADView adView;
    public NativeExpressAD.NativeExpressADListener adListener;
    public BannerAdCallback callback;
    public ViewGroup container;
    public Activity activity;
}
