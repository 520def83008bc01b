package cn.org.bjca.signet.component.core.bean.params;

/**
 * A device the user is bound to (what AndroidUtil.getDeviceInfo told the server at login).
 */
public class BindDeviceInfo {

    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
