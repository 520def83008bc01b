/*
 * Plays a host app end to end under Robolectric and prints what each step returns. It starts a
 * local signing server, registers a user with an activation code, answers the activation page and
 * the PIN dialog, signs one job and lists the users. It then calls the React Native module and
 * uploads a stamp to a doctor server. Each SDK call asks the application to start an activity, so
 * launch() must build it before the page or dialog exists. The field act is what web() inspects,
 * and Host.last is reset between waits.
 */
package cn.org.bjca.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.Manifest;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.org.bjca.sdk.core.inner.model.StampModel;
import cn.org.bjca.sdk.core.inner.model.UrlModel;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.stub.DoctorServerStub;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.hos.sign.RNYwxHosSignModule;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.coss.api.SignetCossApi;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignImgEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.stub.ActivationEndpoints;
import cn.org.bjca.signet.stub.SigningServerStub;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays a host app of the SDK under Robolectric, against the stand-ins in stubs/, and prints each result.
 * Run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The host Activity: the SDK calls it back. */
    public static class Host extends Activity implements SignetCallBack {
        /**
         * The most recent result; run() waits for it to become non-null and sets it back to null
         * before the next request, so the second wait cannot pass on the first result.
         */
        ResultEntity last;
        public void loginCallBack(ResultEntity r) { show("login", r); }
        public void signDataCallBack(ResultEntity r) { show("signData", r); }
        public void registerCallBack(ResultEntity r) { show("regiest", r); }
        public void setSignImageCallBack(SignImgEntity r) { System.out.println("setHandWriting: " + r.getStatus()); }
        public void findBackUserCallBack(ResultEntity r) { show("findBackUser", r); }
        public void qrLoginCallBack(ResultEntity r) { show("qrLogin", r); }
        public void qrSignDataCallBack(ResultEntity r) { show("qrSignData", r); }
        public void qrRegisterCallBack(ResultEntity r) { show("qrRegister", r); }
        public void signDocuCallBack(ResultEntity r) { show("signDocu", r); }

        /**
         * Prints the job, status, message and user, and adds a signature count only when
         * getSignDatas() is non-null; it then records r as last, which ends the matching await.
         */
        private void show(String job, ResultEntity r) {
            System.out.println(job + ": status " + r.getStatus() + " " + r.getMsg() + ", user " + r.getMsspID()
                    + (r.getSignDatas() == null ? "" : ", " + r.getSignDatas().size() + " signature(s)"));
            last = r;
        }
    }

    /**
     * The SignetCoreApiActivity that launch() built most recently; web() looks inside it.
     */
    private SignetCoreApiActivity act;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SigningServerStub server = new SigningServerStub();
        // Built only for its effect on server; the instance is not kept.
        new ActivationEndpoints(server);
        String url = server.start(0);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        // Signing SDK: set up, register with an activation code, sign a job, list the users.
        SignetSDKInstance sdk = SignetSDKInstance.getInstance(host, "app-1", url);
        String id = server.addUser("张三", "13800000000", "110101199001011234");
        sdk.regiest(host, server.addActivationCode(id));
        // Robolectric records a started activity but does not run it, so this builds the intent
        // that regiest started; without it no page would load.
        launch(app);
        // String.valueOf turns a null last-loaded URL into "null", so the check is false instead
        // of throwing while the page is still missing.
        await(() -> web() != null && String.valueOf(shadowOf(web()).getLastLoadedUrl()).endsWith("active_pin.html"));
        act.transmit("active", "{\"oper\":\"ACTIVE\",\"pin\":\"123456\"}", "show"); // what the page sends
        await(() -> host.last != null);
        // Cleared before signData so the next wait needs the signing result.
        host.last = null;
        sdk.signData(host, id, server.addSignJob(id, "RSA", "SIGN", "DATA", "合同", "YWJj", "ZGVm"));
        launch(app);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog keyboard = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) keyboard.getWindow().getDecorView().findViewWithTag("PIN")).setText("123456");
        keyboard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> host.last != null);
        System.out.println("getUserList: " + sdk.getUserList(host));
        server.stop();

        // React Native host: the module as the JS side calls it.
        ReactApplicationContext rn = new ReactApplicationContext(host);
        // Resuming the context with host gives the module a current activity to work with.
        rn.onHostResume(host);
        RNYwxHosSignModule module = new RNYwxHosSignModule(rn);
        module.initHosSignet("app-1", url, printer("initHosSignet"));
        SignetCossApi.typedPin = "123456"; // what the user types on the coss pages
        module.certDown("u1", printer("certDown"));
        // Runs the work the call posted to the main looper, so its promise prints before the next
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        module.getUserList("u1", printer("getUserList"));
        shadowOf(Looper.getMainLooper()).idle();

        // Doctor-side helpers: upload a personal stamp.
        DoctorServerStub doctor = new DoctorServerStub(0);
        // EnvCheck.getUrlByEnvType(PUBLIC) returns this value, so URLs built for the PUBLIC
        // environment point at the doctor server; it is set before the models are initialised.
        System.setProperty(EnvCheck.URL_PROPERTY + "PUBLIC", doctor.baseUrl());
        GlobalValue.getInstance().initLocalData(app, "client-1");
        UrlModel.getInstance().initContext(app);
        // A one-element array, because the lambda cannot assign a local variable; the listener's
        // JSON lands in slot 0.
        String[] heard = new String[1];
        StampModel.getInstance().setListener(json -> heard[0] = json).uploadStamp("iVBORw0KGgo=", "client-1", id, bean -> { });
        await(() -> heard[0] != null);
        System.out.println("uploadStamp: " + heard[0]);
        doctor.stop();
    }

    /**
     * Returns a Promise that prints its resolved value or its reject code and message, labelled
     * with method.
     */
    private static Promise printer(String method) {
        return new Promise() {
            public void resolve(Object value) { System.out.println(method + ": " + value); }
            public void reject(String code, String message) { System.out.println(method + ": rejected " + code + " " + message); }
        };
    }

    private void launch(Application app) {
        // Takes the intent the application was last asked to start and builds and resumes its
        // activity.
        act = Robolectric.buildActivity(SignetCoreApiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private WebView web() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // Returns null while the content view is empty; otherwise it takes the first child of the
        // first child, which must be a WebView or the cast throws.
        return content.getChildCount() == 0 ? null : (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Polls up to 1500 rounds, each advancing the main looper 10 ms and sleeping 10 ms of real
     * time so server and request threads can run: about 15 s in all. On timeout it returns
     * silently, so a later step prints or fails instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
