/*
 * Rx map step that copies a switch change into the stored user info through
 * ApiRepository.updateSwitchCache and passes the server response on unchanged.
 */
package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.Response;

import rx.functions.Func1;

public final class AlbumSwitchFunc implements Func1 {
    public final int switchType;
    public final boolean enabled;
    public AlbumSwitchFunc(int switchType, boolean enabled) {
        this.switchType = switchType;
        this.enabled = enabled;
    }

    @Override
    public final Object call(Object value) {
        int switchType = this.switchType;
        boolean enabled = this.enabled;
        Response response = (Response) value;
        ApiRepository.updateSwitchCache(switchType, enabled, response);
        return response;
    }
}
