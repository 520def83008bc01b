package cn.org.bjca.signet.sdk;

/**
 * Delivers one result to the host.
 */
public interface ResultCallBack<T> {

    void onResult(T result);
}
