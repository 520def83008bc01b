package cn.org.bjca.sdk.core.inner.bean;

/**
 * The cache slot a host sets in GlobalValue (setTempBean); it holds no fields.
 */
public class TempBean {
}
