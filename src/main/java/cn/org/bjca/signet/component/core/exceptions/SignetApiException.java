package cn.org.bjca.signet.component.core.exceptions;

/**
 * 签名组件异常: an error code and its message. Built from a message alone, the code is "-1" (未知异常).
 */
public class SignetApiException extends Exception {

    private String errCode;
    private String errMsg;

    public SignetApiException(String errMsg) {
        this("-1", errMsg);
    }

    public SignetApiException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
