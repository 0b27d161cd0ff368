/*
 * Closes several streams in one call, as in a finally block, where a failing close must neither
 * throw nor keep the remaining streams from closing.
 */
package com.soldalin.mpa.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes each non-null stream, ignoring the errors. */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
