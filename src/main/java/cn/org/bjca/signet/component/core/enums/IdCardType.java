/*
 * Eleven ID card type codes, each two letters, with no further data attached.
 */
package cn.org.bjca.signet.component.core.enums;

/**
 * 证件类型
 */
public enum IdCardType {
    SF, GA, HK, SG, HZ, JG, JI, SB, JL, WZ, XJ
}
