/*
 * One seal in EnterpriseSealTotalInfo's list; only its name has a getter.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class EnterpriseSeal {

    private String imageId;
    private String sealName;

    public String getSealName() {
        return sealName;
    }
}
