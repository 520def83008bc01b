/*
 * Tests registration and related flows run through the activity. These cover activation by an
 * issued code through the facade and its cancellation, scanned-code and anonymous registration,
 * and offline registration and signing with the local key. They also cover the live check run
 * alone and run during activation when the policy asks for it. Users, codes and policy come from
 * the stub server and ActivationEndpoints, and the QR and live-check stubs are steered by static
 * fields set before each start. Facade calls are checked through the Host's result, and core
 * callbacks through got.
 */
package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import cn.org.bjca.livecheckplugin.LiveCheckApi;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Collections;

public class RegisterFlowTest extends FlowTestBase {

    @Test
    public void regiestActivatesTheUserOfAnIssuedCode() throws Exception {
        // addUser returns the new user's msspID, and addActivationCode issues a code for that
        // user.
        String id = server.addUser("张三", "13800000000", "110101199001011234");
        sdk(s -> s.regiest(host, server.addActivationCode(id)));
        // page() returns the script run on load, which fills in the mobile number of the user the
        // code belongs to.
        assertEquals("javascript:setUserMobile('13800000000')", page("active_pin.html"));
        activate();
        assertEquals("0000", hostResult().getStatus());
        assertEquals(id, host.result.getMsspID());
        // After activation, the local database holds the RSA sign certificate the server issued,
        // the server records one bound device, and the user list maps the new ID to the user's
        // name.
        assertEquals(server.users.get(id).certs.get("RSA_SIGN"), CoreDataBaseDao.getDaoInstance(ctx).getInfo(id, "_RSA_SIGN_CERT"));
        assertEquals(1, server.users.get(id).devices.size());
        assertEquals(Collections.singletonMap(id, "张三"), SignetSDKInstance.getInstance("app-1").getUserList(host));

        // A code the server never issued fails with E0004.
        sdk(s -> s.regiest(host, "00000000"));
        assertEquals("E0004", hostResult().getStatus());
    }

    @Test
    public void cancelledActivationLeavesNoLocalUser() throws Exception {
        String id = server.addUser("张三", "13800000000", "110101199001011234");
        sdk(s -> s.regiest(host, server.addActivationCode(id)));
        page("active_pin.html");
        send("{\"oper\":\"CANCEL\"}");
        assertEquals("E0006", hostResult().getStatus());
        // A cancelled activation stores nothing locally: the user list is empty, and the state
        // check gives 0x14300001, the same code SignetCoreApiActivityTest expects for an unknown
        // user.
        assertTrue(SignetSDKInstance.getInstance("app-1").getUserList(host).isEmpty());
        start(new CheckStateCallBack(host, id) { public void onCheckKeyStateResult(UserStateResult r) { got = r; } });
        assertEquals("0x14300001", ((UserStateResult) result()).getUserStateCode());
    }

    @Test
    public void qrRegisterActivatesTheScannedCode() throws Exception {
        String id = server.addUser("张三", "13800000000", "110101199001011234");
        // The QR stub returns qrText as the scanned text, so the scan yields the issued activation
        // code.
        SignetQrApi.qrText = server.addActivationCode(id);
        start(new RegisterCallBack(host) { public void onRegisterResult(RegisterResult r) { got = r; } });
        page("active_pin.html");
        activate();
        assertEquals("0x00000000", result().getErrCode());
        assertEquals(id, ((RegisterResult) got).getMsspID());

        // With no scanned text, the request fails with 0x11000001 before any page.
        SignetQrApi.qrText = null;
        start(new RegisterCallBack(host) { public void onRegisterResult(RegisterResult r) { got = r; } });
        assertEquals("0x11000001", result().getErrCode());
    }

    @Test
    public void anonymousRegisterAsksForThePhone() throws Exception {
        String anon = reg.addAnonymous();
        // A wrong code for the anonymous account fails with 0x80002002 and shows no page.
        start(new RegisterCallBack(host, anon, "000000") { public void onRegisterResult(RegisterResult r) { got = r; } });
        assertEquals("0x80002002", result().getErrCode());

        // With the right code the flow first asks for a phone number, then shows it on the
        // activation page, and the server user ends up with that phone.
        start(new RegisterCallBack(host, anon, reg.anonymousCodes.get(anon)) { public void onRegisterResult(RegisterResult r) { got = r; } });
        page("inputPhoneNum.html");
        send("{\"oper\":\"PHONE\",\"phone\":\"13900000000\"}");
        assertEquals("javascript:setUserMobile('13900000000')", page("active_pin.html"));
        activate();
        assertEquals("0x00000000", result().getErrCode());
        assertEquals(reg.anonymousUsers.get(anon), ((RegisterResult) got).getMsspID());
        assertEquals("13900000000", server.users.get(reg.anonymousUsers.get(anon)).phone);
    }

