// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

import java.util.HashMap;

public class CossReqCertResult extends CossResultBase {
    private final String userId;
    private final HashMap<String, String> certs;

    public CossReqCertResult(String[] status, String userId, HashMap<String, String> certs) {
        super(status);
        this.userId = userId;
        this.certs = certs;
    }
}
