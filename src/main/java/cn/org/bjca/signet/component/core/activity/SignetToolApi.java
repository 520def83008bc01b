/*
 * Reads and deletes local entries in CoreDataBaseDao, keyed by a user id and a "_" suffix, and
 * parses certificates with BouncyCastle. Every method returns its result object with errCode and
 * errMsg filled in by result(), so failures come back as values and not as exceptions. clearCert
 * always reports success. The others report the first SignetApiException, with whatever data was
 * collected before it.
 */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.bean.results.CertInfoResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.bean.results.UserCertResult;
import cn.org.bjca.signet.component.core.bean.results.UserListResult;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Calls on the local store that need no server and no page: certificates, users, the handwriting image.
 */
public class SignetToolApi {

    public static SignetBaseResult clearCert(Context context, String userId, CertType certType) {
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        // ALL_CERT passes a null suffix. Any other type deletes two entries: for a type named
        // A_CERT these are "_A_CERT" and "_A_KEY"; a name without "_CERT" deletes the same suffix
        // twice.
        if (certType == CertType.ALL_CERT) {
            dao.deleteInfo(userId, null);
        } else {
            dao.deleteInfo(userId, "_" + certType.name());
            dao.deleteInfo(userId, "_" + certType.name().replace("_CERT", "_KEY"));
        }
        return result(new SignetBaseResult(), null);
    }

    public static CertInfoResult analyzeCert(String base64Cert) {
        CertInfoResult result = new CertInfoResult();
        try {
            // Bad base64 and unparsable bytes both land in the catch below, which returns a fixed
            // error message; infoMap may already hold the fields put before the failure.
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                    .generateCertificate(new ByteArrayInputStream(StringUtil.base64Decode(base64Cert)));
            // Locale.US keeps digits ASCII; times use the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            HashMap<String, String> info = result.getInfoMap();
            info.put("subject", cert.getSubjectX500Principal().getName());
            info.put("issuer", cert.getIssuerX500Principal().getName());
            // Hex without leading zeros, e.g. serial 255 gives "ff".
            info.put("serialNumber", cert.getSerialNumber().toString(16));
            info.put("notBefore", format.format(cert.getNotBefore()));
            info.put("notAfter", format.format(cert.getNotAfter()));
            info.put("sigAlgName", cert.getSigAlgName());
            info.put("version", String.valueOf(cert.getVersion()));
            return result(result, null);
        } catch (Exception e) {
            return result(result, new SignetApiException("证书解析失败"));
        }
    }

    /** msspID → the user's name ("_USER_NAME") for every local user. */
    public static UserListResult getUserList(Context context) {
        UserListResult result = new UserListResult();
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        try {
            // One getInfo per user; the first SignetApiException stops the loop and returns the
            // partly filled map with that error.
            for (String msspID : dao.getUserList()) {
                result.getUserListMap().put(msspID, dao.getInfo(msspID, "_USER_NAME"));
            }
            return result(result, null);
        } catch (SignetApiException e) {
            return result(result, e);
        }
    }

    /** The user's stored certificates of the type, or of every type for ALL_CERT. */
    public static UserCertResult getUserCert(Context context, String userId, CertType certType) {
        UserCertResult result = new UserCertResult();
        try {
            for (CertType type : CertType.values()) {
                // ALL_CERT itself is never read; missing or empty certificates are left out, so a
                // user with none gets an empty map and success.
                if (type != CertType.ALL_CERT && (certType == CertType.ALL_CERT || certType == type)) {
                    String cert = CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_" + type.name());
                    if (!StringUtil.isEmpty(cert)) {
                        result.getUserCertMap().put(type, cert);
                    }
                }
            }
            return result(result, null);
        } catch (SignetApiException e) {
            return result(result, e);
        }
    }

    public static SignImageResult getSignImage(Context context, String userId) {
        SignImageResult result = new SignImageResult();
        try {
            // The image may be empty without any error.
            result.setSignImageSrc(CoreDataBaseDao.getDaoInstance(context).getInfo(userId, "_HANDWRITE_IMG"));
            return result(result, null);
        } catch (SignetApiException e) {
            return result(result, e);
        }
    }

    private static <T extends SignetBaseResult> T result(T result, SignetApiException e) {
        // With no exception the fixed success code and message are set; otherwise both are copied
        // from e.
        result.setErrCode(e == null ? "0x00000000" : e.getErrCode());
        result.setErrMsg(e == null ? "成功" : e.getErrMsg());
        return result;
    }
}