    @Test
    public void offlineRegisterSignsTheChallenge() throws Exception {
        // enrol from SignetTestBase creates a user with a local RSA sign key; the app policy is
        // copied into preferences before the offline request reads it.
        String id = enrol(null, "RSA", "SIGN");
        ShareStoreUtil.setInfo(ctx, "APP_POLICY", server.appPolicy);
        start(new RegisterCallBack(host, id, RegisterType.OFFLINE) { public void onRegisterResult(RegisterResult r) { got = r; } });
        keyboard(PIN);
        assertEquals("0x00000000", result().getErrCode());
        // The first challenge job the endpoints issued must be marked signed on the server.
        assertTrue(server.jobs.get(reg.challengeJobs.keySet().iterator().next()).signed);
        assertEquals(id, ((RegisterResult) got).getMsspID());
    }

    @Test
    public void offlineSignSignsTheTextWithTheLocalKey() throws Exception {
        String id = enrol(null, "RSA", "SIGN");
        // The text sent is the Base64 of "offline", while the check below verifies the raw bytes.
        String text = Base64.encodeToString("offline".getBytes(), Base64.NO_WRAP);
        start(new SignDataCallBack(host, id, AlgoPolicy.RSA, DataType.DATA, SignType.SIGN, text) { public void onSignDataResult(SignDataResult r) { got = r; } });
        keyboard(PIN);
        SignDataResult result = (SignDataResult) result();
        assertEquals("0x00000000", result.getErrCode());
        // Verifies the signature apart from the SDK, using SHA256withRSA and the public key from
        // the returned certificate over the original bytes.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(result.getCert(), 0))));
        verifier.update("offline".getBytes());
        assertTrue(verifier.verify(Base64.decode(result.getSignDataInfos().get(0).getSignature(), 0)));

        start(new SignDataCallBack(host, id, AlgoPolicy.RSA, DataType.DATA, SignType.SIGN, text) { public void onSignDataResult(SignDataResult r) { got = r; } });
        // A wrong PIN fails with 0x81200003.
        keyboard("000000");
        assertEquals("0x81200003", result().getErrCode());
    }

    /**
     * Builds a raw request with code 1064 and the action count; its hook fills got from
     * SignetResultFactory, whose resultMap the test reads for the best face image.
     */
    private SignetBaseCallBack liveCheck(final int actions) {
        return new SignetBaseCallBack(host) {
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_REQ_CODE", 1064);
                bundle.putInt("BUNDLE_KEY_LIVEACTION_NUMBER", actions);
                return bundle;
            }

            public void onSignetResult() {
                got = SignetResultFactory.createBaseResult();
            }
        };
    }

    @Test
    public void liveCheckGivesTheBestFace() throws Exception {
        // what 1 makes the stub succeed with obj as the Base64 face image; what -1 below makes it
        // fail, and the request ends with 0x11000001.
        LiveCheckApi.what = 1;
        LiveCheckApi.obj = "ZmFjZQ==";
        start(liveCheck(2));
        assertEquals("0x00000000", result().getErrCode());
        assertEquals("ZmFjZQ==", SignetResultFactory.resultMap.get("LIVECHECK_BEST_FACE_IMAGE"));
        // The stub records the action count it was asked for, here the 2 from the bundle.
        assertEquals(2, LiveCheckApi.actionNumbers);

        LiveCheckApi.what = -1;
        start(liveCheck(2));
        assertEquals("0x11000001", result().getErrCode());
    }

    @Test
    public void activationRunsTheLiveCheckThePolicyAsksFor() throws Exception {
        String policy = server.appPolicy;
        // Splices mobileLiveCheck and four semicolon-separated actions in just before the policy's
        // closing "]}"; activation then runs the check with 4 actions before the PIN page.
        server.appPolicy = policy.replace("]}", "],\"mobileLiveCheck\":true,\"liveCheckAction\":\"blink;nod;mouth;shake\"}");
        LiveCheckApi.what = 1;
        LiveCheckApi.obj = "ZmFjZQ==";
        String id = server.addUser("张三", "13800000000", "110101199001011234");
        sdk(s -> s.regiest(host, server.addActivationCode(id)));
        page("active_pin.html");
        assertEquals(4, LiveCheckApi.actionNumbers);
        // The server receives the decoded image, "face" being what "ZmFjZQ==" decodes to.
        assertArrayEquals("face".getBytes(), reg.liveFaces.values().iterator().next());
        activate();
        assertEquals("0000", hostResult().getStatus());

        // a single action is no list: the default count; a failed check ends the activation
        server.appPolicy = policy.replace("]}", "],\"mobileLiveCheck\":true,\"liveCheckAction\":\"blink\"}");
        LiveCheckApi.what = -3;
        sdk(s -> s.regiest(host, server.addActivationCode(id)));
        assertEquals("E0004", hostResult().getStatus());
        assertEquals(3, LiveCheckApi.actionNumbers);
    }
}
