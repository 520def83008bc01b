/*
 * Mutable item of a sign job, reused as the element type of the sign-init request and responses
 * and of the login, sign and PIN-sign results.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * One item of a sign job: data is what is signed (base64), signature the result (base64).
 */
public class SignDataInfos {

    private String businessId;
    private String signDataJobID;
    private String data;
    /**
     * Starts null and changes only through setSignature; no setter here checks the base64 form.
     */
    private String signature;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
