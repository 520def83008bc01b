/*
 * Result of a device-list request, filled by DeviceListFactory from the DEVICE_LIST entry of
 * SignetResultFactory.resultMap plus the base error fields.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.BindDeviceInfo;
import java.util.List;

public class BindDeviceListResult extends SignetBaseResult {

    private List<BindDeviceInfo> deviceList;

    public List<BindDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<BindDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
