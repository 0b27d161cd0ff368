// Stand-in for the Umeng push SDK: delivers nothing.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

/** No push arrives, so onMessage is never called by this stand-in. */
public class UmengNotifyClickActivity extends Activity {
    public void onMessage(Intent intent) {
    }
}
