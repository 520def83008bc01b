package cn.org.bjca.sdk.core.inner.bean;

/**
 * Cache slot held by GlobalValue; nothing fills it yet.
 */
public class TempBean {
}
