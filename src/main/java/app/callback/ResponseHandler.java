/*
 * Contract for a pending request: a timeout, a streamed protobuf response, a failure with code and
 * message, and a tag.
 */
package app.callback;

import com.google.protobuf.CodedInputStream;

public interface ResponseHandler {

    void onTimeout();

    void onStreamResponse(int errCode, CodedInputStream is);

    void onFailure(int errCode, String error);

    String getTag();

}
