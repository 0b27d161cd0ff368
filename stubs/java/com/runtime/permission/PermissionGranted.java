// Stand-in for the runtime-permission library's @PermissionGranted: marks the method called with the granted permissions when the request with this code succeeds.
package com.runtime.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
