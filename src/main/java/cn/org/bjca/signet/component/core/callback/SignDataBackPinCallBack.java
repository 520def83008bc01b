/*
 * Ties one user and one sign job to a request: getBundle packs them with the request code, and
 * onSignetResult turns the finished outcome into a SignDataPinResult for the subclass.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.factory.SignDataPinFactory;

/**
 * Signs a sign job with the PIN the user types (code 1078) and hands the PIN back with the result.
 */
public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {

    private String msspID;
    private String signJobId;

    public SignDataBackPinCallBack(Context context, String msspID, String signJobId) {
        super(context);
        this.msspID = msspID;
        this.signJobId = signJobId;
    }

    /**
     * Final so the keys stay fixed for every subclass; each call builds a new Bundle from the two
     * stored ids.
     */
    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1078);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_SIGN_ID", signJobId);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        // Reads the outcome at call time through the shared factory instance, then passes the
        // result to the subclass hook.
        onSignDataPinResult(SignDataPinFactory.getInstance().createSignDataPinResult());
    }

    public abstract void onSignDataPinResult(SignDataPinResult result);
}
