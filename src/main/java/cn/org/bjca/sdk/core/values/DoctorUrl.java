/*
 * Lazily built singleton holding the error-log upload URL: the base of GlobalValue's environment
 * from EnvCheck plus a fixed path. The context argument is not used.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;

/**
 * Doctor-side URLs of GlobalValue's environment; initUrl() rebuilds them after the environment changes.
 */
public final class DoctorUrl {

    private static DoctorUrl instance;
    private String logUpload;

    private DoctorUrl() {
    }

    public static synchronized DoctorUrl getInstance(Context context) {
        if (instance == null) {
            instance = new DoctorUrl();
            // Built only on the first call; later environment changes need initUrl() again.
            instance.initUrl();
        }
        return instance;
    }

    public void initUrl() {
        logUpload = EnvCheck.getUrlByEnvType(GlobalValue.getInstance().getEnvType()) + "am/v1/errorLog/upload";
    }

    public String getLogUpload() {
        return logUpload;
    }
}
