// Stand-in for the runtime-permission library's RationaleListener: shows why the permissions are needed.
package com.runtime.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
