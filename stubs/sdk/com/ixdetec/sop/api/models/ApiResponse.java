// Stand-in for the sticker SDK's open-API reply model (not in the tree): {error_code, message, data}
// as the signed client and the emoji callbacks read it.
package com.ixdetec.sop.api.models;

import java.util.List;

public class ApiResponse<T> {
    private Integer errorCode;
    private String message;
    private T data;
    private List<T> dataList;
    private String extra;
    private Long nextUpdateTime;

    public ApiResponse() {
    }

    public Integer getCode() {
        return errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getNextUpdateTime() {
        return nextUpdateTime;
    }

    public void setNextUpdateTime(Long nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }
}
