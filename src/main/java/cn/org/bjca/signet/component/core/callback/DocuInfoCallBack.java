/*
 * Abstract callback that fetches document information. The constructor's MSSP ID and document ID
 * go into the bundle with request code 1063, and onSignetResult forwards the DocuInfoFactory
 * singleton's DocuInfoResult to onGetDocuInfo. getBundle and onSignetResult are final, so
 * subclasses supply only the result handler.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.factory.DocuInfoFactory;

public abstract class DocuInfoCallBack extends SignetBaseCallBack {

    private String msspID;
    private String docuId;

    public DocuInfoCallBack(Context context, String msspID, String docuId) {
        super(context);
        this.msspID = msspID;
        this.docuId = docuId;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1063);
        bundle.putString("BUNDLE_KEY_DOCU_ID", docuId);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onGetDocuInfo(DocuInfoFactory.getInstance().createDocuInfoResult());
    }

    public abstract void onGetDocuInfo(DocuInfoResult result);
}
