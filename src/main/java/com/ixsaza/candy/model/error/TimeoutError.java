/*
 * A PMError subtype for timeouts, in which only the no-argument constructor sets EEROR_TIMEOUT;
 * the others leave the code at 0.
 */
package com.ixsaza.candy.model.error;

public class TimeoutError extends PMError {
    public TimeoutError() {
        super(PMError.EEROR_TIMEOUT);
    }

    public TimeoutError(String detailMessage) {
        super(detailMessage);
    }

    public TimeoutError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TimeoutError(Throwable throwable) {
        super(throwable);
    }
}
