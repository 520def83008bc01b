package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import cn.org.bjca.signet.SignetTestBase;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.*;
import cn.org.bjca.signet.component.core.callback.*;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.*;
import cn.org.bjca.signet.component.core.factory.SignDataPinFactory;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import cn.org.bjca.signet.component.seal.activity.SignetSealApi;
import cn.org.bjca.signet.sdk.*;
import cn.org.bjca.signet.stub.AccountEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/** The jobs SignetCoreApiActivity carries out, from the SDK facade or a callback to the result. */
public class SignetCoreApiActivityTest extends SignetTestBase {

    /** The host app: every answer lands in result. */
    private class Host extends ContextWrapper implements SignetCallBack {
        Host() { super(ctx); }
        public void loginCallBack(ResultEntity r) { got(r); }
        public void signDataCallBack(ResultEntity r) { got(r); }
        public void registerCallBack(ResultEntity r) { got(r); }
        public void setSignImageCallBack(SignImgEntity r) { got(r); }
        public void findBackUserCallBack(ResultEntity r) { got(r); }
        public void qrLoginCallBack(ResultEntity r) { got(r); }
        public void qrSignDataCallBack(ResultEntity r) { got(r); }
        public void qrRegisterCallBack(ResultEntity r) { got(r); }
        public void signDocuCallBack(ResultEntity r) { docu = r; got(r); }
    }

    private Object result;
    private ResultEntity docu;
    private int results;
    private Host host;
    private AccountEndpoints acc;
    private SignetSDKInstance sdk;
    private String id;

    @Before
    public void setUp() throws Exception {
        acc = new AccountEndpoints(server);
        ShareStoreUtil.setInfo(ctx, "APP_POLICY", server.appPolicy);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        id = enrol(null, "RSA", "SIGN");
        host = new Host();
        sdk = SignetSDKInstance.getInstance(ctx, "app-1", ShareStoreUtil.getInfo(ctx, "SERV_URL"));
    }

