/*
 * Result with a user list kept as a string map, created empty and filled through getUserListMap.
 */
package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

public class UserListResult extends SignetBaseResult {

    private HashMap<String, String> userListMap = new HashMap<>();

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }
}
