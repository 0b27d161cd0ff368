package com.soldalin.mpa.params.exception;

/**
 * A failure with the server's (or the app's own) code and message.
 */
public class ApiException extends RuntimeException {
    public final int code;
    public final String message;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
