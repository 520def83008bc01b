/*
 * Request that starts sign init for one signDataGroupId under an access token; version is
 * write-only, while the token and group id have both getters and setters.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserSignInitRequest {

    private String accessToken;
    private String version;
    private String signDataGroupId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }
}
