/*
 * Tests SignDataWithPinCallBack end to end against the signing server stub from SignetTestBase.
 * Each case enrols a user, queues a sign job on the stub and runs the callback with a PIN. The
 * sign helper subclasses the callback, keeps its single result and waits on a latch for up to 30
 * s. Cases cover a data job with two items, an SM2 auth job over a hash, a wrong PIN, an empty
 * PIN, an unknown user, a server refusal mapped to a client code, and unreachable HTTPS and HTTP
 * URLs.
 */
package cn.org.bjca.signet.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.signet.SignetTestBase;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SignDataWithPinCallBackTest extends SignetTestBase {

    private SignDataPinResult sign(String msspID, String jobId, String pin) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous subclass hand its result back to this method.
        final SignDataPinResult[] out = new SignDataPinResult[1];
        new SignDataWithPinCallBack(ctx, msspID, jobId, pin) {
            @Override
            public void onSignDataPinResult(SignDataPinResult result) {
                out[0] = result;
                done.countDown();
            }
        }.jump();
        // Fails the test if no result arrives within 30 s, instead of returning null.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return out[0];
    }

    private static String b64(byte[] data) {
        // Standard padded Base64 from java.util, used for the job's data items.
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    public void signsTheJobWithThePinAndStoresTheLoginImage() throws Exception {
        String id = enrol(null, "RSA", "SIGN");
        // Giving the server user a sign image lets the test check that a successful sign stores it
        // locally, read back through getSignImage.
        server.users.get(id).signImage = "aW1hZ2U=";
        // Two data items, "a" and "b", should give two SignDataInfos, each with a signature.
        String job = server.addSignJob(id, "RSA", "SIGN", "DATA", "contract", b64("a".getBytes()), b64("b".getBytes()));
        SignDataPinResult result = sign(id, job, PIN);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals(CoreDataBaseDao.getDaoInstance(ctx).getInfo(id, "_RSA_SIGN_CERT"), result.getCert());
        assertEquals(PIN, result.getPin());
        assertEquals(2, result.getSignDataInfos().size());
        for (SignDataInfos info : result.getSignDataInfos()) {
            assertNotNull(info.getSignature());
        }
        assertTrue(server.jobs.get(job).signed);
        assertEquals("aW1hZ2U=", SignetSDKInstance.getInstance(ctx, "app-1", ShareStoreUtil.getInfo(ctx, "SERV_URL")).getSignImage(ctx, id));
    }

    @Test
    public void sm2AuthJobSignsTheDigestWithTheSm2AuthKeyAndCert() throws Exception {
        // The inner enrol creates a user with an RSA auth cert. The outer one adds an SM2 auth
        // cert to the same user, so the job must pick the SM2 key and cert.
        String id = enrol(enrol(null, "RSA", "AUTH"), "SM2", "AUTH");
        // A HASH job carries a SHA-256 digest of "doc", Base64-encoded.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("doc".getBytes());
        String job = server.addSignJob(id, "SM2", "AUTH", "HASH", "login", b64(digest));
        SignDataPinResult result = sign(id, job, PIN);
        assertEquals("0x00000000", result.getErrCode());
        assertEquals(CoreDataBaseDao.getDaoInstance(ctx).getInfo(id, "_SM2_AUTH_CERT"), result.getCert());
    }

    @Test
    public void wrongPinEmptyArgumentAndUnknownUserFail() throws Exception {
        String id = enrol(null, "RSA", "SIGN");
        String job = server.addSignJob(id, "RSA", "SIGN", "DATA", "", b64("a".getBytes()));
        // A wrong PIN gives 0x81200003 and "PIN码错误", and the job stays unsigned on the server.
        SignDataPinResult result = sign(id, job, "654321");
        assertEquals("0x81200003", result.getErrCode());
        assertEquals("PIN码错误", result.getErrMsg());
        assertFalse(server.jobs.get(job).signed);
        // An empty PIN gives 0x12200001. An msspID never enrolled gives 0x14300001.
        assertEquals("0x12200001", sign(id, job, "").getErrCode());
        assertEquals("0x14300001", sign("U1", job, PIN).getErrCode());
    }

    @Test
    public void serverCodeIsReportedAsItsClientCode() throws Exception {
        // the stand-in refuses an unknown sign job with 0x8000100D
        assertEquals("0x8120000A", sign(enrol(null, "RSA", "SIGN"), "G1", PIN).getErrCode());
    }

    @Test
    public void httpsWithoutTrustedCertAndNetworkFailure() throws Exception {
        String id = enrol(null, "RSA", "SIGN");
        // Nothing listens on port 1. The HTTPS URL yields "2002" and the HTTP URL yields "2001".
        ShareStoreUtil.setInfo(ctx, "SERV_URL", "https://127.0.0.1:1/");
        assertEquals("2002", sign(id, "G1", PIN).getErrCode());
        ShareStoreUtil.setInfo(ctx, "SERV_URL", "http://127.0.0.1:1/");
        assertEquals("2001", sign(id, "G1", PIN).getErrCode());
    }
}
