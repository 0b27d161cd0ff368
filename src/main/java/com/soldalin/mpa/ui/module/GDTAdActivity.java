/*
 * Shows a splash advertisement inside a bare RelativeLayout that is the whole content view, then
 * closes with a fade-out. initView relies on adContainer having been set by createContentView. The
 * status bar is black and the content sits below it.
 */
package com.soldalin.mpa.ui.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.WindowConfig;

/**
 * 广点通广告
 */
public class GDTAdActivity extends BaseActivity
{

    /**
     * Set in createContentView, and the ad draws into it.
     */
    private RelativeLayout adContainer;
    /**
     * Kept so that a repeated initView reuses the existing ad object instead of building another.
     */
    private SplashAD splashAd;

    @Override
    protected void initData( Bundle savedInstanceState )
    {
    }

    @Override
    protected void loadData( )
    {

    }

    @Override
    public void setupStatusBar( WindowConfig statusBarConfig )
    {
        super.setupStatusBar( statusBarConfig );
        // Set after the base defaults so that these values replace them.
        statusBarConfig.setLayoutMode( WindowConfig.LayoutMode.BELOW_STATE_BAR );
        statusBarConfig.setBarColor( R.color.black );
    }

    @Override
    protected View createContentView( ViewGroup parent, LayoutInflater inflater )
    {
        adContainer = new RelativeLayout( this );
        return adContainer;
    }

    @Override
    protected void initView( Bundle savedInstanceState, View contentView )
    {
        // The splash closes once the ad is dismissed, missing or clicked
        splashAd = splashAd == null ? new SplashAD( this, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener( )
        {
            @Override
            public void onADDismissed( )
            {
                finish( );
            }

            @Override
            public void onNoAD( AdError adError )
            {
                finish( );
            }

            @Override
            public void onADPresent( )
            {

            }

            @Override
            public void onADClicked( )
            {
                finish( );
            }

            @Override
            public void onADTick( long l )
            {

            }

            @Override
            public void onADExposure( )
            {

            }
        } ) : splashAd;
        // One call both fetches and shows the ad, and the listener above reacts to the outcome.
        splashAd.fetchAndShowIn( adContainer );
    }

    @Override
    public void finish( )
    {
        super.finish( );
        // Called after super.finish so that the exit uses the fade-out animation. Each close path
        // in the listener passes through this override.
        overridePendingTransition( R.anim.activity_stay, R.anim.anim_activity_fade_out );
    }
}
