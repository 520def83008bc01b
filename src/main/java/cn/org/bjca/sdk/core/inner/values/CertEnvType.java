package cn.org.bjca.sdk.core.inner.values;

/**
 * Certificate environment; GlobalValue.initCertEnvType(int) indexes values(), so the order matters.
 */
public enum CertEnvType {
    DOCTOR, MASS
}
