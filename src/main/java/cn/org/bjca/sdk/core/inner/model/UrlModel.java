/*
 * Builds the server endpoint URLs for the signing flows by appending fixed paths to one base URL.
 * EnvCheck supplies the base URL for an environment: the one given to setEnvType if any, otherwise
 * the one held in GlobalValue. initContext must run with a non-null context before the getters are
 * used, since baseUrl stays unset until then. Every getter reads baseUrl at call time, so
 * recomputing it changes all the URLs they return.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

public class UrlModel {

    private static UrlModel instance;
    private String baseUrl;
    private EnvType envType;
    private Context context;

    private UrlModel() {
    }

    public static UrlModel getInstance() {
        if (instance == null) {
            synchronized (UrlModel.class) {
                instance = new UrlModel();
            }
        }
        return instance;
    }

    /**
     * Once set, the stored envType picks the URL; until then initContext reads the environment
     * from GlobalValue.
     */
    public void setEnvType(EnvType envType) {
        this.envType = envType;
        // Recomputes the base URL at once, using the context kept from the last initContext. If no
        // context has been kept yet, the type is only stored and takes effect on a later
        // initContext.
        initContext(context);
    }


    public UrlModel initContext(Context context) {
        // A null context leaves both the stored context and the base URL as they were.
        if (context == null)
            return instance;
        this.context = context.getApplicationContext();
        String baseUrl = EnvCheck.getUrlByEnvType(envType != null ? envType : GlobalValue.getInstance().getEnvType());
        setBaseUrl(baseUrl);
        return instance;
    }

    private String setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this.baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBatchSignRequestInfoUrl() {
        return getBaseUrl() + "am/v1/recipe/batchGetSignRequestInfo";
    }

    public String getSignRequestUrl() {
        return getBaseUrl() + "am/v1/forward/signRequest";
    }

    public String getBatchSynSignedDataUrl() {
        return getBaseUrl() + "am/v1/recipe/batchSynSignedData";
    }

    public String getSynSignedByBusinessIdUrl() {
        return getBaseUrl() + "am/v1/forward/synSignedByBusinessId";
    }

    public String getBatchSynSignedBusinessIdUrl() {
        return getBaseUrl() + "am/v1/recipe/batchSynSignedBusinessId";
    }

    public String getUserAuthSignUrl() {
        return getBaseUrl() + "am/v1/doctor/getUserAuthSign";
    }

    public String getAuthenticationUrl() {
        return getBaseUrl() + "am/v1/bjca/authentication";
    }

    public String getStampBindUrl() {
        String urlPath = "am/v1/doctor/stamp/bind";
        // The path is chosen on each call from GlobalValue. The MASS certificate environment binds
        // the stamp through the set-head-image path, and every other type uses the doctor stamp
        // path.
        CertEnvType certEnvType = GlobalValue.getInstance().getCertEnvType();
        if (certEnvType == CertEnvType.MASS) {
            urlPath = "am/v1/userCenter/user/setHeadImage";
        }
        return getBaseUrl() + urlPath;
    }

    public String getSelfSignAuthUrl() {
        return getBaseUrl() + "am/v1/selfSign/authSign";
    }

    public String getSelfSignSureUrl() {
        return getBaseUrl() + "am/v1/selfSign/sure";
    }

    public String getSelfSignQuitUrl() {
        return getBaseUrl() + "am/v1/selfSign/quit";
    }

    public String getSelfSignInfoUrl() {
        return getBaseUrl() + "am/v1/selfSign/getSelfSignInfo";
    }
}
