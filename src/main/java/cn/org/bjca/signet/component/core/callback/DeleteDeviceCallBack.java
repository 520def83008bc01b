/*
 * Abstract callback for removing a bound device. getBundle sends request code 1066 with the MSSP
 * ID and device ID given to the constructor, and onSignetResult passes the DeleteDeviceFactory
 * singleton's result to onDeleteDevice. Both overrides are final, so subclasses only implement
 * onDeleteDevice.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.factory.DeleteDeviceFactory;

public abstract class DeleteDeviceCallBack extends SignetBaseCallBack {

    private String msspID;
    private String deviceId;

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1066);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_DEVICE_ID", deviceId);
        return bundle;
    }

    public DeleteDeviceCallBack(Context context, String msspID,String deviceId) {
        super(context);
        this.msspID = msspID;
        this.deviceId = deviceId;
    }

    @Override
    public final void onSignetResult() {
        onDeleteDevice(DeleteDeviceFactory.getInstance().createDeleteDevice());
    }

    public abstract void onDeleteDevice(SignetBaseResult result);
}
