/*
 * Base for the token-authenticated requests. run builds a body with the access token, the subclass
 * adds its fields and names the path, and the body is posted. The checked answer goes to the
 * subclass, and the subclass's done code is sent. The static helpers read the current user from
 * the CURRENT_MSSP_ID preference and its token from the local database, where AutoLoginRunnable
 * stores it on login.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the current user (pref CURRENT_MSSP_ID) with the token of its last login. An
 * answer whose errCode is not "0" is reported (2111); else answer() takes it and doneWhat is sent.
 */
abstract class ServReqRunnable implements Runnable {

    protected Context context;
    protected Handler handler;
    /**
     * Message code sent on success, set by each subclass, for example 2020 or 2118.
     */
    private int doneWhat;

    ServReqRunnable(Context context, Handler handler, int doneWhat) {
        this.context = context;
        this.handler = handler;
        this.doneWhat = doneWhat;
    }

    /** Adds the request's fields to body; returns the path. */
    abstract String request(Map<String, Object> body) throws SignetApiException;

    /**
     * Receives only answers whose errCode is "0"; it may throw to report an answer it cannot use.
     */
    abstract void answer(JsonObject resp) throws SignetApiException;

    @Override
    public void run() {
        try {
            Map<String, Object> body = new HashMap<>();
            // The token goes in first, before request runs, so a subclass that also put
            // accessToken would replace it.
            body.put("accessToken", token(context));
            // request runs before post because it both fills the body and returns the path; answer
            // runs only if post returned without throwing.
            answer(post(context, request(body), body));
            AndroidUtil.sendMessage(doneWhat, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }

    static String msspID(Context context) {
        return ShareStoreUtil.getInfo(context, "CURRENT_MSSP_ID");
    }

    static String token(Context context) throws SignetApiException {
        return CoreDataBaseDao.getDaoInstance(context).getInfo(msspID(context), "_TOKEN");
    }

    static JsonObject post(Context context, String path, Object body) throws SignetApiException {
        JsonObject resp = HttpUtil.postRequest(context, path, body, JsonObject.class);
        // A success answer needs only errCode, but an error answer must also carry errMsg.
        if (!"0".equals(resp.get("errCode").getAsString())) {
            throw new SignetApiException(resp.get("errCode").getAsString(), resp.get("errMsg").getAsString());
        }
        return resp;
    }
}
