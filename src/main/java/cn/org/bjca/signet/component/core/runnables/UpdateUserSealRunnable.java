/*
 * Sends a new handwriting or seal image for the current user to m2/updatesignimage; answer then
 * keeps the same image string locally under _HANDWRITE_IMG for the current msspID and in resultMap
 * under SIGN_IMAGE_SRC.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Sets the current user's handwriting or seal image (m2/updatesignimage), kept as "_HANDWRITE_IMG"
 * and in resultMap "SIGN_IMAGE_SRC": 2020.
 */
public class UpdateUserSealRunnable extends ServReqRunnable {

    private String sealImage;

    public UpdateUserSealRunnable(Context context, Handler handler, String sealImage) {
        super(context, handler, 2020);
        this.sealImage = sealImage;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("signImage", sealImage);
        return "m2/updatesignimage";
    }

    @Override
    void answer(JsonObject resp) {
        // Stores the string exactly as it was sent, keyed by the msspID of the current user.
        CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID(context), "_HANDWRITE_IMG", sealImage);
        SignetResultFactory.resultMap.put("SIGN_IMAGE_SRC", sealImage);
    }
}
