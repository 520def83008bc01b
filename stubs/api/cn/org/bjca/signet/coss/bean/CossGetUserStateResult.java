// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

public class CossGetUserStateResult extends CossResultBase {
    private final String userState;

    public CossGetUserStateResult(String[] status, String userState) {
        super(status);
        this.userState = userState;
    }
}
