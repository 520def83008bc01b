/*
 * Signs one piece of text offline with the user's local key. The bundle's text becomes a one-item
 * SignDataInfos list. CalculateUtil.signDataFinish signs it under the PIN, using the bundle's
 * algorithm, sign type and data type. The result and the matching certificate go into resultMap
 * SIGN_DATA_LIST and USER_CERT. Success sends 2020, and a SignetApiException goes to
 * handleException.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the offline text (1051; base64 data or digest as its DataType says) with the local key
 * under the PIN, without the server; the signature and the certificate go into the result (2020).
 */
public class OfflineSignRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;
    private String pin;

    public OfflineSignRunnable(Context context, Handler handler, Bundle bundle, String pin) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        this.pin = pin;
    }

    @Override
    public void run() {
        try {
            // The user comes from the bundle, not from the CURRENT_MSSP_ID preference that the
            // server requests use.
            String msspID = bundle.getString("BUNDLE_KEY_MSSP_ID");
            String algoPolicy = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
            String signType = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
            // Only the data is set on this entry; the rest of what gets stored comes from
            // signDataFinish.
            SignDataInfos info = new SignDataInfos();
            info.setData(bundle.getString("BUNDLE_KEY_OFFLINE_SIGN_TEXT"));
            List<SignDataInfos> list = new ArrayList<>();
            list.add(info);
            // Whatever signDataFinish returns is stored under SIGN_DATA_LIST, which the result
            // factories cast back to List<SignDataInfos>. Signing runs first, so a failed
            // signature leaves USER_CERT as an earlier request left it.
            SignetResultFactory.resultMap.put("SIGN_DATA_LIST", CalculateUtil.signDataFinish(context, list, algoPolicy, signType,
                    bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"), msspID, pin));
            // The certificate entry is looked up by CalculateUtil.tag, using the same algorithm
            // and sign type the signing used.
            SignetResultFactory.resultMap.put("USER_CERT", CoreDataBaseDao.getDaoInstance(context).getInfo(msspID, CalculateUtil.tag(algoPolicy, signType, "_CERT")));
            AndroidUtil.sendMessage(2020, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
