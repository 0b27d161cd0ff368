// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api.permission;

import android.app.Activity;

public class PermissionHelper {
    public static void requestPermissions(Activity activity, String... permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
