package com.norrovex.adcommon.gdt;

/**
 * The splash screen that BaseGDTSplashActivity.launch starts.
 */
public class GDTSplashActivity extends BaseGDTSplashActivity {
}
