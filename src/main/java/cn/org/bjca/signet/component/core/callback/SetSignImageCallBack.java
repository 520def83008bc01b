/*
 * Abstract callback for setting a user's signature image. The constructor picks request code 1010
 * for SET_HANDWRITING and 1013 for any other type, and getBundle sends that code with the MSSP ID.
 * onSignetResult then gives the SetSignImageFactory singleton's SignImageResult to
 * onSetSignImageResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.factory.SetSignImageFactory;

public abstract class SetSignImageCallBack extends SignetBaseCallBack {

    private String  msspID;
    private int     requestCode;

    public SetSignImageCallBack(Context context, String msspID, SetSignImgType signImgType) {
        super(context);
        this.msspID = msspID;
        // For example, SET_HANDWRITING gives 1010, while a null type gives 1013.
        this.requestCode = signImgType == SetSignImgType.SET_HANDWRITING ? 1010 : 1013;
    }

    @Override
    public final Bundle getBundle() {

        Bundle bun = new Bundle();
        bun.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bun.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        return bun;
    }

    @Override
    public final void onSignetResult() {
        onSetSignImageResult(SetSignImageFactory.getInstance().createSetSignImageResult());
    }

    public abstract void onSetSignImageResult(SignImageResult result);
}
