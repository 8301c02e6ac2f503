/*
 * Carries a numeric error code next to the standard Error message and cause. The code constants
 * fall into ranges: 0x1000 for links, 0x2000 for general failures and 0x3000 for chatroom, plus a
 * separate set of small server status values. Because the class extends Error rather than
 * Exception, callers need not declare it in throws clauses. The constructors that take only a
 * message or a cause leave the code at its Java default of 0 until setErrorCode is called.
 */
package com.ixsaza.candy.model.error;

public class PMError extends Error {
    /**
     * Starts at 0 unless an int-taking constructor or setErrorCode assigns it.
     */
    private int     errorCode;
    private static final int    ERROR_BASE      = 0x2000;

    public static final int     EEROR_FAIL              = ERROR_BASE + 1;                                       // 操作失败
    public static final int     EEROR_TIMEOUT           = ERROR_BASE + 2;
    public static final int     ERROR_PROTOCOL          = ERROR_BASE + 3;

    private static final int    ERROR_LINK_BASE                 = 0x1000;
    public static final int     ERROR_NOT_LINKED                = ERROR_LINK_BASE + 1;                          // 网络连接异常

    private static final int    ERROR_CHATROOM          = 0x3000;
    public static final int     CHATROOM_PRIVILEGE          = ERROR_CHATROOM + 1;
    public static final int     CHATROOM_KICTOUT_PRIVILEGE  = ERROR_CHATROOM + 2;

    // server internal error code
    public static final int     SERVER_ERROR_CODE_SUCCESS   = 200;
    public static final int     SERVER_ERROR_CODE_AUTHEN    = 1;
    public static final int     SERVER_ERROR_CODE_SERVER    = 250;


    public PMError(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public PMError(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public PMError(String detailMessage) {
        super(detailMessage);
    }

    public PMError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PMError(Throwable throwable) {
        super(throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // String concatenation prints a null message as the text null; for example EEROR_TIMEOUT
        // (0x2002, decimal 8194) with message "x" gives [errorCode:8194]x.
        return "[errorCode:" + errorCode + "]" + getMessage();
    }
}
