/*
 * Robolectric tests of the doctor SDK helpers against a local server stub. They cover stamp upload
 * and its busy guard, error log upload, how URLs follow the environment, local data reset,
 * NetManage posts, gets and failures, date and JSON helpers, dialogs and error code mapping. One
 * stub is started for the whole class and reached through system properties. Each test resets the
 * client ID, cert environment and both env types. Answers arrive through the main looper, so the
 * helpers idle it in a loop until a result appears or about five seconds pass.
 */
package cn.org.bjca.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.model.BaseModel;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.model.StampModel;
import cn.org.bjca.sdk.core.inner.model.UrlModel;
import cn.org.bjca.sdk.core.inner.openid.OpenIdUtils;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.manage.LocalDataManager;
import cn.org.bjca.sdk.core.stub.DoctorServerStub;
import cn.org.bjca.sdk.core.utils.CommUtils;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DoctorHelpersTest {

    /**
     * A Base64 value that the stub accepts and stores as a stamp. The rejection test uses text
     * that is not Base64 instead.
     */
    private static final String STAMP = "iVBORw0KGgo=";
    /**
     * Shared by every test, so its stamps, headImages and logs maps build up across tests. Tests
     * use distinct user IDs, and the log test clears its list first.
     */
    private static DoctorServerStub server;
    private static String base;
    private static long lastUpload; // StampModel's busy guard is static and lasts 2 s
    private Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reports the address actually used.
        server = new DoctorServerStub(0);
        base = server.baseUrl();
        // EnvCheck reads a base URL per environment from these properties. TEST gets an extra
        // "test/" segment, so an assertion can tell which environment built a URL, e.g. base +
        // "test/am/v1/errorLog/upload".
        System.setProperty(EnvCheck.URL_PROPERTY + "PUBLIC", base);
        System.setProperty(EnvCheck.URL_PROPERTY + "TEST", base + "test/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // "client-1" is the client ID that later headers and uploads are checked against.
        GlobalValue.getInstance().initLocalData(ctx, "client-1");
        GlobalValue.getInstance().initCertEnvType(CertEnvType.DOCTOR);
        GlobalValue.getInstance().setEnvType(EnvType.PUBLIC);
        // UrlModel keeps its own env type apart from GlobalValue, so both are reset here; the URL
        // test switches them independently.
        UrlModel.getInstance().setEnvType(EnvType.PUBLIC);
        UrlModel.getInstance().initContext(ctx);
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Each round runs the callbacks queued on the main looper, then sleeps 10 ms. After 5000
        // ms without a value it returns null, which makes the caller's assertions fail.
        for (long end = System.currentTimeMillis() + 5000; ref.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private static Map<?, ?> json(String s) {
        // Parses the listener's JSON text into an untyped map so single fields can be compared.
        return new Gson().fromJson(s, Map.class);
    }

    /** Uploads once the previous call's busy window is over; returns the server's answer. */
    private NetBean upload(String stamp, String userId, AtomicReference<String> heard) throws Exception {
        // Waits until 2100 ms after the previous upload, 100 ms past the 2 s guard. For example, a
        // previous upload at t=1000 and now t=2500 gives a 600 ms sleep. Math.max turns an already
        // elapsed window into no sleep at all.
        Thread.sleep(Math.max(0, lastUpload + 2100 - System.currentTimeMillis()));
        lastUpload = System.currentTimeMillis();
        AtomicReference<NetBean> got = new AtomicReference<>();
        // The listener gets the JSON result text, while the callback gets the raw NetBean from the
        // server.
        StampModel.getInstance().setListener(heard::set).uploadStamp(stamp, "client-1", userId, got::set);
        return await(got);
    }

    @Test
    public void uploadStamp_savesAcceptedStamp_ignoresSecondCallWithinTwoSeconds_cancelReportsCancel() throws Exception {
        AtomicReference<String> heard = new AtomicReference<>();
        StampModel model = StampModel.getInstance();
        assertTrue(upload(STAMP, "u1", heard).check());
        AtomicReference<NetBean> second = new AtomicReference<>();
        // Called directly, skipping upload's wait, so it falls inside the 2 s window of the upload
        // just before it.
        model.uploadStamp("AAAA", "client-1", "u1", second::set);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After 300 ms and an idle looper there is still no answer, which shows the call was
        // dropped rather than answered later.
        assertNull(second.get());
        // The stub still holds the first stamp, not "AAAA", so the ignored call never reached the
        // server.
        assertEquals(STAMP, server.stamps.get("u1"));
        assertEquals(STAMP, model.getStampPic());
        Map<?, ?> result = json(heard.get());
        assertEquals(ErrorCode.SUCCESS, result.get("status"));
        assertEquals(STAMP, result.get("stampPic"));

        // cancel reports a CANCEL status through the same listener that got the success.
        model.cancel();
        assertEquals(ErrorCode.CANCEL, json(heard.get()).get("status"));
    }

    @Test
    public void uploadStamp_rejectedByServer_reportsServerStatusAndKeepsNoStamp() throws Exception {
        AtomicReference<String> heard = new AtomicReference<>();
        // The helper's wait also spans tests, because lastUpload is static and the guard outlasts
        // the previous test's upload.
        NetBean answer = upload("not base64!", "u2", heard);
        assertFalse(answer.check());
        Map<?, ?> result = json(heard.get());
        // On rejection the listener passes the server's status and message through unchanged, and
        // leaves out stampPic.
        assertEquals(answer.getStatus(), result.get("status"));
        assertEquals(answer.getMessage(), result.get("message"));
        assertNull(result.get("stampPic"));
        // A rejected upload leaves the model's stamp as an empty string, not null.
        assertEquals("", StampModel.getInstance().getStampPic());
        assertNull(server.stamps.get("u2"));
    }

    @Test
    public void uploadStamp_massCertEnv_postsToHeadImagePath() throws Exception {
        // Passing 1 switches to MASS, which moves stamp binding to the head image path. Passing 2
        // switches back to DOCTOR.
        assertEquals(CertEnvType.MASS, GlobalValue.getInstance().initCertEnvType(1));
        assertEquals(base + "am/v1/userCenter/user/setHeadImage", UrlModel.getInstance().getStampBindUrl());
        assertTrue(upload(STAMP, "u3", new AtomicReference<>()).check());
        // The stub files head images apart from stamps, so the stamps map must lack u3.
        assertEquals(STAMP, server.headImages.get("u3"));
        assertNull(server.stamps.get("u3"));
        assertEquals(CertEnvType.DOCTOR, GlobalValue.getInstance().initCertEnvType(2));
        assertEquals(base + "am/v1/doctor/stamp/bind", UrlModel.getInstance().getStampBindUrl());
    }

    @Test
    public void uploadErrorLog_postsLogJsonWithUser() throws Exception {
        // Logs are shared by the whole class, so clearing them makes index 0 this test's entry.
        server.logs.clear();
        // The userId saved here is the one the log entry must carry, along with the openId derived
        // from it.
        LocalDataManager.save("userId", "u9");
        LogModel.getInstance().initContext(ctx).uploadErrorLog("boom");
        // Up to 500 rounds of 10 ms, about 5 s, for the log to reach the stub.
        for (int i = 0; i < 500 && server.logs.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Map<String, Object> entry = server.logs.get(0);
        assertEquals("boom", entry.get("errorMsg"));
        assertEquals("u9", entry.get("userId"));
        assertEquals(OpenIdUtils.getOpenId("u9"), entry.get("openId"));
        // The time is the current time, so only its yyyy-MM-dd HH:mm:ss shape is checked.
        assertTrue(((String) entry.get("errorTime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void urls_followGlobalEnvAndUrlModelEnv() {
        assertEquals(base + "am/v1/doctor/stamp/bind", UrlModel.getInstance().getStampBindUrl());
        assertEquals(base + "am/v1/errorLog/upload", DoctorUrl.getInstance(ctx).getLogUpload());
        // DoctorUrl follows GlobalValue's env type, and UrlModel follows its own, as the next
        // lines show.
        GlobalValue.getInstance().setEnvType(EnvType.TEST);
        assertEquals(base + "test/am/v1/errorLog/upload", DoctorUrl.getInstance(ctx).getLogUpload());
        GlobalValue.getInstance().setEnvType(EnvType.PUBLIC);
        UrlModel.getInstance().setEnvType(EnvType.TEST);
        assertEquals(base + "test/am/v1/doctor/stamp/bind", UrlModel.getInstance().getStampBindUrl());
    }

    @Test
    public void localData_clientIdReused_resetKeepsDeviceId_deviceIdSaved() {
        // A null client ID keeps the "client-1" that setUp stored.
        GlobalValue.getInstance().initLocalData(ctx, null);
        assertEquals("client-1", GlobalValue.getInstance().getClientId());
        BaseModel model = new BaseModel(ctx);
        // With no msspId saved there is no cert, and reset reports false.
        assertFalse(model.resetLocalData(ctx));
        String deviceId = DeviceUtil.getDeviceId(ctx);
        assertEquals(32, deviceId.length());
        LocalDataManager.save("msspId", "m1");
        assertTrue(model.hasCert());
        // With a cert, reset returns true and clears the client ID. It keeps the device ID.
        assertTrue(model.resetLocalData(ctx));
        assertFalse(model.hasCert());
        assertEquals("", LocalDataManager.getString("clientId"));
        assertEquals(deviceId, LocalDataManager.getString("deviceId"));
        LocalDataManager.clear();
        // Even after a full clear, saveDeviceId writes back the same 32-character ID.
        DeviceUtil.saveDeviceId();
        assertEquals(deviceId, LocalDataManager.getString("deviceId"));
    }

    @Test
    public void netManage_formPostGetWithHeaders_andFailureStatus() throws Exception {
        String url = UrlModel.getInstance().getStampBindUrl();
        Map<String, String> form = new HashMap<>();
        form.put("userId", "f1");
        form.put("stampBase64", STAMP);
        AtomicReference<NetBean> posted = new AtomicReference<>();
        // The form fields match what the stamp bind URL expects. The headers the stub records are
        // checked below.
        NetManage.postForm(url, form, posted::set);
        assertTrue(await(posted).check());
        assertEquals("client-1", server.lastHeaders.getFirst("clientId"));
        assertEquals(DeviceUtil.getDeviceId(ctx), server.lastHeaders.getFirst("deviceId"));
        // The sign header is 32 lowercase hex characters.
        assertTrue(server.lastHeaders.getFirst("sign").matches("[0-9a-f]{32}"));

        AtomicReference<NetBean> got = new AtomicReference<>();
        // A GET with query parameters reads back the stamp just posted for f1.
        NetManage.get(url, Map.of("userId", "f1"), got::set);
        assertEquals(STAMP, ((Map<?, ?>) await(got).getData()).get("stampBase64"));

        AtomicReference<NetBean> failed = new AtomicReference<>();
        // An unknown path answers 404. That becomes ERROR_NET with a message ending in a tab and
        // the HTTP code.
        NetManage.get(base + "am/v1/none", failed::set);
        assertEquals(ErrorCode.ERROR_NET, await(failed).getStatus());
        assertTrue(failed.get().getMessage().endsWith("\t404"));

        // A second server answers 200 with a 4-byte HTML body, to show that a body that isn't JSON
        // is also reported as ERROR_NET.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("<h1>".getBytes());
            ex.close();
        });
        html.start();
        AtomicReference<NetBean> notJson = new AtomicReference<>();
        NetManage.get("http://127.0.0.1:" + html.getAddress().getPort() + "/", notJson::set);
        assertEquals(ErrorCode.ERROR_NET, await(notJson).getStatus());
        html.stop(0);
    }

    @Test
    public void commUtils_dateArithmeticJsonAndNetwork() {
        // With the 年月日 format, January 1 to March 1, 2024 is 31 + 29 = 60 days, since 2024 is a
        // leap year.
        assertEquals(60, CommUtils.daysBetween("2024年01月01日", "2024年03月01日"));
        // The arguments use different formats, and February 28 to March 1, 2024 still gives 2 days
        // with a time of day attached.
        assertEquals(2, CommUtils.getIntervalDay("2024-02-28", "2024年03月01日 08:00:00"));
        // Text that can't be parsed gives null from getDate and an empty string from StringFormat.
        assertNull(CommUtils.getDate("yyyy-MM-dd", "bad"));
        assertEquals("", CommUtils.StringFormat("yyyy-MM-dd", "bad"));
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        assertEquals("{\"a\":\"1\"}", CommUtils.hashMapToJson(map));
        // An empty map serialises to "{}" rather than an empty string.
        assertEquals("{}", CommUtils.hashMapToJson(new HashMap<>()));
        assertTrue(CommUtils.isNetworkAvailable(ctx));
    }

    @Test
    public void dialogUtils_loadingAndToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // closeLoading takes no argument, so DialogUtils must hold the dialog that showLoading
        // returned.
        ProgressDialog dialog = DialogUtils.showLoading(activity);
        assertTrue(dialog.isShowing());
        assertEquals(ErrorHint.USER_NETWORK_LOAD, shadowOf(dialog).getMessage().toString());
        DialogUtils.closeLoading();
        assertFalse(dialog.isShowing());
        DialogUtils.showToast(activity, "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCode_mapsOtherBusinessCodes() {
        // getErrorCode folds CERT_ERROR_BAC into CERT_ERROR and maps the two hex codes to CANCEL
        // and SUCCESS. It returns CERT_BE_STOP unchanged.
        assertEquals(ErrorCode.CERT_ERROR, ErrorCode.getErrorCode(ErrorCode.CERT_ERROR_BAC));
        assertEquals(ErrorCode.CANCEL, ErrorCode.getErrorCode("0x11000001"));
        assertEquals(ErrorCode.SUCCESS, ErrorCode.getErrorCode("0x00000000"));
        assertEquals(ErrorCode.CERT_BE_STOP, ErrorCode.getErrorCode(ErrorCode.CERT_BE_STOP));
    }
}
