/*
 * Unchecked error that carries a numeric code next to its message; the code stays -1 when only a
 * message is given.
 */
package com.cytemex.simtk.api;

public class ApiException extends RuntimeException {
    protected int errorCode = -1;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApiException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
