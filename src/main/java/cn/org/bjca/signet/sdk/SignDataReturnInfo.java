/*
 * Holds the result of one data signing as four plain strings: business ID, certificate, signature
 * and sign job ID. No field is checked or filled in by default, so any of them can be null until
 * its setter runs.
 */
package cn.org.bjca.signet.sdk;

public class SignDataReturnInfo {

    private String businessId;
    private String cert;
    private String signature;
    private String signDataJobID;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }
}
