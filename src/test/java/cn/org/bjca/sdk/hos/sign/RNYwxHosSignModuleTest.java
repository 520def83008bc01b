/*
 * Robolectric tests of the React Native sign module. Each call gets a recording Promise, then the
 * main looper is idled so the SDK callbacks run. The resolved JSON string is parsed, its status
 * must be "0", and its data member holds the SDK result. Setup builds an activity-backed React
 * context, initialises the module with an app ID and URL, and sets SignetCossApi.typedPin. Tests
 * set SignetCossApi.scannedCode for the QR flows. Cases cover user listing, cert clearing, passing
 * task IDs on, page number truncation, replacement of promises under a shared key, and unknown
 * enum names that throw before any promise settles.
 */
package cn.org.bjca.sdk.hos.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.org.bjca.signet.coss.api.SignetCossApi;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RNYwxHosSignModuleTest {
    private static final String PIN = "123456";
    private RNYwxHosSignModule module;

    /** What JavaScript gets back. */
    private static class Rec implements Promise {
        /**
         * value is set only by resolve and code only by reject. settled counts both, so a test can
         * tell a promise that settled once from one that settled never or twice.
         */
        Object value;
        String code;
        int settled;

        public void resolve(Object value) {
            this.value = value;
            settled++;
        }

        public void reject(String code, String message) {
            this.code = code;
            settled++;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        module = new RNYwxHosSignModule(context);
        // Initialised with a throwaway promise, so every test starts with a set-up module.
        module.initHosSignet("app", "http://127.0.0.1/", new Rec());
        SignetCossApi.typedPin = PIN;
    }

    /** Calls a method, runs the SDK's callbacks, returns the data of the status-"0" answer. */
    private JsonObject call(Consumer<Promise> method) {
        Rec promise = new Rec();
        method.accept(promise);
        // Runs the SDK callbacks queued on the main looper, which settle the promise.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a resolve with a JSON string.
        JsonObject bean = JsonParser.parseString((String) promise.value).getAsJsonObject();
        // Status "0" is only the bridge envelope. The SDK's own outcome is data.errCode, read by
        // err.
        assertEquals("0", bean.get("status").getAsString());
        return bean.getAsJsonObject("data");
    }

    private static String err(JsonObject data) {
        return data.get("errCode").getAsString();
    }

    private JsonArray users(String userId) {
        return call(p -> module.getUserList(userId, p)).getAsJsonArray("userListMap");
    }

    @Test
    public void initResolvesTheUrlAndRejectsEmptyArguments() {
        Rec ok = new Rec();
        Rec empty = new Rec();
        module.initHosSignet("app", "http://127.0.0.1/", ok);
        // An empty URL rejects with "-1", while a non-empty one resolves with the URL itself.
        module.initHosSignet("app", "", empty);
        assertEquals("http://127.0.0.1/", ok.value);
        assertEquals("-1", empty.code);
    }

    @Test
    public void certDownloadsListTheUserOnlyAndClearCertRemoves() {
        assertEquals("0", err(call(p -> module.certDown("u1", p))));
        // The QR download takes its user ID from the scanned code, so the result's userId is
        // "u12".
        SignetCossApi.scannedCode = "u12";
        assertEquals("u12", call(p -> module.certDownQrWithPin(PIN, p)).get("userId").getAsString());
        // Asking for u1 returns its 2 certs and none of u12's, even though "u12" begins with "u1".
        JsonArray list = users("u1");
        assertEquals(2, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals("u1", list.get(i).getAsJsonObject().get("userId").getAsString());
        }
        // Clearing the RSA cert leaves the SM2 entry first in u1's list.
        call(p -> module.clearCert("u1", "", "RSA", p));
        assertEquals("SM2", users("u1").get(0).getAsJsonObject().get("keyPrefix").getAsString());
    }

    @Test
    public void signFamilyPassesTheTaskIdsOn() {
        call(p -> module.certDownWithPin("u2", PIN, p));
        assertTrue(call(p -> module.sign("u2", "t1", p)).has("signature"));
        // signBackPin returns the PIN that was typed, in its data.
        assertEquals(PIN, call(p -> module.signBackPin("u2", "t2", p)).get("pin").getAsString());
        SignetCossApi.scannedCode = "t3";
        assertEquals("t3", call(p -> module.signQrWithPin("u2", PIN, p)).get("taskId").getAsString());
        // Two task IDs give two entries under signatures.
        ReadableArray ids = new ReadableArray(Arrays.asList("t4", "t5"));
        assertEquals(2, call(p -> module.batchSign("u2", PIN, ids, p)).getAsJsonObject("signatures").size());
    }

    @Test
    public void getSignDataListTruncatesTheNumbers() {
        call(p -> module.certDownWithPin("u3", PIN, p));
        call(p -> module.sign("u3", "t1", p));
        call(p -> module.sign("u3", "t2", p));
        HashMap<String, Object> params = new HashMap<>();
        // The numbers are truncated to page 2 and size 1, so the listing holds only the second
        // signed job, t2.
        params.put("pageNum", 2.9);
        params.put("pageSize", 1.9);
        params.put("status", "SIGNED");
        assertEquals("[\"t2\"]", call(p -> module.getSignDataList("u3", new ReadableNativeMap(params), p)).get("taskIds").toString());
    }

    @Test
    public void toolCallsResolveWithTheSdkResult() {
        call(p -> module.certDownWithPin("u4", PIN, p));
        assertEquals("0", err(call(p -> module.signChallengePin("u4", PIN, p))));
        assertEquals("0", err(call(p -> module.setFingerWithPin("u4", PIN, p))));
        assertEquals("0", err(call(p -> module.setFinger("u4", "CLOSE", p))));
        assertTrue(call(p -> module.getFingerOpenStatus("u4", "", p)).has("open"));
        assertTrue(call(p -> module.getUserState("u4", p)).has("userState"));
        String cert = call(p -> module.getCert("u4", "", "SM2", p)).get("cert").getAsString();
        assertEquals(cert, call(p -> module.getCertBack("u4", "SM2", p)).get("cert").getAsString());
        // setShowPrivacyMode resolves with no data member, so call returns null.
        assertEquals(null, call(p -> module.setShowPrivacyMode(1, p)));
        assertEquals("0", err(call(p -> module.setSignatureImage("u4", "aW1n", "SEAL", p))));
        call(p -> module.getSignatureImage("u4", "c2ln", p));
    }

    @Test
    public void promisesSharingAKeySettleOnlyTheLatestOnce() {
        Rec first = new Rec();
        Rec second = new Rec();
        // Both calls share one pending key. The second promise replaces the first, so first never
        // settles, and second gets the earlier call's answer for u1.
        module.certDown("u1", first);
        module.certDownWithPin("u2", PIN, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.settled);
        assertEquals(1, second.settled);
        assertTrue(((String) second.value).contains("\"userId\":\"u1\""));
    }

    @Test
    public void aListFetchOrSyncCertFetchLeavesThePendingCallItsOwnPromise() {
        call(p -> module.certDownWithPin("u5", PIN, p));
        Rec sign = new Rec();
        Rec state = new Rec();
        // sign and getUserState stay pending while the list fetch and the synchronous cert fetch
        // settle their own promises. Both still get their results afterwards.
        module.sign("u5", "t1", sign);
        call(p -> module.getSignDataList("u5", new ReadableNativeMap(new HashMap<>()), p)).get("taskIds");
        module.getUserState("u5", state);
        call(p -> module.getCert("u5", "", "SM2", p));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((String) sign.value).contains("signature"));
        assertTrue(((String) state.value).contains("userState"));
    }

    @Test
    public void unknownEnumNamesThrowAndLeaveThePromisePending() {
        Rec promise = new Rec();
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", "DONE");
        // Each unknown name throws before the promise is used, so even after the looper runs,
        // settled stays 0.
        assertThrows(IllegalArgumentException.class, () -> module.setFinger("u1", "ON", promise));
        assertThrows(IllegalArgumentException.class, () -> module.getCertBack("u1", "X509", promise));
        assertThrows(IllegalArgumentException.class,
                () -> module.getSignDataList("u1", new ReadableNativeMap(params), promise));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, promise.settled);
    }
}
