package cn.org.bjca.sdk.core.bean;

/**
 * Top bar style held by GlobalValue; nothing fills it yet.
 */
public class ActionbarBean {
}
