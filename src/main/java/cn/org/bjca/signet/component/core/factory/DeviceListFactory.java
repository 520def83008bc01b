/*
 * Singleton that builds a BindDeviceListResult from the shared SignetResultFactory.resultMap after
 * fillBase has handled the base fields.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.BindDeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;

import java.util.List;

public class DeviceListFactory {

    private static DeviceListFactory instance = new DeviceListFactory();

    public static DeviceListFactory getInstance() {
        return instance;
    }

    /**
     * The cast to List<BindDeviceInfo> checks only that the entry is a List; a wrong element type
     * fails later, when an item is read as BindDeviceInfo.
     */
    @SuppressWarnings("unchecked")
    public BindDeviceListResult createDeviceListResult() {
        BindDeviceListResult result = SignetResultFactory.fillBase(new BindDeviceListResult());
        result.setDeviceList((List<BindDeviceInfo>) SignetResultFactory.resultMap.get("DEVICE_LIST"));
        return result;
    }
}
