package com.soldalin.mpa;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's libcore takes every host name for a numeric address, which the OSS client refuses
 * in an https endpoint; a device tells them apart, and so does this (robolectric.properties).
 */
@Implements(android.net.InetAddresses.class)
public class NumericAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+|\\[?[0-9A-Fa-f.]*:[0-9A-Fa-f:.]*]?");
    }
}
