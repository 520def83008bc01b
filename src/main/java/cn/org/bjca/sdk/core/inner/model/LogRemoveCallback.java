/*
 * HTTP callback that removes the stored log named by its key and value fields once the request
 * succeeds. A failure only logs a warning.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.util.Log;

import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.utils.network.IHttpResult;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

class LogRemoveCallback implements IHttpResult {
    String key;
    String value;

    @Override
    public void onSuccess(HttpResult result) {
        Logs.removeLog(key, value);
    }

    @Override
    public void onFailure(HttpResult result) {
        Log.w("TAG", "postError Failure");

    }
}
