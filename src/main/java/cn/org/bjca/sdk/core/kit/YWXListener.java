package cn.org.bjca.sdk.core.kit;

/**
 * Receives a result as JSON (see ResultBean).
 */
public interface YWXListener {
    void callback(String json);
}
