// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossGetCertResult extends CossResultBase {
    private final String cert;

    public CossGetCertResult(String[] status, String cert) {
        super(status);
        this.cert = cert;
    }
}
