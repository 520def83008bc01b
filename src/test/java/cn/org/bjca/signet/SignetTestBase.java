package cn.org.bjca.signet;

import android.content.Context;

import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.stub.SigningServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the signing server stand-in and points the SDK at it; enrols users as activation does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignetTestBase {

    protected static final String PIN = "123456";
    protected Context ctx;
    protected SigningServerStub server;

    @Before
    public void startServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = new SigningServerStub();
        ShareStoreUtil.setInfo(ctx, "SERV_URL", server.start(0));
        ShareStoreUtil.setInfo(ctx, "APP_ID", "app-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Key pair under PIN, certificate from the server, stored locally; a null msspID enrols a new user. */
    protected String enrol(String msspID, String algo, String signType) throws Exception {
        if (msspID == null) {
            msspID = server.addUser("张三", "13800000000", "110101199001011234");
        }
        String publicKey = CalculateUtil.genKeyPair(ctx, msspID, algo, signType, PIN);
        CalculateUtil.saveCert(ctx, msspID, algo, signType, server.issueCert(msspID, algo, signType, publicKey));
        return msspID;
    }
}
