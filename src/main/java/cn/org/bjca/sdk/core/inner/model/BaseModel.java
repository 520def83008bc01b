/*
 * Base class for the model types. It keeps the application context, reports whether a certificate
 * exists, wipes local storage while keeping the device id, and hands GET requests to NetManage.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.manage.LocalDataManager;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;

public class BaseModel {

    protected Context context;

    public BaseModel(Context context) {
        // Keeping the application context rather than the caller's lets a model outlive an
        // activity without holding it.
        this.context = context.getApplicationContext();
    }

    /**
     * @return 是否存在证书
     */
    public boolean hasCert() {
        return UserModel.existsCert();
    }

    /**
     * 清空本地数据，保留 deviceId
     *
     * @return 本地是否存在 msspId
     */
    public boolean resetLocalData(Context context) {
        // With no stored msspId nothing is cleared, and false tells the caller there was nothing
        // to reset.
        if (TextUtils.isEmpty(LocalDataManager.getString("msspId"))) {
            return false;
        }
        // deviceId is read before clear() and written back after it, so it survives the wipe
        // unless it was empty.
        String deviceId = LocalDataManager.getString("deviceId");
        LocalDataManager.clear();
        if (!TextUtils.isEmpty(deviceId)) {
            LocalDataManager.save("deviceId", deviceId);
        }
        return true;
    }

    public final void requestGet(String url, HashMap map, INet iNet) {
        NetManage.get(url, map, iNet);
    }


}
