package cn.org.bjca.sdk.core.values;

/**
 * Server environment: PUBLIC (the default) or TEST.
 */
public enum EnvType {
    PUBLIC, TEST
}
