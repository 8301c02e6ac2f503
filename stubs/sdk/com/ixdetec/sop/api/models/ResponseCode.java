// Stand-in for the sticker SDK's reply codes (not in the tree): 0 is success; the signed client
// drops its token and resends on TOKEN_EXPIRED.
package com.ixdetec.sop.api.models;

public final class ResponseCode {
    public static final Integer SUCCESS = 0;
    public static final Integer TOKEN_EXPIRED = 10002;

    private ResponseCode() {
    }
}
