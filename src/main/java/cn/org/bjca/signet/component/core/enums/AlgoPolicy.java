/*
 * Two algorithm choices, matching the RSA_ and SM2_ prefixes of CertType.
 */
package cn.org.bjca.signet.component.core.enums;

/**
 * 签名算法
 */
public enum AlgoPolicy {
    RSA, SM2
}
