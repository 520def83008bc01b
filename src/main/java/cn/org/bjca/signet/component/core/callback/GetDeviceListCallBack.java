/*
 * Abstract callback that lists the devices bound to a user. getBundle sends the MSSP ID under
 * request code 1065, and onSignetResult gives the DeviceListFactory singleton's
 * BindDeviceListResult to onGetDeviceList, the only method a subclass writes.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.factory.DeviceListFactory;

public abstract class GetDeviceListCallBack extends SignetBaseCallBack {
    private String msspID;

    public GetDeviceListCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1065);
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onGetDeviceList(DeviceListFactory.getInstance().createDeviceListResult());
    }

    public abstract void onGetDeviceList(BindDeviceListResult result);
}
