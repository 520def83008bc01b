/*
 * Names the two OCR operations: reading ID information or finding back.
 */
package cn.org.bjca.signet.component.core.enums;

public enum OcrOperType {
    GET_INFO, FIND_BACK
}
