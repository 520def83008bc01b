/*
 * Result mapping CertType values to certificate strings; the map starts empty, has no setter, and
 * is filled through the getter's reference.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.enums.CertType;

import java.util.HashMap;

public class UserCertResult extends SignetBaseResult {

    private HashMap<CertType, String> userCertMap = new HashMap<>();

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }
}
