package cn.org.bjca.sdk.core.bean;

/**
 * The top bar style a host sets in GlobalValue (setActionBarBean); it holds no fields.
 */
public class ActionbarBean {
}
