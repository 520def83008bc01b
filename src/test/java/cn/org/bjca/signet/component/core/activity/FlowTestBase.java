/*
 * Supplies the shared harness for the flow tests. The @Before method registers the activation
 * endpoints on the stub server, grants permissions, builds a Robolectric Host activity and
 * registers the SDK facade as "app-1". A test starts a request with sdk() for facade calls or
 * start() for core callbacks; both clear earlier answers and then launch() the activity from the
 * Intent the request queued. page() waits for a page URL, send() and activate() stand in for the
 * page script, and hostResult() or result() wait for the answer. await() drives the main looper in
 * real time, so background work has about 15 s to post back.
 */
package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.org.bjca.signet.SignetTestBase;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignImgEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.stub.ActivationEndpoints;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Runs requests through SignetCoreApiActivity: a host app, the pages driven as their scripts do, the PIN keyboard. */
public abstract class FlowTestBase extends SignetTestBase {

    /**
     * Base URL of the asset pages; page() and FindBackFlowTest put it in front of a file name to
     * get the URL they wait for.
     */
    protected static final String PAGES = "file:///android_asset/MsspClient/";
    protected ActivationEndpoints reg;
    protected Host host;
    protected SignetCoreApiActivity act;
    /**
     * Filled by a test's callback hook; start() clears it so that result() waits for the new
     * answer rather than an old one.
     */
    protected Object got;

    /** The host app: keeps what the SDK called back. */
    public static class Host extends Activity implements SignetCallBack {
        public ResultEntity result;
        public void loginCallBack(ResultEntity r) { result = r; }
        public void signDataCallBack(ResultEntity r) { result = r; }
        public void registerCallBack(ResultEntity r) { result = r; }
        /**
         * The sign-image entity is dropped, so a seal-image answer never reaches result and
         * hostResult() would time out on it.
         */
        public void setSignImageCallBack(SignImgEntity r) { }
        public void findBackUserCallBack(ResultEntity r) { result = r; }
        public void qrLoginCallBack(ResultEntity r) { result = r; }
        public void qrSignDataCallBack(ResultEntity r) { result = r; }
        public void qrRegisterCallBack(ResultEntity r) { result = r; }
        public void signDocuCallBack(ResultEntity r) { result = r; }
    }

    @Before
    public void startHost() {
        reg = new ActivationEndpoints(server);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Registers the facade under "app-1", the key sdk() and the tests use to fetch it, with
        // the server URL taken from shared preferences.
        SignetSDKInstance.getInstance(host, "app-1", ShareStoreUtil.getInfo(ctx, "SERV_URL"));
    }

    /** Starts the activity the last request asked for. */
    protected void launch() {
        // Each call takes the next queued start from the shadow application, so launch once per
        // request to keep later launches matched to their requests.
        act = Robolectric.buildActivity(SignetCoreApiActivity.class, shadowOf((Application) ctx).getNextStartedActivity()).setup().get();
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of advancing the looper 10 ms and sleeping 10 ms, about 15 s, because
        // replies are posted from other threads; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected WebView web() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // The WebView sits as the first child of the content view's first child; before any
        // content exists this returns null, which the waiting lambdas test first.
        return content.getChildCount() == 0 ? null : (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Waits for the page, then lets it finish loading; returns the script call the activity made on it (or the page). */
    protected String page(String name) throws InterruptedException {
        await(() -> web() != null && (PAGES + name).equals(shadowOf(web()).getLastLoadedUrl()));
        // Calling onPageFinished by hand plays the end of the load, so the activity runs its
        // script on the page; the URL read afterwards is that call, e.g.
        // javascript:setUserMobile('…'), or the page itself if none was made.
        if (shadowOf(web()).getWebViewClient() != null) {
            shadowOf(web()).getWebViewClient().onPageFinished(web(), PAGES + name);
        }
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** What a page's script sends. */
    protected void send(String json) {
        // Goes through the activity's transmit method with the fixed arguments the page bridge
        // uses; only the JSON changes between operations.
        act.transmit("call", json, "show");
    }

    protected void activate() {
        // Activates with the PIN that SignetTestBase defines.
        send("{\"oper\":\"ACTIVE\",\"pin\":\"" + PIN + "\"}");
    }

    /** Runs a request callback (its hook sets got) and starts its activity. */
    protected void start(SignetBaseCallBack callBack) {
        got = null;
        host.result = null;
        // useCoreFunc queues the request's Intent, and launch() then builds the activity from it.
        SignetCoreApi.useCoreFunc(callBack);
        launch();
    }

    /** Runs a facade call for the host and starts its activity. */
    protected void sdk(Consumer<SignetSDKInstance> call) {
        // Only host.result is cleared, because facade answers arrive through the Host and not
        // through got.
        host.result = null;
        call.accept(SignetSDKInstance.getInstance("app-1"));
        launch();
    }

    protected SignetBaseResult result() throws InterruptedException {
        await(() -> got != null);
        return (SignetBaseResult) got;
    }

    protected ResultEntity hostResult() throws InterruptedException {
        await(() -> host.result != null);
        return host.result;
    }

    /** Types into the PIN keyboard and confirms. */
    protected void keyboard(String pin) throws InterruptedException {
        // Waits until a dialog is showing, types into the EditText tagged PIN and presses the
        // positive button.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("PIN")).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
