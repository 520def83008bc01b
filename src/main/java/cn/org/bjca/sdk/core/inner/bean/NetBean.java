/*
 * Holds one server answer's status, message and data; check() is true only when status equals
 * ErrorCode.SUCCESS, and the other members just get and set the three fields.
 */
package cn.org.bjca.sdk.core.inner.bean;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;

/**
 * Server answer envelope: {"status": "0" on success, "message": ..., "data": ...}.
 */
public class NetBean {

    private String status;
    private String message;
    private Object data;

    public boolean check() {
        // TextUtils.equals accepts null, so an answer without a status simply fails the check.
        return TextUtils.equals(status, ErrorCode.SUCCESS);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
