// Stand-in for the runtime-permission library's Rationale: the user's answer to the rationale shown.
package com.runtime.permission;

public interface Rationale {
    /** Goes on to ask the system for the permissions. */
    void resume();

    /** Gives up: the denied callback runs. */
    void cancel();
}
