/*
 * Completes a sign job. It reads the job's JSON, which SignDataInitRunnable or
 * SignDocuInitRunnable left in SignetResultFactory.tmpResult under initKey, and signs every data
 * item with the user's local key, unlocked by the PIN. It then posts the signed items to
 * m2/signdatafinish and puts the user's certificate and the server's returned list into resultMap
 * before sending 2020. The tmpResult entry must be filled before run; any SignetApiException on
 * the way goes to AndroidUtil.handleException, which sends 2111 instead.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import java.util.List;

/**
 * Signs the sign job kept in tmpResult "TEMP_SIGNINIT_RESULT" with the PIN, uploads the signatures
 * (m2/signdatafinish) and puts USER_CERT and SIGN_DATA_LIST into resultMap: 2020.
 */
public class SignDataFinishRunnable implements Runnable {

    private Context context;
    private String pin;
    private Handler handler;
    /**
     * tmpResult key the job is read from: the public constructor uses TEMP_SIGNINIT_RESULT,
     * SignDocFinishRunnable passes TEMP_SIGNDOC_INIT_RESULT.
     */
    private String initKey;

    public SignDataFinishRunnable(Context context, String pin, Handler handler) {
        this(context, pin, handler, "TEMP_SIGNINIT_RESULT");
    }

    protected SignDataFinishRunnable(Context context, String pin, Handler handler, String initKey) {
        this.context = context;
        this.pin = pin;
        this.handler = handler;
        this.initKey = initKey;
    }

    @Override
    public void run() {
        try {
            UserSignInitResponse init = JsonUtil.json2Object(SignetResultFactory.tmpResult.get(initKey), UserSignInitResponse.class);
            // One msspID selects both the private key used for signing and the certificate read
            // after the upload.
            String msspID = ServReqRunnable.msspID(context);
            // The signatures are set on init's own SignDataInfos objects and that same list comes
            // back, so the request carries the server's items with signatures added.
            List<SignDataInfos> signed = CalculateUtil.signDataFinish(context, init.getSignDataInfos(), init.getAlgoPolicy(),
                    init.getSignType(), init.getDataType(), msspID, pin);
            UserSignInitDataFinishRequest request = new UserSignInitDataFinishRequest();
            request.setVersion("2.0");
            request.setAccessToken(ServReqRunnable.token(context));
            request.setSignDataGroupId(init.getSignDataGroupId());
            request.setSignDataInfos(signed);
            UserSignInitDataFinishResponse response = JsonUtil.json2Object(
                    ServReqRunnable.post(context, "m2/signdatafinish", request).toString(), UserSignInitDataFinishResponse.class);
            // Looked up with the same algorithm policy and sign type as the key, so the
            // certificate belongs to the key that signed; e.g. SM2 with AUTH reads
            // "_SM2_AUTH_CERT".
            SignetResultFactory.resultMap.put("USER_CERT", CoreDataBaseDao.getDaoInstance(context).getInfo(msspID,
                    CalculateUtil.tag(init.getAlgoPolicy(), init.getSignType(), "_CERT")));
            SignetResultFactory.resultMap.put("SIGN_DATA_LIST", response.getSignDataInfos());
            AndroidUtil.sendMessage(2020, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
