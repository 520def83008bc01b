/*
 * Result with an enterprise's name and image, set by EnterpriseSealBaseFactory from the
 * ENTERPRISE_NAME and ENTERPRISE_IMAGE entries of SignetResultFactory.resultMap, along with the
 * inherited error code and message.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class EnterpriseSealBaseInfo extends SignetBaseResult {

    private String enterpriseName;
    private String enterpriseImage;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseImage() {
        return enterpriseImage;
    }

    public void setEnterpriseImage(String enterpriseImage) {
        this.enterpriseImage = enterpriseImage;
    }
}
