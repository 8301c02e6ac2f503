/*
 * Checked exception for an API addressed by a Uri that is not supported. The Uri constructor
 * builds a readable message and keeps the URI text. getUriString returns null for a null Uri or
 * when the String constructor was used.
 */
package com.ixsaza.framework.rest.base;

import android.net.Uri;

public class RestAPINotSupportException extends Exception {

    private String uriString;

    public RestAPINotSupportException(Uri uri) {
        this(genDetailMessage(uri));
        if (uri != null) {
            uriString = uri.toString();
        }
    }

    public RestAPINotSupportException(String detailMessage) {
        super(detailMessage);
    }

    public String getUriString() {
        return uriString;
    }

    private static String genDetailMessage(Uri uri) {
        return null != uri ? "API:" + uri.toString() + " not support." : "API: null uri.";
    }

}
