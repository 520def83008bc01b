/*
 * Request built for the finishing step of sign init: it pairs an access token and signDataGroupId
 * with the SignDataInfos list, whose items carry data and signature.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import java.util.List;

public class UserSignInitDataFinishRequest {

    /**
     * Has a setter but no getter in this class.
     */
    private String version;
    private String accessToken;
    private String signDataGroupId;
    /**
     * The setter stores the list reference as given, so later changes to that list or its items
     * show in this request.
     */
    private List<SignDataInfos> signDataInfos;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
