/*
 * Presenter for WXEntryActivity; the app component injects its ApiRepository through
 * injectComponent.
 */
package com.soldalin.mpa.wxapi;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.ui.base.BasePresent;

public class WXEntryPresent extends BasePresent<WXEntryActivity>{

	ApiRepository dependency;

	@Override
	public void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}
}
