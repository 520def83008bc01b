package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

/**
 * onSuccess for HTTP 200, onFailure for anything else (status 0 when no answer came).
 */
public interface IHttpResult {
    void onSuccess(HttpResult result);

    void onFailure(HttpResult result);
}
