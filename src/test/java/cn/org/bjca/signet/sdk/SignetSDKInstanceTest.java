/*
 * Tests SignetSDKInstance against FlowTestBase's host, ctx and server. It checks that the instance
 * held in the static appInterface field is reused while the app id and server URL stay the same,
 * and replaced when the URL changes, with both values stored in ShareStoreUtil. It also checks
 * that signDataWithPin reports its outcome back to the host.
 */
package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import cn.org.bjca.signet.component.core.activity.FlowTestBase;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import org.junit.Test;

import java.lang.reflect.Field;

public class SignetSDKInstanceTest extends FlowTestBase {

    @Test
    public void setUpKeepsAppIdAndServerUntilTheyChange() throws Exception {
        Field single = SignetSDKInstance.class.getDeclaredField("appInterface");
        single.setAccessible(true);
        // Nulling the static field makes the next getInstance build a fresh instance, so setAppId
        // runs before any context is known; the APP_ID check below shows the id is still stored
        // once regiest is given the host.
        single.set(null, null); // as in a new process: the id is set before any context is known
        SignetSDKInstance.getInstance("app-9").setAppId("app-3");
        sdk(s -> s.regiest(host, "00000000"));
        assertEquals("E0004", hostResult().getStatus());
        assertEquals("app-3", ShareStoreUtil.getInfo(ctx, "APP_ID"));

        String url = ShareStoreUtil.getInfo(ctx, "SERV_URL");
        SignetSDKInstance sdk = SignetSDKInstance.getInstance(host, "app-1", url);
        assertSame(sdk, SignetSDKInstance.getInstance(host, "app-1", url));
        assertSame(sdk, SignetSDKInstance.getInstance("app-9"));
        sdk.setAppId("app-2");
        assertEquals("app-2", ShareStoreUtil.getInfo(ctx, "APP_ID"));
        // A URL that differs only by the appended "x" is enough to get a new instance, and the new
        // URL replaces the stored one.
        assertNotSame(sdk, SignetSDKInstance.getInstance(host, "app-2", url + "x"));
        assertEquals(url + "x", ShareStoreUtil.getInfo(ctx, "SERV_URL"));
    }

    @Test
    public void signDataWithPinCallsTheHostBack() throws Exception {
        String id = enrol(null, "RSA", "SIGN");
        SignetSDKInstance sdk = SignetSDKInstance.getInstance(host, "app-1", ShareStoreUtil.getInfo(ctx, "SERV_URL"));
        sdk.signDataWithPin(host, id, server.addSignJob(id, "RSA", "SIGN", "DATA", "memo", "YWJj"), PIN);
        ResultEntity result = hostResult();
        assertEquals("0000", result.getStatus());
        assertEquals(result.getSignDatas().get(0).getSignature(), result.getSignData());

        // Clearing the host's last result keeps the next status check from reading the first
        // signing's result.
        host.result = null;
        sdk.signDataWithPin(host, "U404", "job", PIN);
        assertEquals("E0003", hostResult().getStatus());
    }
}
