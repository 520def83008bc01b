/*
 * Tests the certificate tools through both SignetSDKInstance and the static SignetToolApi, using
 * users enrolled by SignetTestBase. Cases cover fetching one cert type or all, reading a cert's
 * fields, clearing one type or the whole user, and migrating the old SharedPreferences user list.
 * sdk builds the instance from the app ID and the server URL saved in setup.
 */
package cn.org.bjca.signet.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.signet.SignetTestBase;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.CertInfoResult;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

public class SignetToolApiTest extends SignetTestBase {

    private SignetSDKInstance sdk() {
        return SignetSDKInstance.getInstance(ctx, "app-1", ShareStoreUtil.getInfo(ctx, "SERV_URL"));
    }

    @Test
    public void getUserCertGivesOneTypeOrAll() throws Exception {
        // The same user is enrolled twice, RSA SIGN then SM2 SIGN, so ALL_CERT returns two
        // entries. Asking for one type returns a map with only that entry.
        String id = enrol(enrol(null, "RSA", "SIGN"), "SM2", "SIGN");
        HashMap<CertType, String> all = sdk().getUserCert(ctx, id, CertType.ALL_CERT);
        assertEquals(2, all.size());
        assertEquals(Collections.singletonMap(CertType.SM2_SIGN_CERT, all.get(CertType.SM2_SIGN_CERT)),
                sdk().getUserCert(ctx, id, CertType.SM2_SIGN_CERT));
    }

    @Test
    public void analyzeCertReadsTheIssuedCertificate() throws Exception {
        String id = enrol(null, "SM2", "SIGN");
        HashMap<String, String> info = sdk().analyzeCert(sdk().getUserCert(ctx, id, CertType.SM2_SIGN_CERT).get(CertType.SM2_SIGN_CERT));
        assertTrue(info.get("subject").contains("CN=张三"));
        // A Base64 value that doesn't parse as a certificate gives errCode "-1" and an empty info
        // map.
        CertInfoResult bad = SignetToolApi.analyzeCert("bm90IGEgY2VydA==");
        assertEquals("-1", bad.getErrCode());
        assertTrue(bad.getInfoMap().isEmpty());
    }

    @Test
    public void clearCertRemovesOneTypeOrTheUser() throws Exception {
        String id = enrol(enrol(null, "RSA", "SIGN"), "SM2", "SIGN");
        // Clearing the SM2 sign cert also deletes its key record, which then reads as "", and
        // leaves the RSA cert.
        SignetToolApi.clearCert(ctx, id, CertType.SM2_SIGN_CERT);
        assertEquals("", CoreDataBaseDao.getDaoInstance(ctx).getInfo(id, "_SM2_SIGN_KEY"));
        assertEquals(Collections.singleton(CertType.RSA_SIGN_CERT),
                SignetToolApi.getUserCert(ctx, id, CertType.ALL_CERT).getUserCertMap().keySet());
        sdk().clearCert(ctx, id);
        // clearCert with no type removes every record of the user.
        assertFalse(CoreDataBaseDao.getDaoInstance(ctx).localHasRecord(id));
    }

    @Test
    public void oldUserListIsMigrated() {
        // Old format: msspID mapped to info keys. After updateData the name and the cert can be
        // read through the current API.
        ShareStoreUtil.setOldInfo(ctx, "KEY_USER_LIST", "{\"U7\":{\"_USER_NAME\":\"李四\",\"_RSA_SIGN_CERT\":\"Y2VydA==\"}}");
        ShareStoreUtil.updateData(ctx);
        assertEquals("李四", SignetToolApi.getUserList(ctx).getUserListMap().get("U7"));
        assertEquals("Y2VydA==", SignetToolApi.getUserCert(ctx, "U7", CertType.RSA_SIGN_CERT).getUserCertMap().get(CertType.RSA_SIGN_CERT));
    }
}
