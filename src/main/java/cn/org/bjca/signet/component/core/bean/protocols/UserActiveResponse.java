package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;

import java.util.List;
import java.util.Map;

/**
 * Server answer naming the user to activate (precheck, anonymous register, find-back) with the
 * one-time authCode its certificates are requested with; the certificate request answers certs
 * (algoPolicy, signType, cert).
 */
public class UserActiveResponse extends BaseResponse {

    private String msspID;
    private String userName;
    private String mobile;
    private String authCode;
    private AppPolicy appPolicy;
    private List<Map<String, String>> certs;

    public String getMsspID() {
        return msspID;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuthCode() {
        return authCode;
    }

    public AppPolicy getAppPolicy() {
        return appPolicy;
    }

    public List<Map<String, String>> getCerts() {
        return certs;
    }
}
