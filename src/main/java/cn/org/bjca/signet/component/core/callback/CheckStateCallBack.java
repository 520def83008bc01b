/*
 * Abstract callback for a key-state check. getBundle packs the MSSP ID with request code 1080, and
 * onSignetResult asks the CheckStateFactory singleton for a UserStateResult and hands it to the
 * subclass's onCheckKeyStateResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.factory.CheckStateFactory;

public abstract class CheckStateCallBack extends SignetBaseCallBack {
    private String msspID;
    private Context context;

    public CheckStateCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
        this.context = context;
    }

    @Override
    public Bundle getBundle() {

        Bundle bun = new Bundle();
        bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // The request code is a constant here, so every instance of this callback sends 1080
        // whatever MSSP ID it carries.
        bun.putInt("BUNDLE_KEY_REQ_CODE", 1080);
        return bun;
    }

    @Override
    public void onSignetResult() {
        onCheckKeyStateResult(CheckStateFactory.getInstance().createStateResult());
    }

    public abstract void onCheckKeyStateResult(UserStateResult result);

}
