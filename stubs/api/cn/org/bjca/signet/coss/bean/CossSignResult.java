// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossSignResult extends CossResultBase {
    private final String taskId;
    private final String signature;

    public CossSignResult(String[] status, String taskId, String signature) {
        super(status);
        this.taskId = taskId;
        this.signature = signature;
    }
}
