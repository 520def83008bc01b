/*
 * Logs the current user in. The msspID from preferences, the app id and the device info are posted
 * to m2/userlogin. On success the returned access token and signature image are written to the
 * local database under that user. ServReqRunnable reads that _TOKEN entry for each later request.
 * Success is reported as 2117, and any SignetApiException goes through handleException.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

/**
 * Logs the current user in (m2/userlogin), keeps its token and handwriting image: 2117.
 */
public class AutoLoginRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public AutoLoginRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String msspID = ServReqRunnable.msspID(context);
            UserAutoLoginRequest request = new UserAutoLoginRequest();
            request.setAppId(ShareStoreUtil.getInfo(context, "APP_ID"));
            request.setDeviceInfo(AndroidUtil.getDeviceInfo(context));
            request.setMsspID(msspID);
            UserAutoLoginResponse response = HttpUtil.postRequest(context, "m2/userlogin", JsonUtil.object2Json(request), UserAutoLoginResponse.class);
            // For the digit "0" this check matches PrecheckRunnable.check; any other code, or a
            // null one, throws before anything is stored.
            if (!"0".equalsIgnoreCase(response.getErrCode())) {
                throw new SignetApiException(response.getErrCode(), response.getErrMsg());
            }
            // The token is stored before 2117 is sent, so requests started from that message
            // already see it.
            CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_TOKEN", response.getAccessToken());
            CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, "_HANDWRITE_IMG", response.getSignImage());
            // The user state code in resultMap is set to 0x00000000 only when the running request
            // is 1080; for other requests it is left unchanged.
            if ("1080".equals(SignetResultFactory.resultMap.get("REQ_CODE"))) {
                SignetResultFactory.resultMap.put("USER_STATE_CODE", "0x00000000");
            }
            AndroidUtil.sendMessage(2117, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
