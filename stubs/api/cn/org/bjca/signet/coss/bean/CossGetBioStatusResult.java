// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossGetBioStatusResult extends CossResultBase {
    private final boolean open;

    public CossGetBioStatusResult(String[] status, boolean open) {
        super(status);
        this.open = open;
    }
}
