package com.soldalin.mpa.params.exception;

/**
 * Raised when no network is available before a request starts.
 */
public class NoNetworkException extends Exception {
    public NoNetworkException() {
        super("no network");
    }
}
