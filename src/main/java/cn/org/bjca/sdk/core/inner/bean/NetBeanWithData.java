package cn.org.bjca.sdk.core.inner.bean;

/**
 * The "data" part of a server answer.
 */
public class NetBeanWithData {

    private Object data;

    public Object getData() {
        return data;
    }
}
