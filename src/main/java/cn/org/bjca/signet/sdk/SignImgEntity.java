/*
 * Carries an answer about a signature image as three plain strings: status, message and image
 * code. None of them is checked.
 */
package cn.org.bjca.signet.sdk;

public class SignImgEntity {

    private String status;
    private String msg;
    private String imgCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
