package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Offline register (1050): asks "m2/reqchallengesignid" for a challenge sign job of the logged-in
 * user; once signed, the server issues the offline certificate.
 */
public class ReqChallengeSignIdRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public ReqChallengeSignIdRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Map<String, String> request = new HashMap<>();
            request.put("accessToken", CoreDataBaseDao.getDaoInstance(context).getInfo(ShareStoreUtil.getInfo(context, "CURRENT_MSSP_ID"), "_TOKEN"));
            AddSignDataJobResponse response = PrecheckRunnable.check(HttpUtil.postRequest(context, "m2/reqchallengesignid", request, AddSignDataJobResponse.class));
            SignetResultFactory.tmpResult.put("TEMP_ADD_SIGN_RESULT", JsonUtil.object2Json(response));
            AndroidUtil.sendMessage(2118, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
