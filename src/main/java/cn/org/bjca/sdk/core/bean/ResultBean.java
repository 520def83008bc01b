package cn.org.bjca.sdk.core.bean;

import com.google.gson.Gson;

/**
 * Result handed to a YWXListener as JSON: {"status", "message", "stampPic"}.
 */
public class ResultBean {

    private String status;
    private String message;
    private String stampPic;

    public ResultBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
