// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossSignPinResult extends CossSignResult {
    private final String pin;

    public CossSignPinResult(String[] status, String taskId, String signature, String pin) {
        super(status, taskId, signature);
        this.pin = pin;
    }
}
