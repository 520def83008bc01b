package cn.org.bjca.signet.component.core.enums;

/**
 * 原文数据格式: DATA 为 base64 原文, HASH 为 base64 摘要
 */
public enum DataType {
    DATA, HASH
}
