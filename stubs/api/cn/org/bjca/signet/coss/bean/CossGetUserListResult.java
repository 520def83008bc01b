// Stand-in for the coss API's result bean (the API can't be had here; see SignetCossApi).
package cn.org.bjca.signet.coss.bean;

import java.util.HashMap;

public class CossGetUserListResult extends CossResultBase {
    private final HashMap<String, String> userListMap;

    public CossGetUserListResult(String[] status, HashMap<String, String> userListMap) {
        super(status);
        this.userListMap = userListMap;
    }

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }
}
