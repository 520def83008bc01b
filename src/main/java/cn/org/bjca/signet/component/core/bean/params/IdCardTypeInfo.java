package cn.org.bjca.signet.component.core.bean.params;

public class IdCardTypeInfo {

    private String idCardType;
    private String idCardName;

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }
}
