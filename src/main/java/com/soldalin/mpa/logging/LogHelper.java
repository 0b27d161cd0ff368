/*
 * Stateless static hooks that ReleaseLogTree calls with each kept message and with any warning or
 * error throwable.
 */
package com.soldalin.mpa.logging;

public final class LogHelper {

    public static void logMessage(int priority, String tag, String message) {
    }

    public static void logWarning(Throwable t) {
    }

    public static void logError(Throwable t) {
    }
}
