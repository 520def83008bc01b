/*
 * Carries getUserList's answer back to JavaScript: the SDK's errCode and errMsg, plus the
 * CertUserBean entries that matched the requested userId, serialized inside a ReactBean.
 */
package cn.org.bjca.sdk.hos.sign;

import java.io.Serializable;
import java.util.List;

public class UserCallBackBean implements Serializable {
    private String errCode;
    private String errMsg;
    /**
     * Holds a list of CertUserBean entries, not a map. getUserList adds only the entries whose key
     * names the requested user, so the list can be empty.
     */
    private List<CertUserBean> userListMap;

    public UserCallBackBean(String errCode, String errMsg, List<CertUserBean> userListMap) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.userListMap = userListMap;
    }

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

    public List<CertUserBean> getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(List<CertUserBean> userListMap) {
        this.userListMap = userListMap;
    }

    @Override
    public String toString() {
        return "UserCallBackBean{" +
                "errCode='" + errCode + '\'' +
                ", getErrMsg='" + errMsg + '\'' +
                ", userListMap=" + userListMap +
                '}';
    }
}
