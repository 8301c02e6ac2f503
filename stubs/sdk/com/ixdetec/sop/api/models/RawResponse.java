// Stand-in for the sticker SDK's raw reply (not in the tree): the reply with its data still as a
// JSON string; the auth handlers read it as an ApiResponse<String>.
package com.ixdetec.sop.api.models;

public class RawResponse extends ApiResponse<String> {

    public String getBody() {
        return getData();
    }

    public void setBody(String body) {
        setData(body);
    }
}
