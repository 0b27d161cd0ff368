/*
 * Logger tree that drops priorities 2 and 3 and passes every other message to LogHelper; it also
 * hands the throwable to LogHelper when the priority is 6 or 5.
 */
package com.soldalin.mpa.logging;

public class ReleaseLogTree extends Logger.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // 不记录 VERBOSE(2) 和 DEBUG(3) 级别的日志
        if (priority == 2 || priority == 3) {
            return;
        }
        LogHelper.logMessage(priority, tag, message);

        if (t == null) {
            return;
        } else {
            // Other kept priorities, such as 4, forward only the message even when a throwable is
            // attached.
            if (priority == 6) {
                LogHelper.logError(t);
            } else if (priority == 5) {
                LogHelper.logWarning(t);
            }
        }

    }
}
