/*
 * Proves the PIN and then seals it for fingerprint use. For each coordinated, PIN-using cert
 * policy in the stored APP_POLICY, an empty signing runs under the PIN; this throws if the PIN is
 * refused. Only after every such policy passes is the PIN encrypted with DialogUtil.fingerCipher
 * under a fresh random IV. Both values are then stored as Base64 under the user, and 2022 is sent.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.DialogUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;

/**
 * Switches the fingerprint on (request 1031): the PIN must open the user's PIN key; it is then kept
 * under DialogUtil.fingerCipher ("_FINGER_IV", "_FINGER_PIN"): 2022.
 */
public class PinVerifyRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private String msspID;
    private String pin;

    public PinVerifyRunnable(Context context, Handler handler, String msspID, String pin) {
        this.context = context;
        this.handler = handler;
        this.msspID = msspID;
        this.pin = pin;
    }

    @Override
    public void run() {
        try {
            // APP_POLICY is the JSON that PrecheckRunnable.saveUser wrote when the user was
            // activated.
            AppPolicy appPolicy = JsonUtil.json2Object(ShareStoreUtil.getInfo(context, "APP_POLICY"), AppPolicy.class);
            for (CertPolicy policy : appPolicy.getCertPolicys()) {
                // Only COORDINATION policies with USE_PIN are checked; when there are none, the
                // PIN is sealed without any check.
                if (policy.getCertGenType().equalsIgnoreCase("COORDINATION") && policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                    // signs nothing, but opens the key under the PIN
                    CalculateUtil.signDataFinish(context, new ArrayList<>(), policy.getAlgoPolicy(), policy.getSignType(), "DATA", msspID, pin);
                }
            }
            // A fresh 16-byte IV is drawn on every call and stored beside the ciphertext, because
            // decrypting needs the same IV.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            // The PIN is encoded as UTF-8, so whatever decrypts it must decode with UTF-8 too.
            byte[] sealed = DialogUtil.fingerCipher(context, Cipher.ENCRYPT_MODE, iv).doFinal(pin.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps each Base64 value free of line breaks in the stored string.
            CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_FINGER_IV", Base64.encodeToString(iv, Base64.NO_WRAP));
            CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_FINGER_PIN", Base64.encodeToString(sealed, Base64.NO_WRAP));
            AndroidUtil.sendMessage(2022, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        } catch (GeneralSecurityException e) {
            // Cipher errors are wrapped in a SignetApiException that carries only their text, so
            // the handler sees a single error path.
            AndroidUtil.handleException(new SignetApiException(e.toString()), handler);
        }
    }
}