    private void got(Object r) {
        result = r;
        results++;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    private String job() {
        return server.addSignJob(id, "RSA", "SIGN", "DATA", "合同", b64("abc"));
    }

    private <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = s.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The activity from the Intent the request sent. */
    private SignetCoreApiActivity start() {
        result = null;
        return Robolectric.buildActivity(SignetCoreApiActivity.class, shadowOf((Application) ctx).getNextStartedActivity()).setup().get();
    }

    private AlertDialog dialog(boolean pinBoard) throws InterruptedException {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && pinBoard == (d.getWindow().getDecorView().findViewWithTag("PIN") != null)
                    ? (AlertDialog) d : null;
        });
    }

    /** Starts the request, answers the PIN keyboard with pin ("": cancel; null: none is shown), waits for the result. */
    @SuppressWarnings("unchecked")
    private <T> T run(String pin) throws InterruptedException {
        start();
        if (pin != null) {
            AlertDialog board = dialog(true);
            ((EditText) board.getWindow().getDecorView().findViewWithTag("PIN")).setText(pin);
            board.getButton(pin.isEmpty() ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return (T) await(() -> result);
    }

    /** An SDK sign job of the user, signed with the PIN. */
    private ResultEntity signs(BiConsumer<String, String> call) throws Exception {
        String job = job();
        call.accept(id, job);
        ResultEntity r = run(PIN);
        assertEquals("0000", r.getStatus());
        assertNotNull(r.getCert());
        assertNotNull(r.getSignData());
        assertTrue(server.jobs.get(job).signed);
        return r;
    }

    @Test
    public void loginAndItsCancel() throws Exception {
        signs((u, j) -> sdk.login(host, u, j));
        sdk.login(host, id, job());
        assertEquals("E0006", this.<ResultEntity>run("").getStatus());
    }

    @Test
    public void signDataAndAnUnknownUser() throws Exception {
        signs((u, j) -> sdk.signData(host, u, j));
        sdk.signData(host, "U1", job());
        assertEquals("E0003", this.<ResultEntity>run(null).getStatus());
    }

    @Test
    public void signDocu() throws Exception {
        sdk.signDocu(host, id, job());
        assertEquals("0000", this.<ResultEntity>run(PIN).getStatus());
        assertSame(result, docu);
    }

    @Test
    public void signDataAndReturnPin() throws Exception {
        assertEquals(PIN, signs((u, j) -> sdk.signDataAndReturnPin(host, u, j)).getUserPin());
    }

    /** 1079: the PIN comes in the bundle (none fails as a wrong one); the job is signed once. */
    @Test
    public void signWithPinPassedIn() throws Exception {
        String job = job();
        for (String pin : new String[]{null, "654321", PIN}) {
            SignetCoreApi.useCoreFunc(new SignetBaseCallBack(host) {
                public Bundle getBundle() {
                    Bundle b = new Bundle();
                    b.putInt("BUNDLE_KEY_REQ_CODE", 1079);
                    b.putString("BUNDLE_KEY_MSSP_ID", id);
                    b.putString("BUNDLE_KEY_SIGN_ID", job);
                    b.putString("BUNDLE_KEY_PIN", pin);
                    return b;
                }

                public void onSignetResult() {
                    got(SignDataPinFactory.getInstance().createSignDataPinResult());
                }
            });
            results = 0;
            SignDataPinResult r = run(null);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results);
            assertEquals(PIN.equals(pin) ? "0x00000000" : "0x81200003", r.getErrCode());
        }
        assertTrue(server.jobs.get(job).signed);
    }

    @Test
    public void documentWithImage() throws Exception {
        String docu = acc.addDocu(id, "合同.pdf", b64("%PDF"));
        SignetCoreApi.useCoreFunc(new SignDataCallBack(host, id, docu, "aW1n") {
            public void onSignDataResult(SignDataResult r) { got(r); }
        });
        assertEquals("0x00000000", this.<SignDataResult>run(PIN).getErrCode());
        assertEquals("aW1n", acc.docus.get(docu).image);
        assertTrue(server.jobs.get(acc.docus.get(docu).groupId).signed);
    }

    @Test
    public void documentInfo() throws Exception {
        String docu = acc.addDocu(id, "合同.pdf", b64("%PDF"));
        SignetCoreApi.useCoreFunc(new DocuInfoCallBack(host, id, docu) {
            public void onGetDocuInfo(DocuInfoResult r) { got(r); }
        });
        DocuInfoResult r = run(null);
        assertEquals("合同.pdf", r.getDocuName());
        assertEquals("UNSIGNED", r.getDocuState());
    }

    /** 1036: the caller's data is made a sign job and signed, its business ids kept. */
    @Test
    public void signGivenData() throws Exception {
        SignDataInfos a = new SignDataInfos();
        a.setBusinessId("order-1");
        a.setData(b64("pay 100"));
        SignetCoreApi.useCoreFunc(new SignDataCallBack(host, id, AlgoPolicy.RSA, DataType.DATA, SignType.SIGN, "付款", Arrays.asList(a)) {
            public void onSignDataResult(SignDataResult r) { got(r); }
        });
        SignDataResult r = run(PIN);
        assertEquals("0x00000000", r.getErrCode());
        SignDataInfos signed = r.getSignDataInfos().get(0);
        assertEquals("order-1", signed.getBusinessId());
        assertNotNull(signed.getSignature());
    }

    private void qr(SignetBaseCallBack cb) throws Exception {
        String job = job();
        SignetQrApi.qrText = "{\"data\":\"" + job + "\"}";
        SignetCoreApi.useCoreFunc(cb);
        assertEquals("0x00000000", this.<SignetBaseResult>run(PIN).getErrCode());
        assertTrue(server.jobs.get(job).signed);
    }

    @Test
    public void qrLogin() throws Exception {
        SignetQrApi.qrText = null;
        SignetCoreApi.useCoreFunc(new LoginCallBack(host, id) {
            public void onLoginResult(LoginResult r) { got(r); }
        });
        assertEquals("0x11000001", this.<SignetBaseResult>run(null).getErrCode());
        qr(new LoginCallBack(host, id) {
            public void onLoginResult(LoginResult r) { got(r); }
        });
    }

    @Test
    public void qrSign() throws Exception {
        qr(new SignDataCallBack(host, id) {
            public void onSignDataResult(SignDataResult r) { got(r); }
        });
    }

    @Test
    public void setHandWriting() throws Exception {
        SignetSealApi.sealImage = null;
        sdk.setHandWriting(host, id);
        assertEquals("E0006", this.<SignImgEntity>run(null).getStatus());
        SignetSealApi.sealImage = "aGFuZA==";
        sdk.setHandWriting(host, id);
        SignImgEntity r = run(null);
        assertEquals("0000", r.getStatus());
        assertEquals("aGFuZA==", r.getImgCode());
        assertEquals("aGFuZA==", server.users.get(id).signImage);
        assertEquals("aGFuZA==", sdk.getSignImage(ctx, id));
    }

    @Test
    public void sealPicture() throws Exception {
        SignetSealApi.sealImage = "c2VhbA==";
        SignetCoreApi.useCoreFunc(new SetSignImageCallBack(host, id, SetSignImgType.SET_SEAL_PICTURE) {
            public void onSetSignImageResult(SignImageResult r) { got(r); }
        });
        assertEquals("0x00000000", this.<SignImageResult>run(null).getErrCode());
        assertEquals("c2VhbA==", server.users.get(id).signImage);
    }

    @Test
    public void bindDeviceList() throws Exception {
        sdk.getBindDeviceList(host, id, this::got);
        BindDeviceListResult r = run(null);
        assertEquals("0000", r.getErrCode());
        assertEquals(1, r.getDeviceList().size());
        assertNotNull(r.getDeviceList().get(0).getDeviceName());
    }

    @Test
    public void deleteBindDevice() throws Exception {
        server.users.get(id).devices.add("{\"deviceId\":\"pad-1\",\"deviceName\":\"pad\"}");
        for (String d : new String[]{"pad-9", "pad-1"}) {
            sdk.deleteBindDevice(host, id, d, this::got);
            assertEquals(d.equals("pad-1") ? "0000" : "0x80003003", this.<ResultEntity>run(null).getStatus());
        }
        assertTrue(server.users.get(id).devices.stream().noneMatch(d -> d.contains("pad-1")));
    }

    private SetFingerCallBack finger(SetFingerOperType type) {
        return new SetFingerCallBack(host, id, type) {
            public void onSetFingerResult(SignetBaseResult r) { got(r); }
        };
    }

    /** 1031 with the PIN, then signing takes the finger instead of the PIN, then 1032. */
    @Test
    public void fingerOnSignOff() throws Exception {
        ShadowFingerprintManager fp = Shadow.extract(ctx.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        SignetCoreApi.useCoreFunc(finger(SetFingerOperType.ENABLE_FINGER));
        assertEquals("0x14200007", this.<SignetBaseResult>run(null).getErrCode());
        fp.setHasEnrolledFingerprints(true);
        for (String pin : new String[]{"654321", PIN}) {
            SignetCoreApi.useCoreFunc(finger(SetFingerOperType.ENABLE_FINGER));
            assertEquals(pin.equals(PIN) ? "0x00000000" : "0x81200003", this.<SignetBaseResult>run(pin).getErrCode());
        }
        String job = job();
        sdk.signData(host, id, job);
        start();
        dialog(false);
        fp.authenticationSucceeds();
        assertEquals("0000", ((ResultEntity) await(() -> result)).getStatus());
        assertTrue(server.jobs.get(job).signed);
        SignetCoreApi.useCoreFunc(finger(SetFingerOperType.DISABLE_FINGER));
        start();
        dialog(false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("0x11000001", ((SignetBaseResult) await(() -> result)).getErrCode());
        SignetCoreApi.useCoreFunc(finger(SetFingerOperType.DISABLE_FINGER));
        start();
        dialog(false);
        fp.authenticationSucceeds();
        assertEquals("0x00000000", ((SignetBaseResult) await(() -> result)).getErrCode());
        assertEquals("", CoreDataBaseDao.getDaoInstance(ctx).getInfo(id, "_FINGER_IV"));
    }

    @Test
    public void userState() throws Exception {
        for (String u : new String[]{"U1", id}) {
            SignetCoreApi.useCoreFunc(new CheckStateCallBack(host, u) {
                public void onCheckKeyStateResult(UserStateResult r) { got(r); }
            });
            UserStateResult r = run(null);
            assertEquals("0x00000000", r.getErrCode());
            assertEquals(u.equals(id) ? "0x00000000" : "0x14300001", r.getUserStateCode());
        }
    }

    @Test
    public void enterpriseSeal() throws Exception {
        String seal = acc.addSeal(id, "某某公司", "公章", "c2VhbA==");
        SignetCoreApi.useCoreFunc(new EnterpriseSealImgCallBack(host, id, seal) {
            public void onGetEnterpriseSealImgResult(EnterpriseSealImg r) { got(r); }
        });
        assertEquals("c2VhbA==", this.<EnterpriseSealImg>run(null).getSealImage());
        SignetCoreApi.useCoreFunc(new EnterpriseSealBaseCallBack(host, id) {
            public void onGetEnterpriseSealBase(EnterpriseSealBaseInfo r) { got(r); }
        });
        assertEquals("某某公司", this.<EnterpriseSealBaseInfo>run(null).getEnterpriseName());
        SignetCoreApi.useCoreFunc(new EnterpriseSealTotalCallBack(host, id) {
            public void onEnterpriseSealTotal(EnterpriseSealTotalInfo r) { got(r); }
        });
        assertEquals("公章", this.<EnterpriseSealTotalInfo>run(null).getSealList().get(0).getSealName());
    }

    /** READ_PHONE_STATE refused: the tip offers the settings; cancel ends the request. */
    @Test
    public void permissionRefusedThenCancelled() throws Exception {
        shadowOf((Application) ctx).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.signData(host, id, job());
        SignetCoreApiActivity act = start();
        act.onRequestPermissionsResult(16777474, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        dialog(false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("E0006", ((ResultEntity) await(() -> result)).getStatus());
    }

    @Test
    public void escapeJsString() throws Exception {
        Method m = SignetCoreApiActivity.class.getDeclaredMethod("escapeJsString", String.class);
        m.setAccessible(true);
        assertEquals("", m.invoke(null, (Object) null));
        assertEquals("a\\u0027b\\u005c\\u003c/\\u000a\\u2028中", m.invoke(null, "a'b\\</\n\u2028中"));
    }
}
