/*
 * Holds the outcome of one SDK operation as a mutable bean: a numeric request code, status and
 * message strings, signing output (a single signature with its id and certificate, or a list of
 * per-item results), user identifiers, and enterprise details with a seal list. Every field is
 * read and written only through its plain getter and setter, with no validation or conversion.
 * Object fields therefore stay null until their setter is called.
 */
package cn.org.bjca.signet.sdk;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;

import java.util.List;

public class ResultEntity {

    /**
     * Defaults to 0 until setRequestCode is called, so 0 cannot be told apart from a code that was
     * never set.
     */
    private int requestCode;

    private String status;

    private String msg;

    private String signData;

    private String signId;

    private String cert;


    private String msspID;

    private String userPin;

    /**
     * The list reference is stored and returned as given, not copied, so a caller that changes the
     * list after setSignDatas or getSignDatas changes what this entity holds.
     */
    private List<SignDataReturnInfo> signDatas;

    private String enterpriseName;

    private String enterpriseImage;

    /**
     * Accessed as getEnterPriseResultInfo and setEnterPriseResultInfo, with a capital P, unlike
     * the other enterprise members; code that relies on accessor names must use this spelling.
     */
    private EnterpriseResultInfo enterPriseResultInfo;

    /**
     * Like signDatas, this list is kept and handed back by reference, not copied.
     */
    private List<EnterpriseSeal> enterpriseSeal;

    public EnterpriseResultInfo getEnterPriseResultInfo() {
        return enterPriseResultInfo;
    }

    public void setEnterPriseResultInfo(EnterpriseResultInfo enterPriseResultInfo) {
        this.enterPriseResultInfo = enterPriseResultInfo;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public List<SignDataReturnInfo> getSignDatas() {
        return signDatas;
    }

    public void setSignDatas(List<SignDataReturnInfo> signDatas) {
        this.signDatas = signDatas;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseImage() {
        return enterpriseImage;
    }

    public void setEnterpriseImage(String enterpriseImage) {
        this.enterpriseImage = enterpriseImage;
    }

    public List<EnterpriseSeal> getEnterpriseSeal() {
        return enterpriseSeal;
    }

    public void setEnterpriseSeal(List<EnterpriseSeal> enterpriseSeal) {
        this.enterpriseSeal = enterpriseSeal;
    }
}
