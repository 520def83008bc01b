package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.sdk.core.inner.bean.NetBean;

/**
 * Receives the server's answer (or the "2001" network failure) of one request.
 */
public interface INet {
    void callback(NetBean netBean);
}
