/*
 * Receives a command's replies, errors and timeouts from SocketChannelModel, on the main thread,
 * whenever no per-request ResponseHandler takes them.
 */
package com.ixsaza.candy.model.socketchannel;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.error.PMError;

public interface ResponseListener {
    void onSuccess(int command, int errorCode, CodedInputStream stream);

    void onError2(int command, GeneratedMessageLite message, PMError error);

    void onTimeout(int command, GeneratedMessageLite message);
}
