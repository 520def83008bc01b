/*
 * Base of the result beans, holding errCode and errMsg; each factory passes a new result through
 * SignetResultFactory.fillBase before adding its own fields.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class SignetBaseResult {

    private String errCode;
    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
