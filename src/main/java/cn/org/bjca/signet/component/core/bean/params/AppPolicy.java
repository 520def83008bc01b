/*
 * Policy part of a UserActiveResponse: the certificate policies plus the live-check action and
 * flag, readable through getters only.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class AppPolicy {

    private List<CertPolicy> certPolicys;
    private String liveCheckAction;
    private boolean mobileLiveCheck;

    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public String getLiveCheckAction() {
        return liveCheckAction;
    }

    public boolean isMobileLiveCheck() {
        return mobileLiveCheck;
    }
}
