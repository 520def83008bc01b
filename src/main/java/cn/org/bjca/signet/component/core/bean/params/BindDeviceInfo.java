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

    public String getDeviceName() {
        return deviceName;
    }
}
