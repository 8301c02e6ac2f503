// Stand-in for the sticker SDK's API error (not in the tree).
package com.ixdetec.sop.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
