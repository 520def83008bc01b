/*
 * Process-wide settings and session state held by one lazily created instance. It covers
 * PIN-saving flags, the server environment, the certificate environment type, the client id, the
 * application context, a temporary bean and the action bar style. getContext returns null until
 * initLocalData has run. A client id is saved to local storage when one is given and read back
 * from storage when not, so an app can pass it once and rely on the stored value afterwards.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.TempBean;
import cn.org.bjca.sdk.core.manage.LocalDataManager;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

public final class GlobalValue {

    private boolean tipSavePin = true;// 是否提示设置免密
    private boolean needSavePin = false; // 用户确定需要设置免密
    private String userPin;
    private EnvType envType = EnvType.PUBLIC;
    private String clientId;//客户端id
    private Context mContext;
    private CertEnvType mCertEnvType = CertEnvType.DOCTOR;//证书的环境类型
    private TempBean tempBean;//缓存
    private ActionbarBean actionBarBean;//动态顶部样式

    /**
     * The volatile field lets this double-checked creation hand out a fully built instance.
     */
    public static GlobalValue getInstance() {
        if (mGlobalValue == null) {
            synchronized (GlobalValue.class) {
                if (mGlobalValue == null) {
                    mGlobalValue = new GlobalValue();
                }
            }
        }
        return mGlobalValue;
    }

    private static volatile GlobalValue mGlobalValue;

    public CertEnvType initCertEnvType(CertEnvType certEnvType) {
        mCertEnvType = certEnvType;
        return mCertEnvType;
    }

    /**
     * Maps an index to the enum constant at that position. Any index out of range falls back to
     * DOCTOR, so -1 gives DOCTOR and 0 gives the first constant.
     */
    public CertEnvType initCertEnvType(int n) {
        CertEnvType def = CertEnvType.DOCTOR;
        int len = CertEnvType.values().length;
        if (n >= 0 && n < len) {
            def = CertEnvType.values()[n];
        }
        return initCertEnvType(def);
    }

    public CertEnvType getCertEnvType() {
        return mCertEnvType;
    }

    /**
     * 初始化关键数据，用于后续的签名或验证的数据
     */
    public void initLocalData(Context context, String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            LocalDataManager.save("clientId", clientId);
        } else {
            clientId = LocalDataManager.getString("clientId");
        }
        this.mContext = context.getApplicationContext();
        setClientId(clientId);
        // Network headers are set up with the resolved id, which may be empty if none was ever
        // stored.
        NetHeaderManager.getInstance().initHeaderCommon(context, clientId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public boolean isTipSavePin() {
        return tipSavePin;
    }

    public void setTipSavePin(boolean tipSavePin) {
        this.tipSavePin = tipSavePin;
    }

    public boolean isNeedSavePin() {
        return needSavePin;
    }

    public void setNeedSavePin(boolean needSavePin) {
        this.needSavePin = needSavePin;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * True only when the prompt is enabled, the user agreed and a PIN is present. A null or empty
     * PIN returns false.
     */
    public boolean shouldRememberPin() {
        return tipSavePin && needSavePin && !TextUtils.isEmpty(userPin);
    }

    public EnvType getEnvType() {
        return envType;
    }

    public void setEnvType(EnvType envType) {
        this.envType = envType;
        // Before initLocalData sets the context, only the field changes and DoctorUrl keeps its
        // previous URLs.
        if (mContext != null) {
            DoctorUrl.getInstance(mContext).initUrl();
        }
    }

    /**
     * 提交的签名结果
     */
    public String submitSignResultType = "list";


    public TempBean getTempBean() {
        return tempBean;
    }

    public void setTempBean(TempBean tempBean) {
        this.tempBean = tempBean;
    }

    public void setActionBarBean(ActionbarBean actionBarBean) {
        this.actionBarBean = actionBarBean;
    }

    public ActionbarBean getActionBarBean() {
        return actionBarBean;
    }
}
