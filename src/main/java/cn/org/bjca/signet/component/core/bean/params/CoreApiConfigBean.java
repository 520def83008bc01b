/*
 * Configuration bean that adds an app identifier and a keyboard-reset display setting, both kept
 * as plain strings, to the settings inherited from SignetConfigBean; the accessors do no checking.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CoreApiConfigBean extends SignetConfigBean {

    private String           appId;
    private String           keyBoardResetShow;

    public String getKeyBoardResetShow() {
        return keyBoardResetShow;
    }

    public void setKeyBoardResetShow(String keyBoardResetShow) {
        this.keyBoardResetShow = keyBoardResetShow;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
