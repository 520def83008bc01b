// Stand-in for the cn.org.bjca.signet.coss API that RNYwxHosSignModule wraps; the real one can't be had here. It keeps
// its state in memory across instances, as a device does: per user the PIN, a key pair per CertType (the "certificate"
// is its public key, base64), the finger switch and the sign tasks asked for; the signature image. It shows no pages:
// what the user would scan and type there comes from scannedCode and typedPin. Callbacks are posted to the main looper.
package cn.org.bjca.signet.coss.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossClearCertResult;
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossGetUserListResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.enums.BioType;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.coss.component.core.enums.SignListType;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.coss.interfaces.CossBatchSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignPicCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignatureTaskListCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetUserStateCallBack;
import cn.org.bjca.signet.coss.interfaces.CossReqCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetFingerCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignPinCallBack;
import cn.org.bjca.signet.coss.interfaces.CossUploadSignatureImageCallBack;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignetCossApi {
    /** What the user scans on the QR page and types on the PIN keyboard; the run sets them. */
    public static String scannedCode;
    public static String typedPin;

    private static final String[] OK = {"0", "success"};
    private static final String[] NO_CERT = {"1001", "user has no certificate"};
    private static final String[] BAD_PIN = {"1002", "wrong PIN"};
    private static final String[] NOT_FOUND = {"1003", "no signature image for this signature"};
    private static final String[] EMPTY = {"1004", "activation code or PIN empty"};
    private static final Provider BC = new BouncyCastleProvider();

    private static final Map<String, User> users = new HashMap<>();
    private static String signImage;
    private static SetSignImgType signImageType;

    private static class User {
        String pin;
        boolean finger;
        final Map<CertType, KeyPair> keys = new EnumMap<>(CertType.class);
        final List<Task> tasks = new ArrayList<>();
    }

    /** A sign task the user was asked to sign; signature is null until signed. */
    private static class Task {
        String taskId, date, signature, image;
        SetSignImgType imageType;
    }

    /**
     * appId and url are ignored in this stub, and every instance shares the same static state,
     * whereas the real API uses these two arguments to reach its signing service.
     */
    public static SignetCossApi getCossApiInstance(String appId, String url) {
        return new SignetCossApi();
    }

    public void cossReqCert(Context ctx, String userId, CossReqCertCallBack cb) {
        cossReqCertWithPin(ctx, userId, typedPin, cb);
    }

    public void cossReqCertWithPin(Context ctx, String userId, String pin, CossReqCertCallBack cb) {
        post(ctx, () -> cb.onCossReqCert(reqCert(userId, pin)));
    }

    /** Without a server there are no user records to check against: downloads as cossReqCertWithPin. */
    public void cossReqCertWithPinCheckUserInfo(Context ctx, String userId, String pin, CossReqCertCallBack cb) {
        cossReqCertWithPin(ctx, userId, pin, cb);
    }

    public void cossQrReqCert(Context ctx, CossReqCertCallBack cb) {
        cossReqCertWithPin(ctx, scannedCode, typedPin, cb);
    }

    public void cossQrReqCertWithPin(Context ctx, String pin, CossReqCertCallBack cb) {
        cossReqCertWithPin(ctx, scannedCode, pin, cb);
    }

    public void cossSign(Context ctx, String userId, String taskId, CossSignCallBack cb) {
        signTask(ctx, userId, taskId, typedPin, cb);
    }

    public void cossSignWithPin(Context ctx, String userId, String taskId, String pin, CossSignPinCallBack cb) {
        post(ctx, () -> {
            String[] status = status(userId, pin);
            String signature = sign(userId, taskId, status);
            cb.onCossSignPin(new CossSignPinResult(status, taskId, signature, status == OK ? pin : null));
        });
    }

    public void cossSignBackPin(Context ctx, String userId, String taskId, CossSignPinCallBack cb) {
        cossSignWithPin(ctx, userId, taskId, typedPin, cb);
    }

    public void cossQrSign(Context ctx, String userId, CossSignCallBack cb) {
        cossSign(ctx, userId, scannedCode, cb);
    }

    public void cossQrSignWithPin(Context ctx, String userId, String pin, CossSignCallBack cb) {
        signTask(ctx, userId, scannedCode, pin, cb);
    }

    public void cossSignChallengePin(Context ctx, String userId, String pin, CossSignCallBack cb) {
        post(ctx, () -> cb.onCossSign(new CossSignResult(status(userId, pin), null, null)));
    }

    public void cossBatchSign(Context ctx, String userId, String pin, List<String> taskIds, CossBatchSignCallBack cb) {
        post(ctx, () -> {
            String[] status = status(userId, pin);
            HashMap<String, String> signatures = new HashMap<>();
            for (String taskId : taskIds) {
                signatures.put(taskId, sign(userId, taskId, status));
            }
            cb.onCossBatchSignResult(new CossBatchSignResult(status, signatures));
        });
    }

    /** Tasks of the user that match the type and dates, one page of them, and how many matched. */
    public void cossGetSignList(Context ctx, String userId, SignListInfo info, CossGetSignatureTaskListCallBack cb) {
        post(ctx, () -> {
            List<String> matched = new ArrayList<>();
            User user = users.get(userId);
            for (Task task : user == null ? new ArrayList<Task>() : user.tasks) {
                boolean type = info.getSignListType() == SignListType.ALL
                        || (task.signature != null) == (info.getSignListType() == SignListType.SIGNED);
                if (type && (info.getBeginDate() == null || task.date.compareTo(info.getBeginDate()) >= 0)
                        && (info.getEndDate() == null || task.date.compareTo(info.getEndDate()) <= 0)) {
                    matched.add(task.taskId);
                }
            }
            int from = Math.min(matched.size(), Math.max(0, (info.getPageNum() - 1) * info.getPageSize()));
            int to = Math.min(matched.size(), from + info.getPageSize());
            List<String> page = new ArrayList<>(matched.subList(from, to));
            cb.onGetSignatureTaskList(new CossGetSignListResult(user == null ? NO_CERT : OK, page, matched.size()));
        });
    }

    public void cossSetFinger(Context ctx, String userId, CossSetFingerType type, CossSetFingerCallBack cb) {
        String pin = typedPin;
        post(ctx, () -> cb.onSetFinger(setFinger(userId, status(userId, pin), type == CossSetFingerType.OPEN)));
    }

    public void cossSetFingerWithPin(Context ctx, String userId, String pin, CossSetFingerCallBack cb) {
        post(ctx, () -> cb.onSetFinger(setFinger(userId, status(userId, pin), true)));
    }

    /** FINGER is the only BioType. */
    public CossGetBioStatusResult cossGetBioIDStatus(Context ctx, String userId, BioType type) {
        User user = users.get(userId);
        return new CossGetBioStatusResult(user == null ? NO_CERT : OK, user != null && user.finger);
    }

    public void cossGetUserState(Context ctx, String userId, CossGetUserStateCallBack cb) {
        post(ctx, () -> cb.onGetUserState(new CossGetUserStateResult(OK,
                status(userId, null) == NO_CERT ? "NO_CERT" : users.get(userId).finger ? "CERT_FINGER" : "CERT")));
    }

    public CossGetCertResult cossGetCert(Context ctx, String userId, CertType type) {
        User user = users.get(userId);
        KeyPair keys = user == null ? null : user.keys.get(type);
        return keys == null ? new CossGetCertResult(NO_CERT, null) : new CossGetCertResult(OK, cert(keys));
    }

    public void cossGetCert(Context ctx, String userId, CertType type, CossGetCertCallBack cb) {
        post(ctx, () -> cb.onGetCert(cossGetCert(ctx, userId, type)));
    }

    public CossClearCertResult cossClearCert(Context ctx, String userId, CertType type) {
        User user = users.get(userId);
        return new CossClearCertResult(user != null && user.keys.remove(type) != null ? OK : NO_CERT);
    }

    /** Keys are "certType||userId", values the certificates. */
    public CossGetUserListResult cossGetUserList(Context ctx) {
        HashMap<String, String> list = new HashMap<>();
        for (Map.Entry<String, User> user : users.entrySet()) {
            for (Map.Entry<CertType, KeyPair> keys : user.getValue().keys.entrySet()) {
                list.put(keys.getKey() + "||" + user.getKey(), cert(keys.getValue()));
            }
        }
        return new CossGetUserListResult(OK, list);
    }

    /** The privacy tip is one of the pages, which this stand-in does not show. */
    public void setShowPrivacyMode(Context ctx, int mode) {
    }

    /** The image goes on the signatures made from now on. */
    public void cossSetSignatureImage(Context ctx, String image, SetSignImgType type,
            CossUploadSignatureImageCallBack cb) {
        post(ctx, () -> {
            signImage = image;
            signImageType = type;
            cb.onUploadSignatureImage(new CossUploadSignatureResult(OK));
        });
    }

    /** The image that went on the user's signature signData. */
    public void cossGetSignPic(Context ctx, String userId, String signData, CossGetSignPicCallBack cb) {
        post(ctx, () -> {
            User user = users.get(userId);
            for (Task task : user == null ? new ArrayList<Task>() : user.tasks) {
                if (signData != null && signData.equals(task.signature) && task.image != null) {
                    cb.onCossGetSignPicResult(new CossGetSignPicResult(OK, task.imageType.name(), task.image));
                    return;
                }
            }
            cb.onCossGetSignPicResult(new CossGetSignPicResult(NOT_FOUND, null, null));
        });
    }

    private static void post(Context ctx, Runnable pageDone) {
        new Handler(ctx.getMainLooper()).post(pageDone);
    }

    private void signTask(Context ctx, String userId, String taskId, String pin, CossSignCallBack cb) {
        post(ctx, () -> {
            String[] status = status(userId, pin);
            cb.onCossSign(new CossSignResult(status, taskId, sign(userId, taskId, status)));
        });
    }

    private CossReqCertResult reqCert(String userId, String pin) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pin)) {
            return new CossReqCertResult(EMPTY, userId, null);
        }
        User user = new User();
        user.pin = pin;
        HashMap<String, String> certs = new HashMap<>();
        for (CertType type : CertType.values()) {
            user.keys.put(type, newKeys(type));
            certs.put(type.name(), cert(user.keys.get(type)));
        }
        users.put(userId, user);
        return new CossReqCertResult(OK, userId, certs);
    }

    /** OK when the user holds a certificate and pin is theirs (null pin: no PIN asked). */
    private String[] status(String userId, String pin) {
        User user = users.get(userId);
        if (user == null || user.keys.isEmpty()) {
            return NO_CERT;
        }
        return pin == null || user.pin.equals(pin) ? OK : BAD_PIN;
    }

    /** Lists the task for the user and, when status is OK, signs it with their first key; returns the signature. */
    private String sign(String userId, String taskId, String[] status) {
        User user = users.get(userId);
        if (user == null) {
            return null;
        }
        Task task = null;
        for (Task t : user.tasks) {
            task = t.taskId.equals(taskId) ? t : task;
        }
        if (task == null) {
            task = new Task();
            task.taskId = taskId;
            task.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            user.tasks.add(task);
        }
        if (status != OK) {
            return null;
        }
        Map.Entry<CertType, KeyPair> keys = user.keys.entrySet().iterator().next();
        try {
            String algorithm = keys.getKey() == CertType.RSA ? "SHA256withRSA" : "SM3withSM2";
            Signature signer = Signature.getInstance(algorithm, BC);
            signer.initSign(keys.getValue().getPrivate());
            signer.update(taskId.getBytes(StandardCharsets.UTF_8));
            task.signature = Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        task.image = signImage;
        task.imageType = signImageType;
        return task.signature;
    }

    private CossResultBase setFinger(String userId, String[] status, boolean open) {
        if (status == OK) {
            users.get(userId).finger = open;
        }
        return new CossResultBase(status);
    }

    private static KeyPair newKeys(CertType type) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(type == CertType.RSA ? "RSA" : "EC", BC);
            if (type == CertType.RSA) {
                generator.initialize(2048);
            } else {
                generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            }
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cert(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }
}
