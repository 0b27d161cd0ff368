/*
 * Base for platform handlers: every hook here is an empty default, so a subclass overrides only
 * what its platform uses.
 */
package com.soldalin.socialshare.d;

import android.content.Intent;

import com.soldalin.socialshare.ShareCallback;
import com.soldalin.socialshare.ShareHandler;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;

public abstract class BaseShareHandler implements ShareHandler {

    /**
     * Package-private, as is release, so only code in this package, such as the factory, calls
     * them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void shareMiniProgram(MiniProgram entity, ShareCallback callback){

    }

    public void pay(Platform.PlatformAction extra, PayParams entity, ShareCallback callback){

    }

    void release() {

    }
}
