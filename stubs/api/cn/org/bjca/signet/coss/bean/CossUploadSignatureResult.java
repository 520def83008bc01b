// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossUploadSignatureResult extends CossResultBase {
    public CossUploadSignatureResult(String[] status) {
        super(status);
    }
}
