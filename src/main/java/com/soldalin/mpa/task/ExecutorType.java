/*
 * Lists the five pool kinds; each kind's name starts its pool's cache key.
 */
package com.soldalin.mpa.task;

public enum ExecutorType {
    CACHED, FIXED, SCHEDULED, SINGLE, CUSTOM
}
