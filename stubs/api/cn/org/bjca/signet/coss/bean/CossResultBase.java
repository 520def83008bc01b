// Stand-in for the coss API's result base (the API can't be had here; see SignetCossApi): errCode "0" on success.
package cn.org.bjca.signet.coss.bean;

public class CossResultBase {
    private final String errCode;
    private final String errMsg;

    /** status: {errCode, errMsg}. */
    public CossResultBase(String[] status) {
        errCode = status[0];
        errMsg = status[1];
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
