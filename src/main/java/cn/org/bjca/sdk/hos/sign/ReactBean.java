package cn.org.bjca.sdk.hos.sign;

import com.google.gson.Gson;

/**
 * What a React method resolves with, as JSON: a status, a message and the SDK's result.
 */
public class ReactBean {
    private String status;
    private String message;
    private Object data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
