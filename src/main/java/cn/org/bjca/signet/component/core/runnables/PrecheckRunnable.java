package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.BaseResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserActiveResponse;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the activation code (1005, or the scanned one of 1003) at "m2/precheck"; the user it
 * names is then activated through the pages.
 */
public class PrecheckRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    public PrecheckRunnable(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        try {
            Map<String, String> request = new HashMap<>();
            request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
            request.put("activeCode", bundle.getString("BUNDLE_KEY_ACTIVE_CODE"));
            AndroidUtil.sendMessage(saveUser(context, HttpUtil.postRequest(context, "m2/precheck", request, UserActiveResponse.class)), null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }

    /** The answer, or its error when its errCode is not "0". */
    public static <T extends BaseResponse> T check(T response) throws SignetApiException {
        if (!"0".equals(response.getErrCode())) {
            throw new SignetApiException(response.getErrCode(), response.getErrMsg());
        }
        return response;
    }

    /**
     * Keeps the user to activate (pref CURRENT_MSSP_ID and APP_POLICY, tmpResult TEMP_AUTH_CODE,
     * the name and phone) and gives the next step: 2025 phone page when the server knows no phone, 2114
     * live check when the policy asks for it, else 2023 activation page.
     */
    public static int saveUser(Context context, UserActiveResponse response) throws SignetApiException {
        check(response);
        ShareStoreUtil.setInfo(context, "CURRENT_MSSP_ID", response.getMsspID());
        ShareStoreUtil.setInfo(context, "APP_POLICY", JsonUtil.object2Json(response.getAppPolicy()));
        SignetResultFactory.tmpResult.put("TEMP_AUTH_CODE", response.getAuthCode());
        CoreDataBaseDao.getDaoInstance(context).updateInfo(response.getMsspID(), "_USER_NAME", response.getUserName());
        if (StringUtil.isEmpty(response.getMobile())) {
            return 2025;
        }
        CoreDataBaseDao.getDaoInstance(context).updateInfo(response.getMsspID(), "_USER_PHONE", response.getMobile());
        return response.getAppPolicy().isMobileLiveCheck() ? 2114 : 2023;
    }
}
