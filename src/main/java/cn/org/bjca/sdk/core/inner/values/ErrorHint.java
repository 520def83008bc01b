package cn.org.bjca.sdk.core.inner.values;

/**
 * Texts shown to the user.
 */
public final class ErrorHint {

    public static final String USER_NETWORK_LOAD = "正在加载，请稍候";

    private ErrorHint() {
    }
}
