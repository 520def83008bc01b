/*
 * Chooses whether the sign image comes from handwriting or a seal picture.
 */
package cn.org.bjca.signet.component.core.enums;

public enum SetSignImgType {
    SET_HANDWRITING, SET_SEAL_PICTURE
}
