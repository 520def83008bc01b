/*
 * Result carrying certificate details in a string map that starts empty, has no setter, and is
 * filled through the returned reference.
 */
package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

public class CertInfoResult extends SignetBaseResult {

    private HashMap<String, String> infoMap = new HashMap<>();

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }
}
