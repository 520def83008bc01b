/*
 * Reads the whole best-face file named in tmpResult, base64-encodes it and posts it with the
 * stored CURRENT_MSSP_ID and tmpResult's TEMP_AUTH_CODE to m2/uploadliveface. Only when
 * PrecheckRunnable.check returns does 2023 go to the handler. File errors and API errors both end
 * in AndroidUtil.handleException, so the caller sees 2111 either way.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.protocols.BaseResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the live check's best face (the file at tmpResult TEMP_BESTFACE_PATH) of the user being
 * activated to "m2/uploadliveface", then the activation page follows (2023).
 */
public class UploadLiveFaceRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public UploadLiveFaceRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // try-with-resources closes the file on every path, including a failed upload.
        try (RandomAccessFile face = new RandomAccessFile(SignetResultFactory.tmpResult.get("TEMP_BESTFACE_PATH"), "r")) {
            // The buffer is sized to the whole file, so the image is sent in one piece; readFully
            // throws rather than leaving it partly filled.
            byte[] image = new byte[(int) face.length()];
            face.readFully(image);
            Map<String, String> request = new HashMap<>();
            request.put("msspID", ShareStoreUtil.getInfo(context, "CURRENT_MSSP_ID"));
            request.put("authCode", SignetResultFactory.tmpResult.get("TEMP_AUTH_CODE"));
            // NO_WRAP yields one base64 line without line breaks inside the JSON value.
            request.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
            PrecheckRunnable.check(HttpUtil.postRequest(context, "m2/uploadliveface", request, BaseResponse.class));
            AndroidUtil.sendMessage(2023, null, handler);
        } catch (IOException e) {
            // A missing or unreadable file becomes a SignetApiException carrying the IOException's
            // text, so it reaches the handler like any server error.
            AndroidUtil.handleException(new SignetApiException(e.toString()), handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
