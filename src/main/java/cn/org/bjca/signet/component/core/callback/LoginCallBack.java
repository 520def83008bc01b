/*
 * Abstract callback for login, with the request code picked by the constructor: 1001 when a sign
 * ID is given and 1009 with only the MSSP ID. onSignetResult passes the LoginResultFactory
 * singleton's LoginResult to onLoginResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.factory.LoginResultFactory;

public abstract class LoginCallBack extends SignetBaseCallBack {

    private String msspID;
    private String      signId;
    private int         requestCode;

    public LoginCallBack(Context context, String msspID, String signId) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        requestCode = 1001;
    }

    public LoginCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
        this.requestCode = 1009;
    }

    @Override
    public final Bundle getBundle() {

        Bundle bun = new Bundle();
        bun.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // Written for both codes; under 1009 signId was never set, so this key holds null.
        bun.putString("BUNDLE_KEY_SIGN_ID", signId);
        return bun;
    }

    @Override
    public final void onSignetResult() {
        onLoginResult(LoginResultFactory.getInstance().createLoginResult());
    }

    public abstract void onLoginResult(LoginResult result);
}
