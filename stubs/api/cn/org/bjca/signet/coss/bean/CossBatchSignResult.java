// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

import java.util.HashMap;

public class CossBatchSignResult extends CossResultBase {
    private final HashMap<String, String> signatures;

    public CossBatchSignResult(String[] status, HashMap<String, String> signatures) {
        super(status);
        this.signatures = signatures;
    }
}
