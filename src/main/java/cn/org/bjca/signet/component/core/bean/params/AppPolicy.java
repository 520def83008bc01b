package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class AppPolicy {

    private List<CertPolicy> certPolicys;
    private String liveCheckAction;
    private boolean mobileLiveCheck;

    public List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }

    public String getLiveCheckAction() {
        return liveCheckAction;
    }

    public void setLiveCheckAction(String liveCheckAction) {
        this.liveCheckAction = liveCheckAction;
    }

    public boolean isMobileLiveCheck() {
        return mobileLiveCheck;
    }

    public void setMobileLiveCheck(boolean mobileLiveCheck) {
        this.mobileLiveCheck = mobileLiveCheck;
    }
}
