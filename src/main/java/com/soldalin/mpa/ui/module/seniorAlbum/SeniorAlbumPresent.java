/*
 * Sends the edited album to the server through ApiRepository.saveSeniorAlbum, with the image list
 * serialized to JSON and the copy flag sent as 1 or 0. The subscription is tracked by the
 * presenter and delivered to the attached activity through deliverFirst. Either outcome hides the
 * activity's loading view: success opens the saved album, and failure shows the error message.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import com.google.gson.Gson;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.utils.ActivityNavigator;
import com.soldalin.mpa.utils.ToastUtils;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.SeniorImage;
import com.soldalin.mpa.ui.base.BasePresent;

import java.util.List;

import javax.inject.Inject;

public class SeniorAlbumPresent extends BasePresent<SeniorAlbumActivity>
{
    @Inject
    ApiRepository api;
    @Override
    public void injectDependencies(AppComponent appComponent)
    {
        appComponent.inject(this);
    }

    public void createAlbum(String id, String name, String seniorDesc, String coverUrl, boolean copy, int recommendStatus, List<SeniorImage> seniorImages)
    {
        add(api.saveSeniorAlbum(id, name, seniorDesc, coverUrl, copy ? 1 : 0, recommendStatus, new Gson().toJson(seniorImages))
            .compose(deliverFirst())
            .subscribe(subscriber((view, album) -> {
                view.hideLoading();
                ActivityNavigator.openAlbum(view, album, false);
            }, (view, e) -> {
                view.hideLoading();
                ToastUtils.show(e.message);
            })));
    }
}
