package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;

public class DeviceListFactory {

    private static DeviceListFactory instance = new DeviceListFactory();

    public static DeviceListFactory getInstance() {
        return instance;
    }

    public BindDeviceListResult createDeviceListResult() {
        return SignetResultFactory.fillBase(new BindDeviceListResult());
    }
}
