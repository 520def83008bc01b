package cn.org.bjca.signet.component.core.enums;

/**
 * 证书类型; a single type is stored under "_" + name()
 */
public enum CertType {
    ALL_CERT, RSA_SIGN_CERT, RSA_AUTH_CERT, SM2_SIGN_CERT, SM2_AUTH_CERT
}
