/*
 * Array form of the ID card type entries, set for a page; it has no getter.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class PageIdCardType {

    private IdCardTypeInfo[] idcardType;

    public void setIdcardType(IdCardTypeInfo[] idcardType) {
        this.idcardType = idcardType;
    }
}
