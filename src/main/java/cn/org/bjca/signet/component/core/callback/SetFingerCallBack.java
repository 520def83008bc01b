/*
 * Abstract callback that turns fingerprint use on or off for a user. getBundle sends the MSSP ID
 * with code 1031 for ENABLE_FINGER and 1032 for any other operation type, and onSignetResult
 * passes the static SignetResultFactory.createBaseResult() to onSetFingerResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

public abstract class SetFingerCallBack extends SignetBaseCallBack {
    private String           msspID;
    private SetFingerOperType operType;

    private SetFingerCallBack(Context context) {
        super(context);
    }

    public SetFingerCallBack(Context context, String msspID, SetFingerOperType operType) {
        super(context);
        this.msspID = msspID;
        this.operType = operType;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // A null operType is not ENABLE_FINGER, so it is sent as 1032.
        bundle.putInt("BUNDLE_KEY_REQ_CODE", operType == SetFingerOperType.ENABLE_FINGER ? 1031 : 1032);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onSetFingerResult(SignetResultFactory.createBaseResult());
    }

    public abstract void onSetFingerResult(SignetBaseResult result);
}
