// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossClearCertResult extends CossResultBase {
    public CossClearCertResult(String[] status) {
        super(status);
    }
}
