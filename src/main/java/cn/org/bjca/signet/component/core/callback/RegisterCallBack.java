/*
 * Abstract callback for user registration, where the constructor chooses the request code: 1003
 * with no data, 1005 with an activation code, 1050 with an MSSP ID, or 1020 with an anonymous ID
 * and auth code. getBundle writes the fields for that code, and onSignetResult forwards the
 * RegResultFactory singleton's RegisterResult to onRegisterResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.factory.RegResultFactory;

public abstract class RegisterCallBack extends SignetBaseCallBack {

    private String          msspID;
    private String          activeCode;
    private String          userId;
    private String          userAuthCode;
    private int             requestCode;
    /**
     * Shared across getBundle calls, so entries from earlier calls remain in it.
     */
    private Bundle          bundle = new Bundle();

    public RegisterCallBack(Context context) {
        super(context);
        this.requestCode = 1003;
    }

    public RegisterCallBack(Context context, String msspID, RegisterType regType) {
        super(context);
        // The second argument is the activation code for COORDINATE and the MSSP ID for OFFLINE.
        // Any other regType leaves requestCode at 0 and sets no field.
        if (regType == RegisterType.COORDINATE) {
            this.activeCode = msspID;
            this.requestCode = 1005;
        }
        if (regType == RegisterType.OFFLINE){
            this.msspID = msspID;
            this.requestCode = 1050;
        }
    }

    @Deprecated
    public RegisterCallBack(Context context, String msspID) {
        super(context);
        this.activeCode = msspID;
        this.requestCode = 1005;
    }

    @Deprecated
    public RegisterCallBack(String msspID, Context context) {
        super(context);
        this.msspID = msspID;
        this.requestCode = 1050;
    }

    public RegisterCallBack(Context context, String anonymousID, String authcode) {
        super(context);
        this.requestCode = 1020;
        this.userId = anonymousID;
        this.userAuthCode = authcode;
    }

    @Override
    public final Bundle getBundle() {

        bundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        if (requestCode == 1005) {
            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
        } else if (requestCode == 1020){
            bundle.putString("BUNDLE_KEY_ANONYMOUS_ID", userId);
            bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE", userAuthCode);
        } else {
            // This branch covers 1003, 1050 and any other code. For 1003 the key holds null, since
            // that constructor sets no msspID.
            bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onRegisterResult(RegResultFactory.getInstance().createRegResult());
    }

    public abstract void onRegisterResult(RegisterResult result);

}
