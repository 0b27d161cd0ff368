/*
 * Fetches update data for VersionActivity through ApiRepository.checkUpdate(1). deliverFirst ties
 * the first result to the attached view. A result that has a version is stored in UpdateManager,
 * which posts the red-dot event, and then shown. An error shows the API error toast and closes the
 * screen; loading is hidden on both paths.
 */
package com.soldalin.mpa.ui.module.update;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.ui.base.BasePresent;

import javax.inject.Inject;

/**
* 描述：版本更新的 Present
*/
public class VersionPresent extends BasePresent<VersionActivity> {
    @Inject ApiRepository updateRepository;

    @Override
    public void injectDependencies(AppComponent component) {
        component.inject(this);
    }

    public void checkUpdate() {
        add(updateRepository.checkUpdate(1)
                .compose(deliverFirst())
                .subscribe(handleResult((view, result) -> {
                    view.hideLoading();
                    // A result without a version only hides loading and leaves the screen as it
                    // is.
                    if (result != null && result.version != null) {
                        UpdateManager.getInstance().setUpdateInfo(result);
                        view.showUpdateInfo(result);
                        return;
                    }
                }, (view, error) -> {
                    view.hideLoading();
                    ToastUtil.showApiError(error);
                    view.finish();
                }))
        );
    }
}
