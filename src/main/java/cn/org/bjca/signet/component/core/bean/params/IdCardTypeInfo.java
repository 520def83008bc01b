/*
 * ID card type entry used by OcrConfig and PageIdCardType; only the type code has a getter.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class IdCardTypeInfo {

    private String idCardType;
    private String idCardName;

    public String getIdCardType() {
        return idCardType;
    }
}
