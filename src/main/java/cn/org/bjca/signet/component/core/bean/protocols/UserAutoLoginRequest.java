/*
 * Request for automatic login, carrying the app id, a device info string and the user's msspID;
 * appId can be set but not read back.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserAutoLoginRequest {

    private String appId;
    private String deviceInfo;
    private String msspID;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }
}
