/*
 * Signing or authentication, matching the SIGN and AUTH parts of CertType names.
 */
package cn.org.bjca.signet.component.core.enums;

/**
 * 签名类型
 */
public enum SignType {
    SIGN, AUTH
}
